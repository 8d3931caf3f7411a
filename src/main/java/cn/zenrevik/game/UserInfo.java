/*
 * Holds one user's name and id as a plain pair with no checks; both start as null.
 */
package cn.zenrevik.game;

class UserInfo {

	String username;
	String userid;

	String getUsername() {
		return username;
	}

	void setUsername(String username) {
		this.username = username;
	}

	String getUserid() {
		return userid;
	}

	void setUserid(String userid) {
		this.userid = userid;
	}
}
