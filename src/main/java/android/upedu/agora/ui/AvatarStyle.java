package android.upedu.agora.ui;

/**
 * Size of the avatar a tile shows while its video is off.
 */
public abstract class AvatarStyle {
}
