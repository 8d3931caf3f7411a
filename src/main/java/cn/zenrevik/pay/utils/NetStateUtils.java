package cn.zenrevik.pay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtils {
	
	private static Context mContext;
	
	/**
	 * Must run before any network check, because every check reads this context.
	 */
	public static void init(Context context){
		mContext = context;
	}
	
	/**
	 * True only when Wi-Fi or mobile data reports CONNECTED; connecting and other states count as
	 * offline.
	 */
	public static boolean isInternetConnectionAvailable(){
		return isWifi() || is2G3G();
	}
	
	public static boolean isWifi(){
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        if(wifi == NetworkInfo.State.CONNECTED){
            return true;
        } 
        return false;
	}
	
	public static boolean is2G3G(){
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State g3 = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

        if(g3 == NetworkInfo.State.CONNECTED){
            return true;
        } 
        return false;
	}
}
