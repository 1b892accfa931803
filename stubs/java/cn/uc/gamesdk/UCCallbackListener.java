/*
 * Stand-in for the UC game SDK's callback interface (only what the project calls).
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T result);
}
