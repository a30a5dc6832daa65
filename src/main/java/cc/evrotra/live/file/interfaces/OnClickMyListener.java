/*
 * Single-method click callback that receives the clicked View.
 */
package cc.evrotra.live.file.interfaces;

import android.view.View;

public interface OnClickMyListener {
	
	/**
	 * 点击
	 * @param v
	 */
	public void onClick(View v);
	
}
