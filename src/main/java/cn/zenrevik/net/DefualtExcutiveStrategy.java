/*
 * Lets an HttpTask run only when NetStateUtils reports a connection and does not report 2G/3G.
 * When it refuses, it records a reason string that getReason returns.
 */
package cn.zenrevik.net;

import cn.zenrevik.pay.utils.NetStateUtils;

import java.net.InetSocketAddress;

public class DefualtExcutiveStrategy implements HttpTask.ExcutiveStrategy {

    String reason = "";

    public boolean isShouldExcute() {

        if (!NetStateUtils.isInternetConnectionAvailable()) {
            reason = "网络无连接，请检查您的网络连接";
            return false;
        } else if (NetStateUtils.is2G3G()) {
            reason = "";
            return false;
        }

        return true;
    }

    public InetSocketAddress getProxy() {
        return null;
    }

    @Override
    public String getReason() {
        return reason;
    }

}
