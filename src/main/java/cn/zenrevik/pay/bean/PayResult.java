/*
 * A write-only bean: its values are read back only through toString, e.g. "PayResult[sucess=true,
 * message=ok]".
 */
package cn.zenrevik.pay.bean;

public class PayResult {
	private boolean sucess;
	private String message;

	public void setSucess(boolean sucess) {
		this.sucess = sucess;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "PayResult[sucess=" + sucess + ", message=" + message + "]";
	}
}
