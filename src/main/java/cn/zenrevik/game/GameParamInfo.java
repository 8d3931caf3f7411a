/*
 * A plain bean whose one field, gid, is stored as given with no check or default.
 */
package cn.zenrevik.game;

/**
 * The parameters the game passes to KuwoGameSDK.initSDK.
 */
public class GameParamInfo {
	private String gid;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
