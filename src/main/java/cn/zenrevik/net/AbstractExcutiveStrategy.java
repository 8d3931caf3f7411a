/*
 * Base HttpTask strategy whose default isShouldExcute returns false and so declines to execute.
 */
package cn.zenrevik.net;

public abstract class AbstractExcutiveStrategy implements HttpTask.ExcutiveStrategy {

	@Override
	public boolean isShouldExcute() {
		return false;
	}

}
