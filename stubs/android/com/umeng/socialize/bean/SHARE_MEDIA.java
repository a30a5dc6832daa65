// Stand-in for the Umeng share SDK: the share platforms; each app-backed one names its app's package.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), WEIXIN_FAVORITE("com.tencent.mm"), SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"), ALIPAY, RENREN, DOUBAN, SMS, EMAIL, YNOTE, EVERNOTE,
    LAIWANG, LAIWANG_DYNAMIC, LINKEDIN, YIXIN, YIXIN_CIRCLE, TENCENT, FACEBOOK, TWITTER, WHATSAPP, GOOGLEPLUS, LINE,
    INSTAGRAM, KAKAO, PINTEREST, POCKET, TUMBLR, FLICKR, FOURSQUARE, MORE;

    public final String packageName;

    SHARE_MEDIA() {
        this(null);
    }

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
