/*
 * Plain entity for one row of FILE_RECORD, filled and read by FileTransferDao through the full
 * constructor and the getter and setter pairs. Several fields sit in columns with other names:
 * path in URL, fileType in TYPE, md5 in UNIQUE_KEY, fileKey in RES_NAME, folderId in SUFFIX, and
 * ownerId in TRANS_TYPE. Primitive fields map to NOT NULL columns and read as 0 or false when
 * never set. Boxed and String fields may be null and are stored as NULL.
 */
package android.upedu.greendao;

/**
 * Entity mapped to table "FILE_RECORD": one upload or download task.
 */
public class FileRecord {
    /**
     * Null until the row is inserted; the DAO then writes the new row id here. hasKey tests this
     * field.
     */
    private Long id;
    /**
     * Stored in the URL column.
     */
    private String path;
    private String fileUrl;
    /**
     * fileType and storageType are ints in NOT NULL columns, so they are always stored, as 0 if
     * never set.
     */
    private int fileType;
    private int storageType;
    private String finishTime;
    /**
     * transferType, status and errorCode are boxed so that a missing value stays NULL in the table
     * rather than becoming 0.
     */
    private Integer transferType;
    private String downloadId;
    private String fileName;
    /**
     * Sizes are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String totalSize;
    private String rootPath;
    private String mode;
    private String fileSize;
    /**
     * Stored in the UNIQUE_KEY column. The table puts no uniqueness constraint on it, so
     * duplicates are accepted.
     */
    private String md5;
    private Integer status;
    private Integer errorCode;
    /**
     * Bound as 1 or 0, and read back as true for any nonzero value.
     */
    private boolean active;
    /**
     * fileKey is stored in RES_NAME, and folderId in SUFFIX.
     */
    private String fileKey;
    private String folderId;
    /**
     * Stored in TRANS_TYPE, a NOT NULL integer column.
     */
    private int ownerId;
    private String extraData;

    /**
     * Builds an empty record to fill through setters. Its id stays null, so inserting it gets a
     * new row id.
     */
    public FileRecord() {
    }

    /**
     * Argument order follows column ordinals 0 to 20, as readEntity passes them. Swapping two
     * arguments of the same type still compiles but stores values in the wrong columns.
     */
    public FileRecord(Long id, String path, String fileUrl, int fileType, int storageType, String finishTime, Integer transferType, String downloadId, String fileName, String totalSize, String rootPath, String mode, String fileSize, String md5, Integer status, Integer errorCode, boolean active, String fileKey, String folderId, int ownerId, String extraData) {
        this.id = id;
        this.path = path;
        this.fileUrl = fileUrl;
        this.fileType = fileType;
        this.storageType = storageType;
        this.finishTime = finishTime;
        this.transferType = transferType;
        this.downloadId = downloadId;
        this.fileName = fileName;
        this.totalSize = totalSize;
        this.rootPath = rootPath;
        this.mode = mode;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.status = status;
        this.errorCode = errorCode;
        this.active = active;
        this.fileKey = fileKey;
        this.folderId = folderId;
        this.ownerId = ownerId;
        this.extraData = extraData;
    }

    public Long getId() {
        return id;
    }

    /**
     * A non-null id makes hasKey true, and the key the DAO uses to find the row for updates and
     * deletes.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public Integer getTransferType() {
        return transferType;
    }

    public void setTransferType(Integer transferType) {
        this.transferType = transferType;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Named getActive rather than isActive; the DAO calls it by this name.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

}
