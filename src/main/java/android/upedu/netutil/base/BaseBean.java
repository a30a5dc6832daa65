package android.upedu.netutil.base;

/**
 * Reply envelope: success is "true" or "false"; a nonzero flag marks an expired login.
 */
public class BaseBean {
    private String success;
    private String message;
    public String flag;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
