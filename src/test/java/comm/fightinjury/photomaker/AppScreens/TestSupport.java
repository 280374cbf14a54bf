/*
 * Shared helpers for the screen tests. forgetFileProviderRoots runs before any activity is built,
 * writeJpeg creates real image files, and idleUntil polls a condition while running main-looper
 * work that background tasks post.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: real JPEG files, FileProvider's roots, and waiting for work that ends on the main looper. */
class TestSupport {

    /** FileProvider caches each authority's folders in a static; Robolectric gives every test new folders. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by name; if FileProvider has no field called sCache,
        // getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File writeJpeg(File file, int width, int height, int color) throws IOException {
        // JPEG at quality 100 is still lossy, so decoded pixels come back near the colour rather
        // than equal; isNear allows a gap below 30 on each channel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static boolean isNear(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 30
                && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks before each sleep, so it returns at once when already done. Otherwise it runs up
        // to 500 rounds of 10 ms, about 5 s, and returns without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
