/*
 * Shows a full-screen panel of media controls and forwards every user choice to a
 * MultimediaCallback. Its layout and listeners are bound in the constructor, so the views exist
 * before the first show. Each show() asks the callback for the user role, enabling or disabling
 * camera flip and pickup before the window appears. Four voice presets and the playback volume bar
 * both report through onVoiceMultipleChanged, while the pickup bar reports through
 * onPickupChanged. Tapping the root view dismisses.
 */
package android.upedu.pmeeting.meeting.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.pmeeting.R;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MultimediaDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final String tag = MultimediaDialog.class.getSimpleName();

    private View rootView;

    private Context context;

    private Button shareFileButton;

    private LinearLayout shareFileLayout;

    private Button reversalCameraButton;
    private LinearLayout reversalCameraLayout;

    private Button becomeImpresarioButton;
    private LinearLayout becomeImpresarioLayout;

    private SeekBar volumeSeekBar;

    private SeekBar pickupSeekBar;

    private TextView volumeValue;
    private TextView pickupValue;

    private TextView defaultPickupView;

    private ImageView pickupIcon;

    /**
     * The constructor sets this to 1f before the first selection update, so preset one starts
     * selected.
     */
    private float voiceMultiple = 3f;

    private TextView voiceOneView;

    private TextView voiceTwoView;

    private TextView voiceThreeView;

    private TextView voiceFourView;

    private boolean pendingFlag = true;


    /**
     * The callback interface
     */
    private MultimediaCallback callback;

    private MultimediaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * setContentView runs here rather than in onCreate, so the later calls can find every view
     * right after construction.
     */
    public MultimediaDialog(Context context, MultimediaCallback callback) {
        this(context, R.style.memberMenuDialog);
        this.context = context;
        this.callback = callback;
        setContentView(R.layout.multimedia_layout);

        voiceMultiple = 1f;

        bindViews();
        bindClicks();
        updateVoiceSelection();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        //设置window属性
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigns rather than ORs these flags, replacing any existing ones. FLAG_NOT_FOCUSABLE
        // keeps this window from taking key input focus.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(params);

    }


    private void bindViews() {
        rootView = findViewById(R.id.dialog_root);
        // Tapping the root dismisses; child views with their own click listeners take their taps
        // first.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareFileLayout = (LinearLayout) findViewById(R.id.layout_share_file);
        reversalCameraLayout = (LinearLayout) findViewById(R.id.layout_reversal_camera);
        becomeImpresarioLayout = (LinearLayout) findViewById(R.id.layout_become_impresario);
        shareFileButton = (Button) findViewById(R.id.btn_share_file);
        reversalCameraButton = (Button) findViewById(R.id.btn_reversal_camera);
        becomeImpresarioButton = (Button) findViewById(R.id.btn_become_impresario);
        volumeValue = (TextView) findViewById(R.id.tv_play_volume_value);
        pickupValue = (TextView) findViewById(R.id.tv_pickup_value);
        defaultPickupView = (TextView) findViewById(R.id.tv_default_pickup);
        pickupSeekBar = (SeekBar) findViewById(R.id.seek_pickup);
        volumeSeekBar = (SeekBar) findViewById(R.id.seek_play_volume);
        pickupIcon = (ImageView) findViewById(R.id.image_icon_pickup);

        // The listener is attached before the default below is set, so onProgressChanged also
        // fires for that programmatic change.
        pickupSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);


        // 特定机型拾音默认值设置为40
        if (UserSession.isHuaWei()) {
            // Only the label changes here; the callback is not told about this default, because it
            // hears pickup values only when a drag ends.
            pickupSeekBar.setProgress(40);
            pickupValue.setText("40");
            defaultPickupView.setText(getContext().getResources().getString(R.string.default_value_40));
        }

        voiceOneView = (TextView) findViewById(R.id.tv_multiple_voice_one);

        voiceTwoView = (TextView) findViewById(R.id.tv_multiple_voice_two);

        voiceThreeView = (TextView) findViewById(R.id.tv_multiple_voice_three);

        voiceFourView = (TextView) findViewById(R.id.tv_multiple_voice_four);

        // These four views are the only ones that route to this class's onClick.
        voiceOneView.setOnClickListener(this);

        voiceTwoView.setOnClickListener(this);

        voiceThreeView.setOnClickListener(this);

        voiceFourView.setOnClickListener(this);

    }

    private void bindClicks() {
        reversalCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onReversalCamera();
            }
        });
        becomeImpresarioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onBecomeImpresario();
                }
            }
        });
        shareFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Closes the panel before asking the callback to share a file.
                    dismiss();
                    callback.onShareFile();
                }
            }
        });
        // Each row layout forwards its tap to its button, so the row and the button run the same
        // code.
        reversalCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reversalCameraButton.performClick();
            }
        });
        shareFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFileButton.performClick();
            }
        });
        becomeImpresarioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                becomeImpresarioButton.performClick();
            }
        });
    }

    /**
     * Restores only the normal background; the button's enabled state is left unchanged.
     */
    public void updateReversalCameraBackground() {
        reversalCameraButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_reversal_camerar_bg));
    }

    /**
     * Maps each preset to 1, 1.5, 3 or 4 and reports the value multiplied by 150. For example, 1.5
     * becomes 225 and 4 becomes 600.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_multiple_voice_one) {
            voiceMultiple = 1f;
        } else if (v.getId() == R.id.tv_multiple_voice_two) {
            voiceMultiple = 1.5f;
        } else if (v.getId() == R.id.tv_multiple_voice_three) {
            voiceMultiple = 3f;
        } else if (v.getId() == R.id.tv_multiple_voice_four) {
            voiceMultiple = 4f;
        }
        updateVoiceSelection();
        if (callback != null) {
            // The volume bar reports through this same method, but with its raw progress (80
            // becomes 80.0), so the callback gets values on two different scales.
            callback.onVoiceMultipleChanged(voiceMultiple * 150);
        }
    }

    /**
     * Exact equality works because 1, 1.5, 3 and 4 are all exactly representable as floats;
     * exactly one preset is selected.
     */
    private void updateVoiceSelection() {
        voiceOneView.setSelected(voiceMultiple == 1f);

        voiceTwoView.setSelected(voiceMultiple == 1.5);

        voiceThreeView.setSelected(voiceMultiple == 3);

        voiceFourView.setSelected(voiceMultiple == 4);
    }

    @Override
    public void show() {
        // With a null callback, the controls keep whatever state the previous show left. A role of
        // "2" disables camera flip and the pickup bar and shows their disabled drawables; any
        // other role re-enables them.
        if (callback != null) {

            // 角色为"2"时禁用翻转摄像头和拾音调节
            if ("2".equals(callback.getUserRole())) {
                reversalCameraButton.setEnabled(false);
                reversalCameraButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_reversal_camerar_disable));

                pickupSeekBar.setEnabled(false);
                pickupSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.thumb_enable));
                pickupIcon.setImageResource(R.drawable.icon_pickup_enable);
            } else {
                reversalCameraButton.setEnabled(true);
                reversalCameraButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_reversal_camerar_bg));

                pickupSeekBar.setEnabled(true);
                pickupSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.write_thumb));
                pickupIcon.setImageResource(R.drawable.icon_pickup);
            }

        }
        // The role check runs before the window appears, so the user never sees stale enabled
        // states.
        super.show();
    }

    /**
     * Updates only the labels, for both user and programmatic changes; callbacks wait for
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seek_pickup) {
            pickupValue.setText(seekBar.getProgress() + "");
        } else if (seekBar.getId() == R.id.seek_play_volume) {
            volumeValue.setText(seekBar.getProgress() + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports a value only when a drag ends, so dragging sends one callback rather than one per
     * step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (seekBar.getId() == R.id.seek_pickup) {
            pickupValue.setText(seekBar.getProgress() + "");
            if (callback != null) {
                callback.onPickupChanged(seekBar.getProgress());
            }
        } else if (seekBar.getId() == R.id.seek_play_volume) {
            volumeValue.setText(seekBar.getProgress() + "");
            if (callback != null) {
                // Sends the progress value as the new multiple, with no 150 scaling.
                callback.onVoiceMultipleChanged((float) seekBar.getProgress());
            }
        }
    }

    /**
     * Implemented by the caller. getUserRole is read on every show(), and the remaining members
     * receive the user's choices.
     */
    public interface MultimediaCallback {

        String getUserRole();

        boolean isReversalAllowed();

        void onBecomeImpresario();

        void onReversalCamera();

        void onShareFile();

        void onPickupChanged(int pickupValue);

        void onVoiceMultipleChanged(float multiple);
    }

}
