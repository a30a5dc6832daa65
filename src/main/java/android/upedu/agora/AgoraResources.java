/*
 * Re-exports drawable and color resource ids from the pmeeting module's R class under Agora holder
 * classes, so the video UI names them in one place.
 */
package android.upedu.agora;

import android.upedu.pmeeting.R;

public class AgoraResources {

    public static class DrawableIds {
        public static final int icon_default_avatar = R.drawable.agora_default_avatar;
        public static final int icon_muted = R.drawable.agora_muted;
        public static final int icon_speaker = R.drawable.agora_speaker;
    }

    public static class ColorIds {
        public static final int dark_gray = R.color.agora_dark_gray;
    }
}
