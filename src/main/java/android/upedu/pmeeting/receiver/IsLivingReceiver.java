/*
 * When the broadcast carries an IS_IN_LIVING string, copies it to the signaling attribute with the
 * same key. Nothing happens if the extra is missing or there is no signaling API instance.
 */
package android.upedu.pmeeting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.upedu.pmeeting.MeetingAppLike;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

/**
 * A live publisher opened (or closed): tells callers through the signaling attribute isInLiving.
 */
public class IsLivingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String living = intent.getStringExtra(ConstantsUtils.IS_IN_LIVING);
        if (MeetingAppLike.meetingApp.getBaseAgoraAPI() != null && living != null) {
            MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_LIVING, living);
        }
    }
}
