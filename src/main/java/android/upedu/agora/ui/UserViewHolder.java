/*
 * Groups the four views of one video tile: container, avatar image, status icon and an extra view.
 * They are fixed at construction and never reassigned.
 */
package android.upedu.agora.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * The views of one video tile.
 */
public class UserViewHolder {
    public final View container;
    public final ImageView avatar;
    public final ImageView statusIcon;
    public final View extraView;

    public UserViewHolder(View container, ImageView avatar, ImageView statusIcon, View extraView) {
        this.container = container;
        this.avatar = avatar;
        this.statusIcon = statusIcon;
        this.extraView = extraView;
    }
}
