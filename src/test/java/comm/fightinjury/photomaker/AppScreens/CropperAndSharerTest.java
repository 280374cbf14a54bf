/*
 * Robolectric tests for the crop and share screens. They drive the crop view with synthetic touch
 * events placed by the same fit-and-centre formula the view uses. They then check the saved JPEG's
 * size and colour in bitmap pixels and which screen each back press opens. The sharer tests write
 * a JPEG into the creations folder and open the sharer with an intent carrying the same extras the
 * cropper sends.
 */
package comm.fightinjury.photomaker.AppScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropperAndSharerTest {
    private File creations;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // The main screen is where the app sets the creations folder name.
        FaceInjuryMainActivity main = Robolectric.buildActivity(FaceInjuryMainActivity.class).setup().get();
        // getStorageDir30 is called directly, so the check on the saved file's folder assumes
        // getCreationDir takes its API 30 branch under the test SDK.
        creations = FaceInjuryUtils.getStorageDir30(main, FaceInjuryMainActivity.app_folder_name);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // One down, one move and one up: the view applies the whole distance as a single delta
        // from the down point, and the up resets its mode.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cropSavesFramedPartInBitmapPixelsAndOpensSharer() {
        // Left half red and right half blue, so the colour at a point shows which half of the
        // photo the crop came from.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        FaceInjuryMainActivity.userImageBitmap = photo;
        FaceInjuryImageCropper cropper = Robolectric.buildActivity(FaceInjuryImageCropper.class).setup().get();
        View view = cropper.findViewById(R.id.crop_view);
        // Repeats the view's fit-inside scale and centring, so positions can be written as bitmap
        // pixels times scale.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;

        // The frame starts on the whole image: its bottom-right corner goes to a quarter of the
        // width, then the frame is dragged past the right edge, where it stops.
        drag(view, left + 200 * scale, top + 100 * scale, left + 50 * scale, top + 100 * scale);
        // The first drag moved the right edge to bitmap x 50, leaving a 50 by 100 frame. This drag
        // starts at x 25, inside the frame and 25 from each corner, so it moves the frame. The 375
        // requested is clamped to the 150 left before the image edge, putting the frame at x 150
        // to 200.
        drag(view, left + 25 * scale, top + 50 * scale, left + 400 * scale, top + 50 * scale);
        cropper.findViewById(R.id.crop_button).performClick();

        Intent sharer = shadowOf(cropper).getNextStartedActivity();
        assertEquals(FaceInjuryImageSharer.class.getName(), sharer.getComponent().getClassName());
        File saved = new File(sharer.getStringExtra("imgPath"));
        assertEquals(creations, saved.getParentFile());
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        // The width is 200 - 150 = 50 and the height stays 100. Crop x 25 is photo x 175, in the
        // blue half, and the colour is compared loosely because JPEG is lossy.
        assertEquals(50, out.getWidth());
        assertEquals(100, out.getHeight());
        assertTrue(TestSupport.isNear(out.getPixel(25, 50), Color.BLUE));
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void cropperBackReturnsToMain() {
        FaceInjuryMainActivity.userImageBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FaceInjuryImageCropper cropper = Robolectric.buildActivity(FaceInjuryImageCropper.class).setup().get();
        cropper.onBackPressed();
        assertEquals(FaceInjuryMainActivity.class.getName(), shadowOf(cropper).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cropper.isFinishing());
    }

    private FaceInjuryImageSharer openSharer(File image, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceInjuryImageSharer.class)
                .putExtra("imgPath", image.getPath()).putExtra("from", from);
        return Robolectric.buildActivity(FaceInjuryImageSharer.class, intent).setup().get();
    }

    @Test
    public void sharerShowsImageSharesItAndGoesBackToMyCreation() throws Exception {
        File image = TestSupport.writeJpeg(new File(creations, "one.jpg"), 30, 20, Color.GREEN);
        FaceInjuryImageSharer sharer = openSharer(image, "adpt");
        ImageView shown = sharer.findViewById(R.id.sharer_image);
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        sharer.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(sharer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Querying the content URI returns this file's display name and byte size, which shows
        // that the authority used by the sharer maps to this very file.
        try (Cursor file = sharer.getContentResolver().query(stream, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("one.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        sharer.onBackPressed();
        // The from extra "adpt" makes back open My Creation.
        assertEquals(FaceInjuryMyCreation.class.getName(), shadowOf(sharer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sharer.isFinishing());
    }

    @Test
    public void sharerOpenedFromCropperGoesBackToMain() throws Exception {
        FaceInjuryImageSharer sharer = openSharer(TestSupport.writeJpeg(new File(creations, "two.jpg"), 10, 10, Color.RED), "crop");
        sharer.onBackPressed();
        // From "crop", back opens the main screen instead.
        assertEquals(FaceInjuryMainActivity.class.getName(), shadowOf(sharer).getNextStartedActivity().getComponent().getClassName());
    }
}
