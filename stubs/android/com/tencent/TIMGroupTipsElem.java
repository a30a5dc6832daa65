// Stand-in for the Tencent IM SDK: a tip to a group's members that a member did something (joined it).
package com.tencent;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser) {
        this.tipsType = tipsType;
        this.opUser = opUser;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public TIMUserProfile getOpUserInfo() {
        return TIMManager.getInstance().profile(opUser);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
