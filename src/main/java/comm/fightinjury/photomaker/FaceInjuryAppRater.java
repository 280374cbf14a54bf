/*
 * Builds and shows a rating dialog from a layout the caller supplies. Nothing is stored, so the
 * never and remind me buttons act the same and the dialog can be shown again at any time.
 */
package comm.fightinjury.photomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

/**
 * Shows the rate dialog with the caller's layout and button ids.
 */
public class FaceInjuryAppRater {

    /**
     * Rate now opens the store page of this app; never and remind me only close the dialog. The
     * cancelable flag says whether Back or a touch outside closes it.
     */
    public static void showRateDialog(Activity activity, int layout, int neverId, int remindMeId, int rateNowId, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.findViewById(neverId).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(remindMeId).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(rateNowId).setOnClickListener(v -> {
            dialog.dismiss();
            try {
                // On a device with no app to open the store link, the exception is caught and the
                // tap just closes the dialog.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
            }
        });
        dialog.show();
    }
}
