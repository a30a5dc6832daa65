// Stand-in for the Tencent IM SDK: the kinds of group tip (only a member's joining here).
package com.tencent;

public enum TIMGroupTipsType {
    Join
}
