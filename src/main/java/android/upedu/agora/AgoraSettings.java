package android.upedu.agora;

public class AgoraSettings {
    /** Shows each tile's stream info overlay. */
    public static boolean showStreamInfo = false;
}
