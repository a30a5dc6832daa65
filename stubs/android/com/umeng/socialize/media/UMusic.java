// Stand-in for the Umeng share SDK: a music link (the page it opens is not kept).
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    public UMusic(String url) {
        super(url);
    }

    public void setmTargetUrl(String targetUrl) {
    }
}
