/*
 * Static helpers used by several screens. They find and create the creations folder for the
 * running API level, order position maps for removal, set up the common toolbar and convert dp to
 * pixels. The only state is the static fromMycreation flag, shared between screens.
 */
package comm.fightinjury.photomaker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the screens.
 */
public class FaceInjuryUtils {
    /**
     * True while the user came through My Creation; the main screen resets it.
     */
    public static boolean fromMycreation = false;

    /**
     * The creations folder on API 30 and up: name under the app's external Pictures folder,
     * created if missing.
     */
    public static File getStorageDir30(Context context, String name) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The creations folder: on API 30 and above it comes from getStorageDir30. Below that it is a
     * folder of that name on external storage, created if missing.
     */
    public static File getCreationDir(Context context, String name) {
        // SDK_INT above Q means API 30 or newer. There the folder is inside the app's own external
        // storage, while older levels use a folder at the root of external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return getStorageDir30(context, name);
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/" + name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns the entries ordered by value, highest first. My Creation removes list entries at
     * these positions one after another, so the highest must go first.
     */
    public static Map<String, Integer> sortByValue(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        // Comparing e2 to e1 gives descending order: for {a=2, b=5, c=0} the result iterates b, a,
        // c. List.sort is stable, so equal values keep the input map's iteration order.
        entries.sort((e1, e2) -> e2.getValue().compareTo(e1.getValue()));
        // A LinkedHashMap iterates in insertion order, which carries the sorted order to the
        // caller.
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * Sets the screen's custom tool_bar in place of the default one: no title, and a white back
     * arrow that goes through onBackPressed, so it behaves like the system back button.
     */
    public static void setCustomToolbar(AppCompatActivity activity) {
        // The layout must already be set, since tool_bar is looked up among the activity's views.
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(activity.getResources().getColor(R.color.whitecolorvalue));
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_left_arrow_angle, null);
        // Wrapping lets the tint apply on older API levels.
        upArrow = DrawableCompat.wrap(upArrow);
        DrawableCompat.setTint(upArrow, activity.getResources().getColor(R.color.whitecolorvalue));
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by the display density, so 24 dp at density 2 gives 48 pixels. The result is
        // not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
