/*
 * Serializable holder for one download's URL, id, name, save path, MD5, size and type, all kept as
 * strings.
 */
package android.upedu.filetransfer.bean;

import java.io.Serializable;

public class FileDownloadItem implements Serializable {

    public String url;
    public String fileId;
    public String fileName;
    public String savePath;
    public String fileMd5;
    public String fileSize;
    public String fileType;
}
