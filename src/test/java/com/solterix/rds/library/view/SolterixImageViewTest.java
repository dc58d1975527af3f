/*
 * Checks that a view keeps the image from its latest load request when an earlier remote download
 * finishes after it. A loopback HTTP server answers every path with the same small PNG after a 300
 * ms delay. The newer URL is already in the memory cache, so only the older request is still being
 * downloaded when the second load is made.
 */
package com.solterix.rds.library.view;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.solterix.rds.rdsrelax.MainLooperWait;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import app.util.MemoryCache;

@RunWith(RobolectricTestRunner.class)
public class SolterixImageViewTest {

    /** A view loading a new image while the old download still runs keeps the new one. */
    @Test
    public void anEarlierDownloadDoesNotReplaceTheNewerImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MemoryCache cache = new MemoryCache();
            Bitmap newer = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
            cache.put(base + "/newer.png", newer);
            SolterixImageView view = new SolterixImageView(RuntimeEnvironment.getApplication(), null);
            view.loadRemote(base + "/older.png", cache, null, 0, null, null);
            view.loadRemote(base + "/newer.png", cache, null, 0, null, null);
            // 800 ms of stepped idling outlasts the 300 ms server delay, so the older download has
            // had time to finish and post its result before the check.
            MainLooperWait.idleFor(800);
            assertSame(newer, ((BitmapDrawable) view.getDrawable()).getBitmap());
        } finally {
            server.stop(0);
        }
    }
}
