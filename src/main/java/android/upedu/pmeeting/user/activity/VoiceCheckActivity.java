/*
 * Runs a speaker and microphone check. Tapping the start button shows a progress state, and after
 * 3 seconds the code tests whether the microphone can record. If it can, the music stream volume
 * is saved and set to 5, and the microphone is checked for mute. Otherwise the screen shows a
 * permission failure. onDestroy restores the saved volume.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Handler;
import android.pmeeting.commonbase.util.DialogHelper;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class VoiceCheckActivity extends TitleBaseActivity {
    private Button beginButton;//点击开始检测
    private ImageView voiceImage;//扬声器效果
    private TextView checkingText;//当前状态
    private TextView tipText;
    private ProgressBar progressBar;
    private AudioManager audioManager;
    /**
     * -1 means the volume was never changed. Any value of 0 or more is the original music stream
     * volume, which onDestroy restores.
     */
    private int streamVolumeLevel = -1;
    SoundPool soundPool;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.voice_check));
        setLeftIcon(R.drawable.title_back, new ViewClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }

    @Override
    protected View createTitleContent() {
        View view = View.inflate(context, R.layout.activity_voicecheck, null);
        checkingText = (TextView) view.findViewById(R.id.voicecheck_oncheck);
        checkingText.setVisibility(View.GONE);
        tipText = (TextView) view.findViewById(R.id.voicecheck_tip);
        voiceImage = (ImageView) view.findViewById(R.id.voicecheck_voiceimg);
        beginButton = (Button) view.findViewById(R.id.voicecheck_begin);
        progressBar = (ProgressBar) view.findViewById(R.id.voicecheck_progressbar);
        progressBar.setVisibility(View.GONE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                beginButton.setVisibility(View.GONE);
                checkingText.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                // The Handler is created during a click on the main thread, so the delayed
                // runnable also runs there and can update the views directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (testRecordPermission()) {
                            progressBar.setVisibility(View.GONE);
                            // The current volume is saved before it is set to 5, so onDestroy can
                            // put it back. This runs only after recording succeeded.
                            streamVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,5,AudioManager.FLAG_VIBRATE);
                            checkMicrophone();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            voiceImage.setImageResource(R.drawable.voicecheck_fail);
                            checkingText.setText(R.string.open_sound_permissions);
                            DialogHelper.showToast(context, context.getString(R.string.open_sound_permissions));
                        }
                    }
                }, 3000);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void checkMicrophone() {
        // A muted microphone shows the failure image and text. Otherwise the check is reported as
        // passed.
        if (audioManager.isMicrophoneMute()) {
            voiceImage.setImageResource(R.drawable.voicecheck_fail);
            checkingText.setText(R.string.mic_is_silence);
            DialogHelper.showToast(this, context.getString(R.string.mic_is_silence));
        } else {
            checkingText.setText(R.string.voicechecksuccess);
            tipText.setVisibility(View.GONE);
            voiceImage.setImageResource(R.drawable.voicecheck_succed);
        }
    }

    /**
     * Opens a mono 16-bit PCM recorder on the microphone at 22050 Hz, using the smallest valid
     * buffer, and tries to start recording. If the state is still STOPPED after startRecording,
     * recording is not possible and the method returns false. The recorder is released on every
     * path, including when the constructor or start throws.
     */
    private boolean testRecordPermission() {
        int frequency = 22050;
        int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding));
            record.startRecording();
            if (AudioRecord.RECORDSTATE_STOPPED == record.getRecordingState()) {
                record.release();
                return false;
            }
            record.release();
           return true;
        }catch (Exception e){
            if (record != null) {
                record.release();
            }
            return false;
        }
    }


    /**
     * Adds nothing to the base class; the volume is restored in onDestroy instead.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The volume is restored without flags, and only when the check had saved one.
        if (streamVolumeLevel >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolumeLevel, 0);
        }
        super.onDestroy();
    }
}
