package android.upedu.filetransfer.listener;

/**
 * Outcome of registering an uploaded file's path with the server.
 */
public interface UploadListener {

    public void onUploaded(int code);

    public void onUploadFailed();

    public void onError();
}
