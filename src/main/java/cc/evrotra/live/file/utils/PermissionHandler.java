/*
 * Permission callback: onGranted required; defaults make onDenied no-op, onNeverAsk false.
 */
package cc.evrotra.live.file.utils;

public abstract class PermissionHandler {
	public abstract void onGranted();
	
	public void onDenied(){}
	
	public boolean onNeverAsk(){
		return false;
	}
}
