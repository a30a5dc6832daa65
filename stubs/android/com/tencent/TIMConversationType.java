// Stand-in for the Tencent IM SDK: the kinds of conversation (only groups here).
package com.tencent;

public enum TIMConversationType {
    Group
}
