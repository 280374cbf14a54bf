/*
 * Shows the app's saved images as a three-column grid, lets the user select several to delete or
 * share, and puts an interstitial ad in front of leaving the screen. onCreate sets up the banner,
 * the image loader and the adapter, then GetCreation finds the folder and fills
 * FolderImageStringList through getCreationFiles. Selection state lives in three places that must
 * change together: each model's checked flag, the path list, and hashMap from path to position.
 * menuVisibility drives the delete and share items from path, so it needs onCreateOptionsMenu to
 * have run first.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comm.fightinjury.photomaker.FaceInjurySelectedImagesModel;
import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FaceInjuryMyCreation extends AppCompatActivity {
    /**
     * Backing list for the grid; rebuilt by getCreationFiles, shrunk by deletions, and read
     * directly by the adapter.
     */
    ArrayList<FaceInjurySelectedImagesModel> FolderImageStringList = new ArrayList<>();
    RecyclerView FolderImageListView;
    ImageLoader imgLoader;
    LinearLayout linearEmptyView;
    FolderImageListAdapter savedImagesAdapter;
    /**
     * Paths of the selected images in the order they were picked; while non-empty the grid is in
     * selection mode, which changes what a tap and the back button do.
     */
    ArrayList<String> path = new ArrayList<>();
    MenuItem delete, share;
    String message;
    /**
     * Maps each selected path to the adapter position it had when it was selected; deletion uses
     * it to find the row to drop.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>();
    String TAG = "adsLog";

    /**
     * A loaded interstitial ready to show, or null if none has loaded yet, loading failed, or it
     * has already been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Starts one asynchronous load; until onAdLoaded runs, showFullScreen finds null and skips the
     * ad.
     */
    public void loadFullScreen() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Runs callback after the ad is dismissed or fails to show, or at once when no ad is loaded,
     * so the caller's navigation happens whether or not an ad appears.
     */
    public void showFullScreen(InterstitialCallback callback) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    callback.callBack();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    callback.callBack();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Dropping the reference once shown makes each loaded ad single-use;
                    // loadFullScreen is only called from onCreate here, so later calls go straight
                    // to the callback.
                    mInterstitialAd = null;
                }
            });
            mInterstitialAd.show(FaceInjuryMyCreation.this);
        } else {
            callback.callBack();
        }
    }

    /**
     * Continuation run when the interstitial step is over.
     */
    interface InterstitialCallback {
        void callBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_mycreation);

        // Sets a static flag in FaceInjuryUtils marking that this screen was opened.
        FaceInjuryUtils.fromMycreation = true;
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras; the NullPointerException is caught
        // and message becomes "no". A bundle without the "fromMain" key gives null instead.
        try {
            message = bundle.getString("fromMain");
        } catch (final NullPointerException e) {
            message = "no";
        }
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        loadFullScreen();
        FaceInjuryUtils.setCustomToolbar(this);

        linearEmptyView = findViewById(R.id.linear_empty_view);
        FolderImageListView = findViewById(R.id.FolderImageListView);
        // ImageLoader is a process-wide singleton; init gives it memory and disk caching and
        // clears each view before loading, so a recycled cell does not keep showing an earlier
        // image.
        imgLoader  = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader.init(config);
        // Three columns; onBindViewHolder sizes each cell's height to about a third of the screen
        // width.
        FolderImageListView.setLayoutManager(new GridLayoutManager(this,3));
        savedImagesAdapter = new FolderImageListAdapter(FolderImageStringList);
        FolderImageListView.setAdapter(savedImagesAdapter);
        // The folder is found off the main thread. The list the adapter shows is filled and the
        // adapter notified in onPostExecute, on the main thread.
        new GetCreation().execute();
    }

    /**
     * doInBackground only resolves the folder into file; listing the files and touching the
     * adapter and views happen in onPostExecute on the main thread.
     */
    private class GetCreation extends AsyncTask<Void,Void,Void>{
        File file;
        @Override
        protected Void doInBackground(Void... voids) {
            file = FaceInjuryUtils.getCreationDir(FaceInjuryMyCreation.this, FaceInjuryMainActivity.app_folder_name);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getCreationFiles(file.getAbsolutePath());
            savedImagesAdapter.notifyDataSetChanged();
            // The hint appears once: FirstTime is cleared and instruction shown only when two or
            // more images exist, so with a single image the hint waits for a later visit that
            // finds at least two.
            if (FolderImageStringList.size() > 0) {
                SharedPreferences prefs = getSharedPreferences("MY_PREFENCES", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if(prefs.getBoolean("FirstTime",true)){
                    if(FolderImageStringList.size() >= 2){
                        editor.putBoolean("FirstTime",false);
                        editor.apply();
                        instruction();
                    }
                }
            } else {
                // With no images the grid is swapped for the empty-state view.
                FolderImageListView.setVisibility(View.GONE);
                linearEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the list with the .jpg, .jpeg and .png files in fpath, newest first. The suffix
     * test is case-sensitive, so "a.JPG" is left out. listFiles returns null when fpath is not a
     * readable directory, and the list then stays empty.
     */
    public void getCreationFiles(String fpath){
        FolderImageStringList.clear();
        Log.e("thum","path : "+fpath);
        File[] allCreation = new File(fpath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png");
            }
        });
        // Zero or one file needs no ordering.
        if (allCreation != null && allCreation.length > 1) {
            // Newest first
            Arrays.sort(allCreation, (f1, f2) -> {
                long k = f1.lastModified();
                long l = f2.lastModified();
                // Descending by lastModified: with f1 at 200 and f2 at 100, l < k gives -1, so the
                // newer f1 sorts first.
                return (l < k) ? -1 : ((k < l) ? 1 : 0);
            });
        }
        if(allCreation != null)
            for (int i = 0; i < allCreation.length; i++) {
                FaceInjurySelectedImagesModel imageModel = new FaceInjurySelectedImagesModel();
                imageModel.setPath(allCreation[i].getPath());
                FolderImageStringList.add(imageModel);
            }
        Log.e("thum","allVideo size : "+FolderImageStringList.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mycreation_menu, menu);
        delete = menu.findItem(R.id.action_delete);
        share = menu.findItem(R.id.action_share);
        Drawable delD = ResourcesCompat.getDrawable(getResources(),R.drawable.ic_rubbish_bin_delete_button, null);
        // mutate gives this drawable its own state, so the white tint does not spread to other
        // users of the same icon resource.
        delD.mutate().setColorFilter(getResources().getColor(R.color.whitecolorvalue), PorterDuff.Mode.SRC_IN);
        delete.setIcon(delD);
        Drawable shareD = ResourcesCompat.getDrawable(getResources(),R.drawable.ic_share, null);
        shareD.mutate().setColorFilter(getResources().getColor(R.color.whitecolorvalue), PorterDuff.Mode.SRC_IN);
        share.setIcon(shareD);
        // Both items start hidden; menuVisibility shows delete and share once something is selected.
        delete.setVisible(false);
        share.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delete and share are visible only while at least one path is selected.
     */
    public void menuVisibility(){
        // delete and share are assigned in onCreateOptionsMenu, so this must not run before the
        // menu exists.
        if(path.size() > 0){
            delete.setVisible(true);
            share.setVisible(true);
        } else {
            delete.setVisible(false);
            share.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Deletion waits for confirmation; "No" closes the dialog and keeps the selection.
            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you  want to delete selected item(s)?");
                builder.setNegativeButton("No", (dialog, i) -> {
                });
                builder.setPositiveButton("Yes", (dialog, i) -> {
                    // path is rebuilt from the keys of the map that FaceInjuryUtils.sortByValue
                    // returns, so files are handled in that map's key order.
                    Map<String, Integer> sortedSelection = FaceInjuryUtils.sortByValue(hashMap);
                    path.clear();
                    for (String key : sortedSelection.keySet()) {
                        path.add(key);
                    }
                    for (int k = 0; k < path.size(); k++) {
                        if (sortedSelection.containsKey(path.get(k))) {
                            File file = new File(path.get(k));
                            // A file already missing from disk is skipped and its row kept; a
                            // failed delete is only logged.
                            if (file.exists()) {
                                if (file.delete()) {
                                    Log.e("delete", "file deleted....");
                                    // Unboxing to int makes the next call use List.remove(int),
                                    // removing by index rather than by object.
                                    int pos = hashMap.get(path.get(k));
                                    FolderImageStringList.remove(pos);
                                } else {
                                    Log.e("delete", "file not deleted....");
                                }
                            }
                        }
                    }
                    // The whole selection is cleared afterwards, including any entries whose
                    // delete failed, and the menu items are hidden again.
                    hashMap.clear();
                    path.clear();
                    savedImagesAdapter.notifyDataSetChanged();
                    if (FolderImageStringList.size() == 0) {
                        FolderImageListView.setVisibility(View.GONE);
                        linearEmptyView.setVisibility(View.VISIBLE);
                    }
                    menuVisibility();
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Confirmation");
                alert.show();
                break;

            // Sends every selected image in one ACTION_SEND_MULTIPLE intent. FileProvider turns
            // each path into a content Uri under the given authority, which must match the app's
            // declared provider, and the read-permission flag lets the receiving app open them.
            case R.id.action_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/jpg");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (String s : path) {
                    Uri uri = FileProvider.getUriForFile(this, "comm.fightinjury.photomaker.provider", new File(s));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUris.add(uri);
                }
                // Putting the list under EXTRA_STREAM replaces the single Uri the loop last stored
                // under the same key.
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
        }
        // Also reached for the two handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * One-time hint dialog, called from GetCreation the first time two or more images are found.
     */
    private void instruction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Long press to image for share or delete multiple item(s).");
        builder.setPositiveButton("Ok", (dialog, i) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle("Info");
        alert.show();
    }

    /**
     * The list passed to the constructor is not stored; every method reads the activity's
     * FolderImageStringList, so changes there appear after notifyDataSetChanged.
     */
    class FolderImageListAdapter extends RecyclerView.Adapter<FolderImageListAdapter.MyViewHolder> {
        private int width;
        private int height;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout selector,main;
            public ImageView folderimageview;

            public MyViewHolder(View view) {
                super(view);
                folderimageview = view.findViewById(R.id.folderimageview);
                selector = view.findViewById(R.id.selector);
                main = view.findViewById(R.id.main);
            }
        }

        /**
         * Screen size is measured once here and reused for every cell.
         */
        public FolderImageListAdapter(ArrayList<FaceInjurySelectedImagesModel> imagesList) {
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display disp = wm.getDefaultDisplay();
            final Point size = new Point();
            disp.getSize(size);
            width = size.x;
            height = size.y;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.faceinjury_customcreationitem, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            ViewGroup.LayoutParams layoutParams = holder.main.getLayoutParams();
            // Cell height is a third of the screen width minus 10 dp in pixels; if 10 dp converts
            // to 30 px, a 1080 px wide screen gives 360 − 30 = 330 px.
            layoutParams.height = (width/3) - ((int)FaceInjuryUtils.convertDpToPixel(10, FaceInjuryMyCreation.this));
            holder.main.setLayoutParams(layoutParams);
            String imgPath = Uri.decode(Uri.fromFile(new File(FolderImageStringList.get(position).getPath())).toString());
            ImageLoader.getInstance().displayImage(imgPath, holder.folderimageview);

            // The overlay shows only in selection mode and on checked items; a recycled holder
            // must be set to GONE explicitly or it keeps an old overlay.
            holder.selector.setVisibility(path.isEmpty() ? View.GONE : FolderImageStringList.get(position).isChecked() ? View.VISIBLE : View.GONE);
            holder.folderimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("abc", "add click position :: " + position);
                    // Outside selection mode a tap opens the image in FaceInjuryImageSharer after
                    // the interstitial step and finishes this screen; inside it, a tap toggles
                    // selection the same way a long press does.
                    if(path.size() == 0){
                        showFullScreen(new InterstitialCallback() {
                            @Override
                            public void callBack() {
                                Intent intent = new Intent(getApplicationContext(), FaceInjuryImageSharer.class);
                                intent.putExtra("imgPath", FolderImageStringList.get(position).getPath());
                                intent.putExtra("from", "adpt");
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        holder.selector.setVisibility(View.VISIBLE);
                        // Toggling keeps the model flag, path, hashMap and the menu in step;
                        // unchecking removes the path and its map entry.
                        FolderImageStringList.get(position).setChecked(!FolderImageStringList.get(position).isChecked());
                        if (FolderImageStringList.get(position).isChecked()) {
                            holder.selector.setVisibility(View.VISIBLE);
                            path.add(FolderImageStringList.get(position).getPath());
                            hashMap.put(FolderImageStringList.get(position).getPath(), position);
                            menuVisibility();
                        } else {
                            holder.selector.setVisibility(View.GONE);
                            path.remove(FolderImageStringList.get(position).getPath());
                            hashMap.remove(FolderImageStringList.get(position).getPath());
                            menuVisibility();
                        }
                    }
                }
            });

            // A long press toggles selection and, when path was empty, enters selection mode.
            // Returning true consumes the press, so the click listener does not also fire.
            holder.folderimageview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("abc", "add long click position :: " + position);

                    holder.selector.setVisibility(View.VISIBLE);
                    FolderImageStringList.get(position).setChecked(!FolderImageStringList.get(position).isChecked());
                    if (FolderImageStringList.get(position).isChecked()) {
                        holder.selector.setVisibility(View.VISIBLE);
                        path.add(FolderImageStringList.get(position).getPath());
                        hashMap.put(FolderImageStringList.get(position).getPath(), position);
                        menuVisibility();
                    } else {
                        holder.selector.setVisibility(View.GONE);
                        path.remove(FolderImageStringList.get(position).getPath());
                        hashMap.remove(FolderImageStringList.get(position).getPath());
                        menuVisibility();
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return FolderImageStringList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * With nothing selected, back goes through the interstitial step, opens FaceInjuryMainActivity
     * and finishes; super is not called, so the default back action is replaced. With a selection,
     * back only clears it from all three places and redraws the grid.
     */
    @Override
    public void onBackPressed() {
        if(path.isEmpty()) {
            showFullScreen(new InterstitialCallback() {
                @Override
                public void callBack() {
                    startActivity(new Intent(FaceInjuryMyCreation.this, FaceInjuryMainActivity.class));
                    finish();
                }
            });
        } else {
            path.clear();
            hashMap.clear();
            menuVisibility();
            for (int i = 0; i < FolderImageStringList.size(); i++) {
                FolderImageStringList.get(i).setChecked(false);
            }
            savedImagesAdapter.notifyDataSetChanged();
        }
    }
}
