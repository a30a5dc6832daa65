package android.upedu.filetransfer.bean;

/**
 * Upload token answer: code "1" means the server already holds the file at fileUrl.
 */
public class FileToken {

    public String code;
    public String fileUrl;
    public String key;
    public String domain;
    public String uploadToken;

    public FileToken(String code, String fileUrl, String domain, String uploadToken) {
        this.code = code;
        this.fileUrl = fileUrl;
        this.domain = domain;
        this.uploadToken = uploadToken;
    }
}
