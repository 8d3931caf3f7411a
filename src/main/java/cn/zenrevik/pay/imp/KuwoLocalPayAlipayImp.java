/*
 * Performs an Alipay payment by one of two paths, chosen by whether the Alipay client is
 * installed. With the client, it fetches parameters from the SDK gateway, decrypts them and parses
 * them as JSON, then runs the SDK on a worker thread. A Handler receives the SDK result, reports
 * success and loads the callback URL with the encrypted result appended. Without the client, it
 * loads the wap gateway page into the WebView. The single shared instance keeps the listener and
 * callback URL in fields, so a later doPay overwrites the values an earlier one relies on.
 */
package cn.zenrevik.pay.imp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import cn.zenrevik.game.KuwoGameWebView;
import cn.zenrevik.net.DefaultResultHandler;
import cn.zenrevik.net.HttpResult;
import cn.zenrevik.net.HttpTask;
import cn.zenrevik.pay.KuwoLocalPay;
import cn.zenrevik.pay.OnPayFinishLisener;
import cn.zenrevik.pay.bean.AlipayParam;
import cn.zenrevik.pay.bean.PayInfo;
import cn.zenrevik.pay.bean.PayResult;
import cn.zenrevik.pay.utils.KLog;
import cn.zenrevik.pay.utils.SecurityCoder;
import cn.zenrevik.pay.utils.ToastUtils;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.app.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KuwoLocalPayAlipayImp extends WebViewDisplayer implements KuwoLocalPay {

    protected static final String TAG = "KuwoLocalPayAlipayImp";

    private String mUrl = "";

    private static KuwoLocalPayAlipayImp instance;

    /**
     * Synchronized lazy singleton. PayFactory registers this instance, so every alipay request
     * shares these fields.
     */
    public static synchronized KuwoLocalPayAlipayImp getInstance() {
        if (instance == null) {
            instance = new KuwoLocalPayAlipayImp();
        }
        return instance;
    }

    // 支付成功后需要回调的接口
    private OnPayFinishLisener onPayFinishLisener;

    public void doPay(final Activity context, PayInfo payInfo, OnPayFinishLisener onPayFinishLisener) {
        // Stored in a field because the Handler reads it only after the SDK returns. A second
        // doPay before then replaces it.
        this.onPayFinishLisener = onPayFinishLisener;
        // Shown in onStart and dismissed in onComplete, so it covers only the parameter request.
        final ProgressDialog dialog = new ProgressDialog(context, 0);
        dialog.setTitle("");
        dialog.setMessage("");

        KLog.i(TAG, "doing alipay pay:" + Utils.isExistClient(context));
        if (Utils.isExistClient(context)) { // 如果用户手机上安装过支付宝客户端，
            KLog.i(TAG, "doing alipay sdk pay");
            String url = payInfo.getSdkGetOrderGateWay();
            KLog.i(TAG, "" + url);
            // GET with no body. DefaultResultHandler buffers the response and passes the full text
            // to onComplete as content.
            HttpTask.send(url, null, HttpTask.Method.GET, new DefaultResultHandler() {
                @Override
                public void onStart() {
                    KLog.i(TAG, "onStart");
                    dialog.show();
                }

                @Override
                public void onComplete(HttpResult result, String content) {
                    KLog.i(TAG, "onComplete");
                    dialog.dismiss();
                    KLog.i(TAG, result.getSc() + ":" + result.getMessage());

                    // Any non-success status only logs and toasts the message, and the listener is
                    // not called.
                    if (result.getSc() == HttpResult.SUCCESS) {
                        AlipayParam alipayParamBean = null;
                        try {
                            // If decryption throws, the error is logged and the undecrypted
                            // content goes on to JSON parsing.
                            content = SecurityCoder.decrypt(content, "");
                            KLog.i(TAG, "got sdk param form server:" + content);
                        } catch (Exception re) {
                            KLog.e(TAG, "" + re.getMessage());
                        }
                        KLog.i(TAG, "got sdk param form server:" + content);
                        try {
                            // A parse failure leaves alipayParamBean null, and Gson also returns
                            // null for empty content, so both cases reach the null branch below.
                            alipayParamBean = new Gson().fromJson(content, AlipayParam.class);
                        } catch (JsonSyntaxException e) {
                            e.fillInStackTrace();
                            KLog.e(TAG, "ERROR: " + e.getMessage());
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            KLog.e(TAG, "ERROR: " + e.getMessage());
                        }

                        // Parameters that cannot be parsed are reported as a failed PayResult with
                        // an empty message.
                        if (alipayParamBean == null) {
                            if (onPayFinishLisener != null) {
                                PayResult payResp = new PayResult();
                                payResp.setSucess(false);
                                payResp.setMessage("");
                                onPayFinishLisener.onPayFinish(payResp);
                            }
                        } else if (!"1".equals(alipayParamBean.getResult())) {
                            // Any result other than the string "1" is treated as a refusal: its
                            // failReason is toasted and a failure is reported.
                            Toast.makeText(context, alipayParamBean.getFailReason(), Toast.LENGTH_LONG).show();
                            if (onPayFinishLisener != null) {
                                PayResult payResp = new PayResult();
                                payResp.setSucess(false);
                                payResp.setMessage("");
                                onPayFinishLisener.onPayFinish(payResp);
                            }
                        } else {
                            // Saved so the Handler can append the encrypted SDK result to it
                            // later.
                            mUrl = alipayParamBean.getCallBackUrl();
                            KLog.i(TAG, "payString: " + alipayParamBean.getReqParas());
                            System.out.println(alipayParamBean.getReqParas());
                            ToastUtils.showDebugToast(alipayParamBean.getReqParas());
                            // AliPay.pay returns its result directly, so the call runs on this
                            // separate thread and the result comes back through the Handler.
                            AlipayThread alipayThread = new AlipayThread(handler, alipayParamBean.getReqParas(),
                                    payInfo.getOrderInfo(), context);
                            alipayThread.start();
                        }
                    } else {
                        KLog.e(TAG, "get sdk param fail: " + result.getMessage());
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            KLog.i(TAG, "doing alipay wap pay");
            // The wap path makes no request and never calls the listener; it only loads the
            // gateway page.
            String wapUrl = payInfo.getWapPayGateWay();
            showData(wapUrl);
        }

    }

    /*
     * wap显示支付界面
     */
    private void showData(String url) {
        // If no WebView was set, nothing happens. Otherwise the WebView is cast to
        // KuwoGameWebView, which loads the URL on the UI thread.
        WebView webView = getWebView();
        if (webView != null) {
            ((KuwoGameWebView) webView).loadUrlOnUiThread(url);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this singleton, so the
     * first getInstance call needs a thread that has a Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KuwoLocalPay.PAY_FINISH:
                    String result = (String) msg.obj;
                    // 回调服务器接口，确认交易成功
                    if (onPayFinishLisener != null) {
                        // Success is reported without examining the SDK result. The URL load below
                        // carries that result, and it runs only when a listener is set.
                        PayResult payResp = new PayResult();
                        payResp.setSucess(true);
                        payResp.setMessage("");
                        onPayFinishLisener.onPayFinish(payResp);
                        ToastUtils.showDebugToast("" + result);
                        // mUrl is used as a plain prefix: for a prefix P and obj "A&reqParas=B",
                        // the page loaded is P followed directly by A&reqParas=B.
                        showData(mUrl + result);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * call alipay sdk pay. 调用SDK支付的方法
     *
     */
    private class AlipayThread extends Thread {
        private String payString;
        private Activity activity;
        private Handler handler;
        private String orderInfo;

        private AlipayThread(Handler handler, String payString, String orderInfo, Activity activity) {
            this.handler = handler;
            this.payString = payString;
            this.orderInfo = orderInfo;
            this.activity = activity;
        }

        @Override
        public void run() {

            // The SDK receives the same Handler, and pay returns the result string that is packed
            // into the message below.
            AliPay alipay = new AliPay(activity, handler);
            String result = alipay.pay(payString);

            Message message = handler.obtainMessage();
            KLog.i(TAG, "result：" + result);
            message.what = KuwoLocalPay.PAY_FINISH;
            try {
                // obj is the URL-encoded encrypted SDK result, then "&reqParas=", then the
                // URL-encoded encrypted order info; UTF-8 is always available, so the catch is not
                // expected to run.
                message.obj = "" + URLEncoder.encode(SecurityCoder.encrypt(result, ""), "utf-8")
                        + "&reqParas="
                        + URLEncoder.encode(SecurityCoder.encrypt(orderInfo, ""), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The message is sent even if encoding threw, in which case obj is still null and the
            // Handler appends the text "null".
            message.sendToTarget();
        }
    }

}
