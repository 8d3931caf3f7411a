/*
 * Holds a WebView that a pay implementation can be given for showing pages; it stays null until
 * setWebView is called.
 */
package cn.zenrevik.pay.imp;

import android.webkit.WebView;

public class WebViewDisplayer {

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    protected WebView getWebView() {
        return this.webView;
    }

}
