package android.upedu.agora;

/**
 * The stream a user's tile shows, kept with the tile for the stream info overlay.
 */
public class StreamProfile {
}
