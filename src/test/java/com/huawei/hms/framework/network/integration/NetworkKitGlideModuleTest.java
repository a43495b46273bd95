/*
 * Checks that registering NetworkKitGlideModule puts NetworkKitUrlLoader first among Glide's
 * loaders for a GlideUrl, then runs that loader's fetcher by hand. A 3 by 2 PNG is written with
 * ImageIO into DownloadRoutes' files directory and fetched from cdn.example; the bytes received
 * must equal those written and decode to a 3 by 2 bitmap. The load is asynchronous, so a latch and
 * an AtomicReference carry the result back to the test thread.
 */
package com.huawei.hms.framework.network.integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.DownloadRoutes;
import stubserver.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The Glide module registers the network kit's URL loader, whose fetcher loads an image from the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkKitGlideModuleTest {
    @Test
    public void registeredLoaderFetchesImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.ensureStarted();
        // A blank RGB image is enough, since only its bytes and its size are checked.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        File file = new File(DownloadRoutes.filesDir(), "glide-test.png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        file.deleteOnExit();

        Glide glide = Glide.get(app);
        // Registration happens by calling registerComponents directly on the Glide instance, so
        // loaders.get(0) below must be the loader it added.
        new NetworkKitGlideModule().registerComponents(app, glide, glide.getRegistry());
        GlideUrl url = new GlideUrl("http://cdn.example:8080/files/glide-test.png");
        List<ModelLoader<GlideUrl, ?>> loaders = glide.getRegistry().getModelLoaders(url);
        assertTrue(loaders.get(0) instanceof NetworkKitUrlLoader);

        @SuppressWarnings("unchecked")
        ModelLoader.LoadData<InputStream> data =
            ((ModelLoader<GlideUrl, InputStream>) loaders.get(0)).buildLoadData(url, 3, 2, new Options());
        assertTrue(data.fetcher instanceof NetworkKitStreamFetcher);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<byte[]> bytes = new AtomicReference<>();
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream stream) {
                try {
                    bytes.set(stream.readAllBytes());
                } catch (Exception e) {
                    // A read failure stores an empty array, which then fails the byte comparison
                    // below.
                    bytes.set(new byte[0]);
                }
                done.countDown();
            }

            @Override
            public void onLoadFailed(Exception e) {
                // A failed load only opens the latch; bytes stays null, so the array comparison
                // fails.
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // cleanup runs only after the callback has read the whole stream.
        data.fetcher.cleanup();
        assertArrayEquals(png.toByteArray(), bytes.get());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.get(), 0, bytes.get().length);
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }
}
