// Stand-in for the Tencent IM SDK: the kinds of group system notice (only the group's deletion here).
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
