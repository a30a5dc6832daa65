/*
 * Large variant of AvatarStyle, with no members of its own.
 */
package android.upedu.agora.ui;

public class LargeAvatarStyle extends AvatarStyle {
}
