/*
 * Receives a Glide request's results for any View and shows each stage as the view's background
 * instead of as image content. The placeholder shows while loading, the error drawable on failure,
 * and the loaded drawable when it is ready.
 */
package android.evrotra.imageutil;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 把图片设为控件的背景
 */
class DrawableViewTarget extends CustomViewTarget<View, Drawable> {

    DrawableViewTarget(View view) {
        super(view);
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        view.setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setBackground(errorDrawable);
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // On clear, the placeholder replaces the loaded drawable. A null placeholder removes the
        // background entirely.
        view.setBackground(placeholder);
    }
}
