package android.upedu.netutil.base;

/**
 * Reply envelope whose success is a code: "0" is OK, 601/602/603 mean the login expired.
 */
public class BaseBeanV2 {
    private String success;
    private String message;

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
