/*
 * Maps pay type strings to shared KuwoLocalPay singletons. Only alipay is registered, so any other
 * type, WECHAT included, yields null.
 */
package cn.zenrevik.pay;

import cn.zenrevik.pay.imp.KuwoLocalPayAlipayImp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PayFactory {

    private PayFactory() {
    }

    public static final String ALIPAY = "alipay";
    public static final String WECHAT = "wechat";

    /**
     * Synchronized map that the static block below fills once, when the class loads.
     */
    private static final Map<String, KuwoLocalPay> _PAY_MAP = Collections.synchronizedMap(new HashMap<String, KuwoLocalPay>());

    static {
        _PAY_MAP.put(ALIPAY, KuwoLocalPayAlipayImp.getInstance());
    }

    public static KuwoLocalPay newKuwoGameLocalPay(String payType) {
        return _PAY_MAP.get(payType);
    }
}
