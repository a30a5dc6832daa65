// Stand-in for the Umeng share SDK: an emoji image file.
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji extends BaseMediaObject {
    public UMEmoji(Context context, String path) {
        super(path);
    }
}
