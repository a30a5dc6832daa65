/*
 * Results of querying and setting IM user info; error 0 means success.
 */
package cc.evrotra.xiaozhibo.userinfo;

public interface ITCUserInfoMgrListener {
    void OnQueryUserInfo(int error, String errorMsg);

    void OnSetUserInfo(int error, String errorMsg);
}
