/*
 * Keeps the login state and a list of up to ten past logins, newest last, persisted in the
 * "kwGame" shared preferences. The constructor loads the stored entries, the saved session id and
 * the newest user's id and name. Callers then change fields or call addUser, and saveUsers
 * rewrites the whole store. Each entry is one "username|userid" string stored under the keys "0"
 * to "9".
 */
package cn.zenrevik.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

class GameInfo {
	/**
	 * Game id set by KuwoGameSDK.initSDK; KuwoGameSDK treats an empty value as not initialized.
	 */
	public static String sGid = ""; 

	private String userid = "";
	private String sessionid = "";
	private String username = "";
	private String timestamp = "";
	private String sign = "";
	/**
	 * Ordered oldest first; getLatestUser reads the last element.
	 */
	private ArrayList<String> users = null;
	private final int MAX_USER_NUMBER = 10; // 把之前10个登陆的存储在本地，供用户方便选择
	private Context mContext = null;
	
	GameInfo(Context context) {
		mContext = context;
		users = new ArrayList<String>();
		loadUsers();
	}

	String getTimestamp() {
		return timestamp;
	}

	void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	String getSign() {
		return sign;
	}

	void setSign(String sign) {
		this.sign = sign;
	}

	String getUserid() {
		return userid;
	}

	void setUserid(String userid) {
		this.userid = userid;
	}

	String getSessionid() {
		return sessionid;
	}

	void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	String getUsername() {
		return username;
	}

	void setUsername(String username) {
		this.username = username;
	}

	String getUsers() {
		String temp = "";
		for (String user : users) {
			temp += user + "\r\n";
		}
		// Each entry becomes a username line followed by a userid line, because the separator is
		// replaced by the same line break that ends each entry.
		return temp.replace("|", "\r\n");
	}

	void addUser(String userid, String username) {
		// Removing an existing copy first moves a returning user to the end instead of duplicating
		// them. With ten entries and a new user, index 0, the oldest, is dropped.
		String user = getUser(username, userid);
		if (users.contains(user))
			users.remove(user);
		if (users.size() >= MAX_USER_NUMBER)
			users.remove(0);
		users.add(user);
	}

	UserInfo getLatestUser() {
		UserInfo info = null;
		if (users != null && users.size() != 0) {
			info = new UserInfo();
			String user = users.get(users.size() - 1);
			// The split is at the last separator, so a username containing "|" stays intact while
			// the userid must not contain one.
			int index = user.lastIndexOf("|");
			String userid = user.substring(index + 1);
			String username = user.substring(0, index);
			info.setUserid(userid);
			info.setUsername(username);
		}
		return info;
	}

	private String getUser(String username, String userid) {
		return username + "|" + userid;
	}

	private void loadUsers() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"kwGame", Context.MODE_PRIVATE);
		if (users == null) {
			users = new ArrayList<String>();
		}
		for (int i = 0; i < MAX_USER_NUMBER; i++) {
			// Empty keys are skipped, so gaps in the stored indices do not produce blank entries.
			String user = preferences.getString(i + "", "");
			if (!TextUtils.isEmpty(user)) {
				users.add(user);
			}
		}
		String sessionid = preferences.getString("sessionid", "");
		if (!TextUtils.isEmpty(sessionid))
			setSessionid(sessionid);
		
		// The most recent entry restores userid and username, so a fresh GameInfo already reflects
		// the last login.
		UserInfo info = getLatestUser();
		if (info != null) {
			setUserid(info.getUserid());
			setUsername(info.getUsername());
		}
	}

	void saveUsers() {
		// With an empty list nothing is written, not even the session id, and the stored data
		// stays as it was.
		if (users == null || users.size() == 0)
			return;
		
		SharedPreferences preferences = mContext.getSharedPreferences(
				"kwGame", Context.MODE_PRIVATE);
		if (preferences != null && preferences.getAll() != null
				&& preferences.getAll().size() != 0) {
			SharedPreferences.Editor edit = preferences.edit();
			// Clearing first removes indices beyond the current list size and any old session id,
			// so the store holds exactly what is written below.
			edit.clear();
			edit.commit();
		}

		SharedPreferences.Editor edit = preferences.edit();
		for (int i = 0; i < users.size(); i++) {
			edit.putString(i + "", users.get(i));
		}
		// Because the store was just cleared, an empty session id leaves no "sessionid" key at
		// all, and that is how GameTools.logout drops the stored session.
		if (!TextUtils.isEmpty(getSessionid()))
			edit.putString("sessionid", getSessionid());

		edit.commit();
	}
}
