/*
 * Callback receiving a view's new and previous vertical scroll offsets.
 */
package cc.evrotra.live.file.interfaces;

import android.view.View;

public abstract class ScrollChangeListener{
	public abstract void onScrollChanged(View v,int scrollY,int oldScrollY);
}
