/*
 * Single-method callback that receives one String result.
 */
package android.upedu.pmeeting.base;

public abstract interface StringCallback {
	void onResult(String result);
}
