/*
 * Holds a file's key and token plus a FileExtra of metadata; extra is reachable only through its
 * getter and setter, while key and token are also public fields.
 */
package android.upedu.filetransfer.bean;

public class FileInfo {

    public String key;
    public String token;
    private FileExtra extra;

    /**
     * Inner and not static, so creating one needs an enclosing FileInfo, as in info.new
     * FileExtra(); its size is kept as a string, not a number.
     */
    public class FileExtra {

        private Boolean flag;
        private String name;
        private String path;
        private String md5;
        private String size;
        private String type;

        /**
         * Returns a Boolean that is null until set, so unboxing it into a boolean without a check
         * throws NullPointerException.
         */
        public Boolean getFlag() {
            return flag;
        }

        public void setFlag(Boolean flag) {
            this.flag = flag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public FileExtra getExtra() {
        return extra;
    }

    public void setExtra(FileExtra extra) {
        this.extra = extra;
    }
}
