/*
 * Sets up the app's shared services once from a given Context. initSDK stores that context
 * statically for getApplication, then starts IM, the HTTP helpers and the live SDK's log listener,
 * and finally unmutes the microphone. getApplication returns null until initSDK has run.
 */
package cc.evrotra.xiaozhibo;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import cc.evrotra.xiaozhibo.common.utils.TCHttpEngine;
import cc.evrotra.xiaozhibo.common.utils.TCLog;
import cc.evrotra.xiaozhibo.im.TCIMInitMgr;
import cc.evrotra.xiaozhibo.xzbnet.XzbHttpUtils;

import com.qiniu.android.storage.UploadManager;
import com.tencent.rtmp.TXLiveBase;

public class TCApplication {

	public static UploadManager uploadManager;
	public static Context context;
	
	public static Context getApplication() {
		return context;
	}
	
	public static void initSDK(Context app) {
		// Stores the argument itself rather than its application context, so getApplication hands
		// back exactly what the caller passed.
		context = app;
		TCIMInitMgr.init(app.getApplicationContext());
        XzbHttpUtils.getInstance(app);
		TXLiveBase.getInstance().listener = new TCLog(app);
	    TCHttpEngine.getInstance().initContext(app);
		Log.e("TCLog","app init sdk");
        // Unmuting sits in its own try block, so an audio-service failure is only printed and does
        // not undo the setup steps above, which have already run.
        try{
	        AudioManager audioManager = (AudioManager) app.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	        audioManager.setMicrophoneMute(false);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static int selectType;
}
