/*
 * Robolectric tests for the main screen's flows. Start editor asks for the gallery permission,
 * extracts an assets archive on first use behind a progress dialog, then shows an overlay whose
 * camera and gallery buttons load a photo into FaceInjuryMainActivity.userImageBitmap and open the
 * cropper. Other tests cover refusal, the share, rate and policy buttons, the app menu popup and
 * the privacy policy screen. setUp builds a fresh main screen for each test.
 */
package comm.fightinjury.photomaker.AppScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import comm.fightinjury.photomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store link built from the package name; the rate and share paths are expected to use
     * exactly this string.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=comm.fightinjury.photomaker";
    private ActivityController<FaceInjuryMainActivity> controller;
    private FaceInjuryMainActivity main;
    private View overlay;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        controller = Robolectric.buildActivity(FaceInjuryMainActivity.class).setup();
        main = controller.get();
        // The overlay holding the camera and gallery buttons; each test starts with it hidden.
        overlay = main.findViewById(R.id.linear_userimagedialog);
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Start editor with the permission held and the assets already extracted. */
    private void openOverlay() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // An existing archive, even an empty one, counts as already extracted, so the overlay
        // appears at once without idling.
        new File(main.getFilesDir(), "Hairstyle_Assets.zip").createNewFile();
        main.findViewById(R.id.start_editor).performClick();
    }

    @Test
    public void startEditorGrantedExtractsAssetsThenShowsOverlayAndBackClosesIt() throws Exception {
        main.findViewById(R.id.start_editor).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The result callback is called directly with a grant, as the system would after its
        // dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The overlay appears only once extraction completes, so the test waits on that condition
        // rather than a fixed time.
        TestSupport.idleUntil(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(loading.isShowing());
        assertTrue(new File(main.getFilesDir(), "Hairstyle_Assets.zip").exists());
        // Both the archive and a file from inside it exist, so the archive was copied into the
        // files folder and unpacked there.
        assertTrue(new File(main.getFilesDir(), "Hairstyle_Assets/readme.txt").exists());

        main.onBackPressed();
        // With the overlay open, back only hides it and the task stays in front.
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.findViewById(R.id.start_editor).performClick();
        // With the assets already present, the second tap shows the overlay at once without
        // extracting.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.popup_close).performClick();
        main.onBackPressed();
        // With the overlay closed, back moves the task to the back instead of finishing the
        // screen.
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void failedExtractionIsRunAgainOnTheNextTap() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A plain file where the archive's folder has to go makes the extraction fail.
        File blocker = new File(main.getFilesDir(), "Hairstyle_Assets");
        blocker.createNewFile();
        main.findViewById(R.id.start_editor).performClick();
        TestSupport.idleUntil(() -> "File Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());

        blocker.delete();
        // The next tap tries extraction again, so a failure must not be recorded as done.
        main.findViewById(R.id.start_editor).performClick();
        TestSupport.idleUntil(() -> overlay.getVisibility() == View.VISIBLE);
        assertTrue(new File(main.getFilesDir(), "Hairstyle_Assets/readme.txt").exists());
    }

    @Test
    public void startEditorRefusedToastsAndOpensAppSettings() {
        main.findViewById(R.id.start_editor).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A refusal shows a toast and opens the app settings dialog from the easypermissions
        // library, and the overlay stays hidden.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Please allow permission for gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cameraPhotoOpensCropper() throws Exception {
        openOverlay();
        main.findViewById(R.id.CameraButton).performClick();
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to a content URI from the app's FileProvider that names
        // temp_photo.jpeg.
        assertEquals("comm.fightinjury.photomaker.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/temp_photo.jpeg"));

        // The test writes the file the camera app would have written and then delivers the result,
        // which the main screen handles by reading the file from its files folder.
        TestSupport.writeJpeg(new File(main.getFilesDir(), "temp_photo.jpeg"), 60, 40, Color.RED);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // The decoded photo is kept in the static userImageBitmap for the cropper to read.
        assertEquals(60, FaceInjuryMainActivity.userImageBitmap.getWidth());
        assertEquals(FaceInjuryImageCropper.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cameraPhotoOpensCropperAfterTheScreenIsRecreated() throws Exception {
        openOverlay();
        main.findViewById(R.id.CameraButton).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
        // After recreation a new instance handles the result, so the photo's location must come
        // from something that survives recreation, not from a field set before the capture.
        main = controller.recreate().get();

        TestSupport.writeJpeg(new File(main.getFilesDir(), "temp_photo.jpeg"), 60, 40, Color.RED);
        main.onActivityResult(555, Activity.RESULT_OK, null);
        assertEquals(FaceInjuryImageCropper.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void galleryPickOpensCropperAndAnUnreadablePickToasts() throws Exception {
        openOverlay();
        main.findViewById(R.id.GalleryButton).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri unreadable = Uri.parse("content://media/external/images/media/7");
        RoboCursor noPath = new RoboCursor();
        // The cursor has only a display name column and no file path, so the pick can't be read:
        // the screen toasts and opens nothing.
        noPath.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DISPLAY_NAME));
        noPath.setResults(new Object[][]{{"7.jpg"}});
        shadowOf(main.getContentResolver()).setCursor(unreadable, noPath);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        File picked = TestSupport.writeJpeg(new File(main.getCacheDir(), "picked.jpg"), 50, 70, Color.BLUE);
        // A file URI to a real JPEG loads, and its height of 70 shows this picked image is the one
        // decoded.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(70, FaceInjuryMainActivity.userImageBitmap.getHeight());
        assertEquals(FaceInjuryImageCropper.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void appMenuSharesRatesListsAppsAndOpensPolicy() {
        main.findViewById(R.id.PrivacyPolicyMoreImage).performClick();
        // The popup is only showing after the main looper has run for a moment.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View menu = main.PrivacyPolicyPopupWindow.getContentView();
        assertTrue(main.PrivacyPolicyPopupWindow.isShowing());

        menu.findViewById(R.id.policy_ShareThisApp).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Face Injury Photo Maker"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
        // Choosing a menu item dismisses the popup.
        assertFalse(main.PrivacyPolicyPopupWindow.isShowing());
        menu.findViewById(R.id.policy_RateUs).performClick();
        assertEquals(STORE, nextStarted().getDataString());
        menu.findViewById(R.id.policy_MoreApps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=FightInjury", nextStarted().getDataString());
        menu.findViewById(R.id.policy_privacypolicy).performClick();
        assertEquals(FaceInjuryPrivacyPolicy.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainButtonsShareOpenPolicyAndRate() {
        main.findViewById(R.id.share_app).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        main.findViewById(R.id.privacy_policy).performClick();
        assertEquals(FaceInjuryPrivacyPolicy.class.getName(), nextStarted().getComponent().getClassName());

        // Each pass opens a fresh rate dialog and taps one button, and every button closes it.
        for (int button : new int[]{R.id.never, R.id.remindme, R.id.rate_now}) {
            main.findViewById(R.id.rate_app).performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            rate.findViewById(button).performClick();
            assertFalse(rate.isShowing());
        }
        assertEquals(STORE, nextStarted().getDataString());
        // Only rate now starts an activity, so exactly one store intent is queued and nothing
        // follows it.
        assertNull(nextStarted());
    }

    @Test
    public void privacyPolicyShowsPageAndArrowCloses() throws Exception {
        FaceInjuryPrivacyPolicy policy = Robolectric.buildActivity(FaceInjuryPrivacyPolicy.class).setup().get();
        // The policy page is loaded from the app's assets, and that asset must not be empty.
        assertEquals("file:///android_asset/apppolicy.html", shadowOf(policy.PrivacyWebView).getLastLoadedUrl());
        assertTrue(policy.getAssets().open("apppolicy.html").read() > 0);

        Toolbar toolbar = policy.findViewById(R.id.tool_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is an ImageButton child. Clicking it runs
            // onBackPressed through setCustomToolbar, which finishes the screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(policy.isFinishing());
    }
}
