/*
 * Shows a member avatar. A URL loads into the image view with a default placeholder, and a
 * relative path first gets the static host prefix. A blank URL in the first overload shows an
 * abbreviation of the name instead.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.evrotra.imageutil.ImageUtils;
import android.upedu.pmeeting.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

public class ImageHelper {

    private ImageHelper() {
    }

    public static ImageHelper getInstance() {
        return ImageHelperHolder.INSTANCE;
    }

    public void loadImage(Context context, TextView defaultName, ImageView headImage, String url, String memberName) {
        // Exactly one of the image and the name label is visible, chosen by whether url is blank.
        headImage.setVisibility(!MiscUtils.isBlank(url) ? View.VISIBLE : View.GONE);
        defaultName.setVisibility(MiscUtils.isBlank(url) ? View.VISIBLE : View.GONE);
        if (MiscUtils.isBlank(url)) {
            defaultName.setText(MiscUtils.abbreviate(memberName, ""));
        } else if (url.contains(ConstantsUtils.INTERNET_HTTP_MARK)) {
            ImageUtils.loadFromUrl(context, R.drawable.default_header, url, headImage);
        } else {
            ImageUtils.loadFromUrl(context, R.drawable.default_header, "http://static.example" + url, headImage);
        }
    }

    public void loadImage(Context context, ImageView headImage, String url) {
        headImage.setVisibility(View.VISIBLE);
        // This overload has no blank check, so url must be non-null.
        if (url.contains(ConstantsUtils.INTERNET_HTTP_MARK)) {
            ImageUtils.loadFromUrl(context, R.drawable.default_header, url, headImage);
        } else {
            ImageUtils.loadFromUrl(context, R.drawable.default_header, "http://static.example" + url, headImage);
        }
    }

    private static class ImageHelperHolder{
        public static ImageHelper INSTANCE = new ImageHelper();
    }
}
