/*
 * Runs one blocking multipart POST on the AsyncTask background thread, streaming each file as its
 * own part between boundary lines, and reads the reply only on HTTP 200. Whatever doInBackground
 * returns, including null after any exception or a non-200 status, reaches onPostExecute and goes
 * to the UploadCallBack on the main thread.
 */
package android.upedu.netutil.pic;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts files as multipart/form-data (form field name → file) and hands back the reply body, or
 * null when the upload failed.
 */
public class HttpMultipartPost extends AsyncTask<Void, Void, String> {
    private static final String BOUNDARY = "----NetUtilUploadBoundary";
    private final String url;
    private final Map<String, File> files;
    private final UploadCallBack callBack;

    public HttpMultipartPost(Context context, String url, Map<String, File> files, UploadCallBack callBack) {
        this.url = url;
        this.files = files;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The boundary named here must match the delimiter lines written below, or the server
            // cannot split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // With no files the body is just the closing delimiter.
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // copy closes the file stream but not out, which stays open for the next part.
                    copy(new FileInputStream(entry.getValue()), out);
                    out.writeBytes("\r\n");
                }
            }
            // The final delimiter ends with two extra dashes, marking the end of the multipart
            // body.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(conn.getInputStream(), body);
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects on every path: after success, after a non-200 status and after an
            // exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callBack.onSuccessListener(result);
    }

    public interface UploadCallBack {
        void onSuccessListener(String responseString);
    }
}
