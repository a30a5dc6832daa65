/*
 * Course file list reply: the list sits inside a nested Entity and is reached by getEntity and
 * then getFlieList. Each FlieBean keeps every value as a String, the size included, so callers
 * convert sizes themselves. Only the id, name and size have setters; type, url and md5Str can only
 * be read.
 */
package cc.evrotra.xiaozhibo.bean;

import java.util.List;

/**
 * 课程文件列表
 */
public class DownloadFileBean extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        /**
         * Has no initializer, so it stays null unless filled from the reply; callers check it
         * before iterating.
         */
        private List<FlieBean> flieList;

        public List<FlieBean> getFlieList() {
            return flieList;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing DownloadFileBean.
     */
    public class FlieBean {
        private String fileId;
        private String fileName;
        private String fileSize;
        private String fileType;
        private String fileUrl;
        private String md5Str;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getMd5Str() {
            return md5Str;
        }
    }
}
