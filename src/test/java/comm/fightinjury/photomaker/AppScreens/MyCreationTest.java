/*
 * Robolectric tests of the My Creation screen. Each test writes real JPEG files into the folder
 * the screen scans, giving them staggered modified times. It then opens the screen through the
 * intent the main screen starts and waits until the background scan either fills
 * FolderImageStringList or shows the empty view. Finally it drives grid cells, menu items, dialogs
 * and back presses and checks what was started, listed and left on disk. setUp must clear
 * FileProvider's cached roots before anything builds a content URI.
 */
package comm.fightinjury.photomaker.AppScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * Main screen built fresh for each test; open() clicks its My Creation entry.
     */
    private FaceInjuryMainActivity main;
    /**
     * Folder the tests write into, taken from the same helper and folder name the app uses, so the
     * screen's scan finds these files.
     */
    private File creations;

    @Before
    public void setUp() throws Exception {
        // This has to come first: FileProvider keeps roots in a static, so a stale root from an
        // earlier test's folder would break getUriForFile in the share test.
        TestSupport.forgetFileProviderRoots();
        main = Robolectric.buildActivity(FaceInjuryMainActivity.class).setup().get();
        creations = FaceInjuryUtils.getStorageDir30(main, FaceInjuryMainActivity.app_folder_name);
    }

    /** Writes the files, the first the oldest. */
    private List<File> creations(String... names) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Real 8x8 red JPEGs, so the screen sees decodable images rather than empty files.
            File file = TestSupport.writeJpeg(new File(creations, names[i]), 8, 8, Color.RED);
            // Times grow with position: for three names they are 1,000,000, 2,000,000 and
            // 3,000,000 ms, so the last name is the newest. The order assertions rest on this, not
            // on the names.
            file.setLastModified(1_000_000L * (i + 1));
            files.add(file);
        }
        return files;
    }

    /** Opens My Creation from the main screen and waits for the folder scan. */
    private FaceInjuryMyCreation open() throws Exception {
        // The screen is built from the intent the click started, so it gets whatever extras the
        // main screen puts on it.
        main.findViewById(R.id.linear_my_creation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FaceInjuryMyCreation screen = Robolectric.buildActivity(FaceInjuryMyCreation.class, intent).setup().get();
        // The scan finishes asynchronously. idleUntil gives up silently after about 5 s, so a scan
        // that never ends shows up as a failed assertion afterwards, not here.
        TestSupport.idleUntil(() -> !screen.FolderImageStringList.isEmpty()
                || screen.linearEmptyView.getVisibility() == View.VISIBLE);
        return screen;
    }

    private List<String> listed(FaceInjuryMyCreation screen) {
        List<String> paths = new ArrayList<>();
        screen.FolderImageStringList.forEach(item -> paths.add(item.getPath()));
        return paths;
    }

    private View cell(FaceInjuryMyCreation screen, int position) {
        RecyclerView grid = screen.FolderImageListView;
        // Robolectric does no layout pass on its own. Measuring and laying out at 720x1280 makes
        // the RecyclerView bind its holders; without it findViewHolderForAdapterPosition returns
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Returns the image view inside the cell, which is the view the tests click and
        // long-press.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.folderimageview);
    }

    @Test
    public void listsImagesNewestFirstOrShowsEmptyViewAndInfoOnce() throws Exception {
        FaceInjuryMyCreation empty = open();
        // With no files, the empty view shows and the grid is hidden.
        assertEquals(View.VISIBLE, empty.linearEmptyView.getVisibility());
        assertEquals(View.GONE, empty.FolderImageListView.getVisibility());

        List<File> files = creations("a.jpg", "b.png", "c.jpeg");
        // A non-image file in the folder must be skipped, so only three paths are expected.
        new File(creations, "notes.txt").createNewFile();
        FaceInjuryMyCreation screen = open();
        // Expected order c, b, a is newest first by modified time.
        assertEquals(Arrays.asList(files.get(2).getPath(), files.get(1).getPath(), files.get(0).getPath()), listed(screen));
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) screen.FolderImageListView.getLayoutManager()).getSpanCount());
        // Opening with images shows an info dialog once. The second open below shows none, so the
        // latest dialog is still this dismissed one.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.dismiss();

        open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanFillsTheGridsListOnlyOnTheMainThread() throws Exception {
        creations("a.jpg", "b.jpg");
        // The scan's background half runs at once, and its result waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FaceInjuryMyCreation screen = Robolectric.buildActivity(FaceInjuryMyCreation.class).create().get();
        // Right after create the list is still empty, which proves the list is only filled from
        // the main-thread half.
        assertTrue(screen.FolderImageStringList.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.savedImagesAdapter.getItemCount());
    }

    @Test
    public void tapOpensCreationInSharer() throws Exception {
        List<File> files = creations("a.jpg", "b.jpg");
        FaceInjuryMyCreation screen = open();
        // Newest first, the grid is b, a, so position 1 is a.jpg, which is files.get(0).
        cell(screen, 1).performClick();
        Intent sharer = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceInjuryImageSharer.class.getName(), sharer.getComponent().getClassName());
        assertEquals(files.get(0).getPath(), sharer.getStringExtra("imgPath"));
        assertEquals("adpt", sharer.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }

    /** Long presses select two cells that are not next to each other. */
    private FaceInjuryMyCreation openWithFirstAndLastSelected() throws Exception {
        FaceInjuryMyCreation screen = open();
        // Grid is c, b, a, so these presses select c and a and leave b between them unselected.
        cell(screen, 0).performLongClick();
        cell(screen, 2).performLongClick();
        return screen;
    }

    @Test
    public void deletesExactlyTheSelectedCells() throws Exception {
        List<File> files = creations("a.jpg", "b.jpg", "c.jpg");
        FaceInjuryMyCreation screen = openWithFirstAndLastSelected();
        assertTrue(screen.delete.isVisible());

        // Calls the menu handler directly. The positive button confirms the delete, and idling
        // lets the list update that is posted to the main looper run.
        screen.onOptionsItemSelected(screen.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(files.get(1).getPath()), listed(screen));
        assertFalse(files.get(0).exists());
        assertTrue(files.get(1).exists());
        assertFalse(files.get(2).exists());
        // Once the selection is used up, the delete item hides again.
        assertFalse(screen.delete.isVisible());
    }

    @Test
    public void sharesSelectionAndBackClearsItThenReturnsToMain() throws Exception {
        List<File> files = creations("a.jpg", "b.jpg", "c.jpg");
        FaceInjuryMyCreation screen = openWithFirstAndLastSelected();
        assertTrue(screen.share.isVisible());

        screen.onOptionsItemSelected(screen.share);
        // The started activity is a chooser; the actual send intent is wrapped in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> expected = new ArrayList<>();
        // c then a: grid order, which here is also the order of the presses.
        for (File file : Arrays.asList(files.get(2), files.get(0))) {
            // The authority must match the app's provider. The cleared cache makes the URI resolve
            // against this test's folder.
            expected.add(FileProvider.getUriForFile(screen, "comm.fightinjury.photomaker.provider", file));
        }
        assertEquals(expected, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The first back press only clears the selection and starts nothing; the second returns to
        // the main screen.
        screen.onBackPressed();
        assertFalse(screen.share.isVisible());
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onBackPressed();
        assertEquals(FaceInjuryMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
