package com.umeng.soexample;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Callback for the platform picked on the share board
 * @param <T>
 */
public abstract class PlatformCallback<T> {
    /**
     * @param share_media the platform that was clicked
     */
    public abstract void onPlatformSelected(SHARE_MEDIA share_media);
}
