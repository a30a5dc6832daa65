/*
 * Callbacks for an upload: a failure code and message, byte progress, and success identifiers.
 */
package cc.evrotra.xiaozhibo.videoupload.impl;

public interface TVCUploadListener{
    public void onFailed(int errorCode,String msg);
    public void onProgress(long totalSize, long uploadedSize);
    public void onSucess(String url,String id,String vodId);
}
