/*
 * Checks that LoadBitmapTask downsamples a large file to fit the maximum size. The test writes a
 * real PNG with ImageIO, runs the task on its path and waits on the main looper for the callback.
 */
package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.solterix.rds.library.view.SolterixImageView;
import com.solterix.rds.rdsrelax.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LoadBitmapTaskTest {

    /** A file wider than the default maximum size (1920) decodes at the power-of-two fraction that fits in it. */
    @Test
    public void aLargeFileDecodesWithinTheMaximumSize() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // 4000 by 100 pixels: halving once gives 2000, still over 1920, and halving twice gives
        // 1000, which fits, so the expected width is 1000.
        ImageIO.write(new BufferedImage(4000, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        Bitmap[] loaded = new Bitmap[1];
        new LoadBitmapTask(RuntimeEnvironment.getApplication(), new BitmapCallback() {
            public void onBitmapLoaded(Bitmap bitmap, String tag) { loaded[0] = bitmap; }
            public void onBitmapError(String message, String tag) { }
        }, SolterixImageView.SourceType.FILE, null, null, 0).execute(photo.getPath());
        // waitFor returns false on timeout, so a bitmap that never loads fails here and not with a
        // null pointer below.
        assertTrue(MainLooperWait.waitFor(() -> loaded[0] != null));
        assertEquals(1000, loaded[0].getWidth());
    }
}
