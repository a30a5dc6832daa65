// Stand-in for the Umeng share SDK: a shared medium (link, thumbnail); title and description are not kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String url;
    private UMImage thumb;

    public BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public UMImage getThumbImage() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
