/*
 * Shared reply fields, a success code and a message, that the response beans here extend.
 */
package cc.evrotra.xiaozhibo.bean;

/**
 * 直播接口应答: success为"0"表示成功
 */
public class BaseBean {
    public String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
