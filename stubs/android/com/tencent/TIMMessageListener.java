// Stand-in for the Tencent IM SDK: hears the messages of the groups the logged-in user belongs to.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
