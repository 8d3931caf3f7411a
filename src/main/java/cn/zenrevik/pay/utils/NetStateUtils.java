/*
 * Checks whether the device has a connected Wi-Fi or mobile network by querying
 * ConnectivityManager through a Context kept in a static field. init must run before any check,
 * since every check reads that shared context. isInternetConnectionAvailable is true when either
 * of the two network types reports CONNECTED.
 */
package cn.zenrevik.pay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtils {
	
	private static Context mContext;
	
	public static void init(Context context){
		mContext = context;
	}
	
	public static boolean isInternetConnectionAvailable(){
		return isWifi() || is2G3G();
	}
	
	public static boolean isWifi(){
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 没有Wi-Fi网卡的设备返回null, 当作未连接
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

        // Only the CONNECTED state counts, so connecting, disconnected or a null state all give
        // false.
        if(wifi == NetworkInfo.State.CONNECTED){
            return true;
        } 
        return false;
	}
	
	public static boolean is2G3G(){
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 没有移动网络的设备(如只有Wi-Fi的平板)返回null, 当作未连接
        NetworkInfo g3Info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State g3 = g3Info == null ? null : g3Info.getState();

        if(g3 == NetworkInfo.State.CONNECTED){
            return true;
        } 
        return false;
	}
}
