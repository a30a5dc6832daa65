// Stand-in for the Tencent IM SDK: a user's nickname and avatar URL.
package com.tencent;

public class TIMUserProfile {
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile() {
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
