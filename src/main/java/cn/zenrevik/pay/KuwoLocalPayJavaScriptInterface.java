/*
 * Exposes doLocalPay to WebView JavaScript. It turns the pay type, gateways and order text sent by
 * the page into a PayInfo and passes it to the implementation that PayFactory registers for that
 * type. A static timestamp, shared by all instances, rejects calls that arrive within three
 * seconds of the last accepted one. Implementations that extend WebViewDisplayer receive this
 * object's WebView so they can load pages into it. The listener passed to doPay only logs the
 * result.
 */
package cn.zenrevik.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.zenrevik.pay.bean.PayInfo;
import cn.zenrevik.pay.bean.PayResult;
import cn.zenrevik.pay.imp.WebViewDisplayer;
import cn.zenrevik.pay.utils.KLog;
import cn.zenrevik.pay.utils.NetStateUtils;

public class KuwoLocalPayJavaScriptInterface {

    private static final String TAG = "KuwoLocalPayJavaScriptInterface";
    private static long lastPayTime = 0;
    private static final long twoOperateFrequency = 3000;// 两次操作的时间间隔为3s

    private Activity act;
    private WebView mWebView;

    public KuwoLocalPayJavaScriptInterface(Activity act, WebView webView) {
        this.act = act;
        mWebView = webView;
    }

    @JavascriptInterface
    public synchronized void doLocalPay(String payType, String sdkGetOrderGateWay, String wapPayGateWay,
            String orderInfo) {

        // 防止短时间内重复发起支付
        long currentTime = System.currentTimeMillis();
        // Example: a call accepted at 10000 ms, then another at 12000, gives 2000, which is below
        // 3000, so the second is rejected and lastPayTime is left alone; a call at 13000 then
        // passes.
        long frequency = currentTime - lastPayTime;
        System.out.println(currentTime + "-" + lastPayTime + "=" + frequency);
        if (frequency < twoOperateFrequency) {
            // A rejected call shows both a dialog and a toast, then returns before any PayInfo is
            // built.
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle("");
            builder.setMessage("您的操作过于频繁了，请稍后再试");
            builder.setPositiveButton("", null);
            builder.show();
            Toast.makeText(act, "您的操作过于频繁了，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Only accepted calls move the timestamp, so repeated rejected taps do not push the
            // wait further out.
            lastPayTime = currentTime;
        }

        KLog.i(TAG, "now doing local Pay： " + payType);
        PayInfo payInfoBean = new PayInfo();
        payInfoBean.setPayType(payType);
        payInfoBean.setSdkGetOrderGateWay(sdkGetOrderGateWay);
        payInfoBean.setWapPayGateWay(wapPayGateWay);
        payInfoBean.setOrderInfo(orderInfo);

        // Returns the shared implementation for the type, or null for an unregistered type such as
        // wechat.
        KuwoLocalPay kuwoLocalPay = PayFactory.newKuwoGameLocalPay(payInfoBean.getPayType());

        // For an unknown type the toast shows only the type string, and nothing is paid.
        if (kuwoLocalPay == null) {
            Toast.makeText(act, "" + payInfoBean.getPayType() + "", Toast.LENGTH_LONG).show();
        } else {

            // This has to happen before doPay, because the wap path loads its page into this
            // WebView.
            if (kuwoLocalPay instanceof WebViewDisplayer) {
                ((WebViewDisplayer) kuwoLocalPay).setWebView(mWebView);
                KLog.i(TAG, "now using webview display result");
            }

            if (NetStateUtils.isInternetConnectionAvailable()) {
                kuwoLocalPay.doPay(act, payInfoBean, new OnPayFinishLisener() {
                    @Override
                    public void onPayFinish(PayResult payResult) {
                        KLog.i(TAG, "pay result: " + payResult.toString());
                    }

                    @Override
                    public void onPayCancelled() {
                    }
                });
            } else {
                Toast.makeText(act, "internet is not available", Toast.LENGTH_LONG).show();
            }
        }

    }
}
