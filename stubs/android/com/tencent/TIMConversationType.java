// Stand-in for the Tencent IM SDK: the kinds of conversation (groups, and the system's notices about groups).
package com.tencent;

public enum TIMConversationType {
    Group, System
}
