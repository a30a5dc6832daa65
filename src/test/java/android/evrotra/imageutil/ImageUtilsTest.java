/*
 * Robolectric test with native graphics that writes a solid red PNG into app storage and loads it
 * through ImageUtils.loadFromSDCard. It checks that the placeholder shows first, then the decoded
 * file, and that the disk cache folder exists afterwards. Glide is torn down after each test so
 * that its singleton and pending loads don't carry into the next test.
 */
package android.evrotra.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.await;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void loadFromSDCardShowsPlaceholderThenTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "head.png");
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(context);
        // Fixed 40x40 layout params give Glide a target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));

        ImageUtils.loadFromSDCard(context, file.getPath(), view, android.R.color.darker_gray);
        // Right after the call, the placeholder colour resource shows as a ColorDrawable, before
        // the load has finished.
        assertTrue(view.getDrawable() instanceof ColorDrawable);

        await(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the centre pixel to prove that the red file was decoded, not the grey placeholder.
        assertEquals(Color.RED, shown.getPixel(20, 20));
        // ImageGlideModule, registered in the manifest, put the disk cache here
        assertTrue(new File(AppImage.getInstance().getCacheDirectory(context), AppImage.CACHEFOLDER).isDirectory());
    }
}
