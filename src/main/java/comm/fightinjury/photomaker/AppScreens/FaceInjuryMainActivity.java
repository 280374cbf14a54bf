/*
 * Runs the start screen of a photo editor. It loads a banner ad, sets up the shared image loader,
 * and wires three entry points: start editing, my creations, and a menu popup. Starting the editor
 * checks the storage or media permission that fits the running API level, then looks for a marker
 * zip in internal storage. If the marker is absent, AssetDataZipFile copies and extracts the
 * bundled asset zip in the background before the camera or gallery chooser opens. The chosen photo
 * returns through onActivityResult, is compressed into the static userImageBitmap, and is handed
 * to the cropper activity while this one finishes.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comm.fightinjury.photomaker.FaceInjuryAppRater;
import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that a permanently denied request can send the user
 * to the app settings screen.
 */
public class FaceInjuryMainActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * linear_userimagedialog is an in-layout panel used as the camera or gallery chooser.
     * methodto_select_userimage shows it, and the chooser buttons, its close icon and
     * onBackPressed hide it.
     */
    LinearLayout start_editor, linear_userimagedialog, linearMyCreation;
    /**
     * Static and set from a string resource in onCreate, so it holds a value only after this
     * activity has been created at least once in the process.
     */
    public static String app_folder_name;
    /**
     * The camera output file name, resolved against getFilesDir() or external storage where it is
     * used.
     */
    public static final String CameraFileName = "temp_photo.jpeg";
    /**
     * Set when the camera button is pressed and read when result 555 arrives. It is also saved and
     * restored through the instance state bundle.
     */
    File CameraFile;
    /**
     * Content URI from FileProvider that points at CameraFile and is passed to the camera as its
     * output target.
     */
    Uri capturedImageUri;
    PopupWindow PrivacyPolicyPopupWindow;
    ImageLoader imgLoader;

    ImageView PrivacyPolicyMoreImage;
    /**
     * Set to true when the gallery grant arrives and to false when the camera grant arrives in
     * onRequestPermissionsResult.
     */
    boolean isgalleryclicked = false;
    /**
     * Static hand-off to the cropper activity, assigned just before that activity is started.
     */
    public static Bitmap userImageBitmap;
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perms) {
        // Answers false for every permission, overriding the platform answer for this activity.
        return false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing here. Only a permission denied with "don't ask again" opens
        // the settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this instance, so its output file is kept for the next one.
        outState.putSerializable("CameraFile", CameraFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_main);
        // When the activity is recreated while the camera is still open, this restores the file
        // the camera writes to. On a fresh start the field stays null until the camera button is
        // pressed.
        if (savedInstanceState != null) {
            CameraFile = (File) savedInstanceState.getSerializable("CameraFile");
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // Clears the shared fromMycreation flag each time this screen is created.
        FaceInjuryUtils.fromMycreation = false;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        linear_userimagedialog = findViewById(R.id.linear_userimagedialog);
        PrivacyPolicyMoreImage = findViewById(R.id.PrivacyPolicyMoreImage);
        start_editor = findViewById(R.id.start_editor);
        linearMyCreation = findViewById(R.id.linear_my_creation);

        // imgLoader and the init call below refer to the same process-wide singleton, configured
        // here with memory and disc caching on.
        imgLoader = ImageLoader.getInstance();


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();

        ImageLoaderConfiguration imageLoaderConfiguration =
                new ImageLoaderConfiguration.Builder(FaceInjuryMainActivity.this)
                        .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);

        app_folder_name = getResources().getString(R.string.app_folder_name);

        // Chooses the permission by API level. API 33 and up uses READ_MEDIA_IMAGES with request
        // code 31. API 30 to 32 (above Q) uses READ_EXTERNAL_STORAGE with code 31. API 23 to 29
        // uses WRITE_EXTERNAL_STORAGE with code 3. Below 23 there is no runtime check. For
        // example, API 31 takes the second branch.
        start_editor.setOnClickListener(v -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String perm = Manifest.permission.READ_MEDIA_IMAGES;
                if (EasyPermissions.hasPermissions(FaceInjuryMainActivity.this, perm))
                {
                    // The copied zip in getFilesDir() is the marker checked before the picker
                    // opens. It takes this name only once its contents are extracted.
                    File file = new File(FaceInjuryMainActivity.this.getFilesDir()+"/"+"Hairstyle_Assets.zip");

                    if (file.exists()) {
                        methodto_select_userimage();

                    } else {
                        // Arguments are the asset name, the zip password and the output name. The
                        // copy is given the same name as the asset, so after extraction it becomes
                        // the marker checked above.
                        new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                    }
                } else
                {

                    // Uses an empty rationale. The grant arrives in onRequestPermissionsResult
                    // under code 31, which repeats the marker check.
                    EasyPermissions.requestPermissions(FaceInjuryMainActivity.this, "", 31, perm);
                }

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
                if (EasyPermissions.hasPermissions(FaceInjuryMainActivity.this, perm))
                {
                    File file = new File(FaceInjuryMainActivity.this.getFilesDir()+"/"+"Hairstyle_Assets.zip");

                    if (file.exists()) {
                        methodto_select_userimage();

                    } else {
                        new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                    }
                } else
                {

                    EasyPermissions.requestPermissions(FaceInjuryMainActivity.this, "", 31, perm);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (EasyPermissions.hasPermissions(FaceInjuryMainActivity.this, perm))
                {
                    File file = new File(FaceInjuryMainActivity.this.getFilesDir() + "/" + "Hairstyle_Assets.zip");

                    if (file.exists()) {
                        methodto_select_userimage();

                    } else {
                        new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                    }
                } else
                {

                    EasyPermissions.requestPermissions(FaceInjuryMainActivity.this, "", 3, perm);
                }
            } else {
                File file = new File(FaceInjuryMainActivity.this.getFilesDir() + "/" + "Hairstyle_Assets.zip");

                if (file.exists()) {
                    methodto_select_userimage();

                } else {
                    new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                }
            }
        });

        // Opens My Creations and finishes this screen, passing the fromMain extra. Only API 23 to
        // 29 needs the write permission first, requested with code 4 and resumed in
        // onRequestPermissionsResult.
        linearMyCreation.setOnClickListener(v -> {


            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
                Intent i = new Intent(FaceInjuryMainActivity.this, FaceInjuryMyCreation.class);
                i.putExtra("fromMain", "yes");
                startActivity(i);
                finish();
            }else   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                } else {
                    Intent i = new Intent(FaceInjuryMainActivity.this, FaceInjuryMyCreation.class);
                    i.putExtra("fromMain", "yes");
                    startActivity(i);
                    finish();
                }

            } else {
                Intent i = new Intent(FaceInjuryMainActivity.this, FaceInjuryMyCreation.class);
                i.putExtra("fromMain", "yes");
                startActivity(i);
                finish();
            }
        });

        // Builds the popup 100 ms after the tap on a Handler created on the UI thread. Each tap
        // creates a new PopupWindow and overwrites the field.
        PrivacyPolicyMoreImage.setOnClickListener(v -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyPopupWindow = new PopupWindow(FaceInjuryMainActivity.this);
                // A non-null background lets outside taps dismiss the popup on older platform
                // versions.
                PrivacyPolicyPopupWindow.setBackgroundDrawable(new BitmapDrawable());


                View popupView = getLayoutInflater().inflate(R.layout.faceinjury_privacy_policy_handler, null);

                PrivacyPolicyPopupWindow.setContentView(popupView);

                TextView policy_ShareThisApp = popupView.findViewById(R.id.policy_ShareThisApp);
                TextView policy_RateUs = popupView.findViewById(R.id.policy_RateUs);
                TextView policy_MoreApps = popupView.findViewById(R.id.policy_MoreApps);
                TextView policy_privacypolicy = popupView.findViewById(R.id.policy_privacypolicy);


                policy_ShareThisApp.setOnClickListener(v -> {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Share text is built from the app name and this package's store page.
                    String shareBody = "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                    PrivacyPolicyPopupWindow.dismiss();
                });

                policy_RateUs.setOnClickListener(v -> {
                    PrivacyPolicyPopupWindow.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                });

                policy_MoreApps.setOnClickListener(v -> {
                    PrivacyPolicyPopupWindow.dismiss();

                    // If no app can handle the store link, the tap does nothing beyond closing the
                    // popup.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.dev_id)));
                        startActivity(intent);

                    } catch (ActivityNotFoundException ignored) {
                    }
                });


                policy_privacypolicy.setOnClickListener(v -> {
                    PrivacyPolicyPopupWindow.dismiss();
                    startActivity(new Intent(FaceInjuryMainActivity.this, FaceInjuryPrivacyPolicy.class));
                });


                // Focusable and outside-touchable, so the popup takes key events and closes on
                // outside taps. It is anchored below the tapped icon, 20 pixels down.
                PrivacyPolicyPopupWindow.setFocusable(true);
                PrivacyPolicyPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                PrivacyPolicyPopupWindow.setOutsideTouchable(true);

                PrivacyPolicyPopupWindow.showAsDropDown(v, 0, 20);

            }
        }, 100));


    }


    /**
     * Shows the chooser panel and binds its listeners again on each call, replacing the earlier
     * ones. The camera path uses request 555 and the gallery path uses 666, both handled in
     * onActivityResult.
     */
    void methodto_select_userimage() {

        linear_userimagedialog.setVisibility(View.VISIBLE);
        final ImageView popup_close;

        final LinearLayout CameraButton, GalleryButton;
        popup_close = findViewById(R.id.popup_close);

        CameraButton = findViewById(R.id.CameraButton);
        GalleryButton = findViewById(R.id.GalleryButton);

        CameraButton.setOnClickListener(view -> {
            // The photo goes to internal storage and is exposed through FileProvider. The
            // authority is the package name plus ".provider", which must match the provider
            // declared for the app.
            CameraFile = new File(FaceInjuryMainActivity.this.getFilesDir(),
                    CameraFileName);

            capturedImageUri = FileProvider.getUriForFile(FaceInjuryMainActivity.this, FaceInjuryMainActivity.this.getPackageName() + ".provider", CameraFile);

            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            startActivityForResult(camera_intent, 555);

            linear_userimagedialog.setVisibility(View.GONE);
        });

        GalleryButton.setOnClickListener(view -> {
            // Picks from the shared images collection. The returned content URI is resolved to a
            // file path in onActivityResult.
            Intent picture_i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            picture_i.setType("image/*");
            startActivityForResult(picture_i, 666);

            linear_userimagedialog.setVisibility(View.GONE);
        });
        popup_close.setOnClickListener(view -> linear_userimagedialog.setVisibility(View.GONE));

    }


    /**
     * Takes a View so it can serve as a layout onClick handler, then opens the privacy policy
     * screen.
     */
    public void privacy(View view) {

        startActivity(new Intent(this, FaceInjuryPrivacyPolicy.class));
    }



    /**
     * Same share text as the popup's share entry, sent through a chooser.
     */
    public void share(View v) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, "Share using"));


    }

    public void more(View v) {
        try {
            // Passes the rate dialog's layout and its three button ids to FaceInjuryAppRater. An
            // ActivityNotFoundException is swallowed.
            FaceInjuryAppRater.showRateDialog(this,R.layout.faceinjury_rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now, true);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and the chooser panel stays hidden.
        if (resultCode == RESULT_OK) {

            if (requestCode == 555) {

                try {

                    // Reads the file the camera wrote. After recreation this is the file restored
                    // from saved state. A failure is only logged, with no toast, and the cropper
                    // does not start.
                    userImageBitmap = new Compressor(this).compressToBitmap(CameraFile);


                        Intent cropIntent = new Intent(FaceInjuryMainActivity.this, FaceInjuryImageCropper.class);


                        startActivity(cropIntent);
                        // Finishing here means that going back from the cropper does not return to
                        // this screen.
                        finish();


                } catch (Exception e) {

                    Log.e("err1", e.getMessage() + "-");
                }

            } else if (requestCode == 666) {
                // Handler2 is tried first and handler1 only if handler2 throws. If both throw,
                // path stays null, new File(null) throws NullPointerException, and the catch below
                // shows the toast. No cropper starts when the path or the compression fails.
                String path = null;
                Uri selectedImageUri = data.getData();
                try {
                    path = getGalleryPathHandler2(getApplicationContext(),
                            selectedImageUri);

                } catch (Exception e) {

                    try {
                        path = this.getGalleryPathHandler1(this.getApplicationContext(), selectedImageUri);
                    } catch (Exception e1) {
                    }
                }

                try {
                    userImageBitmap = new Compressor(this).compressToBitmap(new File(path));


                        Intent cropIntent = new Intent(FaceInjuryMainActivity.this, FaceInjuryImageCropper.class);

                        startActivity(cropIntent);
                        finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions is told first and may run onPermissionsDenied. The switch below then
        // handles the same result as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, FaceInjuryMainActivity.this);
        if (grantResults != null) {
            if (grantResults.length > 0) {
                switch (requestCode) {

                    // Codes 31 and 3 come from the start button. A grant resumes the same marker
                    // check and then either opens the chooser or starts the asset extraction.
                    case 31:
                    case 3:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (new File(this.getFilesDir() + "/" + "Hairstyle_Assets.zip").exists()) {
                                methodto_select_userimage();

                            } else {
                                new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                            }
                        } else {
                            Toast.makeText(this, "Please allow permission for gallery", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:

                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            isgalleryclicked = false;


                            if (new File(FaceInjuryMainActivity.this.getFilesDir() + "/" + "Hairstyle_Assets.zip").exists()) {


                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    CameraFile = new File(Environment.getExternalStorageDirectory(),
                                            CameraFileName);
                                } else {
                                    CameraFile = new File(FaceInjuryMainActivity.this.getFilesDir(),
                                            CameraFileName);
                                }


                                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CameraFile));
                                startActivityForResult(camera_intent, 555);

                            } else {

                                new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                            }

                        } else {
                            Toast.makeText(this, "Please allow permission for camera", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Code 4 comes from the My Creations button on API 23 to 29.
                    case 4:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            Intent i = new Intent(FaceInjuryMainActivity.this, FaceInjuryMyCreation.class);
                            i.putExtra("fromMain", "yes");
                            startActivity(i);
                            finish();

                        } else {
                            Toast.makeText(this, "Please allow permission for gallery", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Code 2 opens the gallery picker directly once the marker zip exists.
                    case 2:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            isgalleryclicked = true;
                            if (new File(FaceInjuryMainActivity.this.getFilesDir() + "/" + "Hairstyle_Assets.zip").exists()) {


                                Intent picture_i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                picture_i.setType("image/*");
                                startActivityForResult(picture_i, 666);

                            } else {
                                new AssetDataZipFile("Hairstyle_Assets.zip", "123", "Hairstyle_Assets.zip").execute();
                            }

                        } else {
                            Toast.makeText(this, "Please allow permission for gallery", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }

    }

    /**
     * Reads the DATA column of the picked URI. A null cursor, a missing column or an empty cursor
     * each throw here. The caller reaches this method only after getGalleryPathHandler2 has
     * thrown, and ignores a failure here as well.
     */
    @SuppressLint("NewApi")
    String getGalleryPathHandler1(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }

    }

    /**
     * A null cursor falls back to the URI's own path. If the DATA value is null, this returns null
     * without throwing, so the fallback handler is skipped and the failure surfaces later as the
     * load toast.
     */
    String getGalleryPathHandler2(Context context, Uri uri) {
        String result = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /*
    Copies the bundled asset zip to internal storage and extracts it in the background.
     */
    class AssetDataZipFile extends AsyncTask<String, String, String> {
        /**
         * Set to non-cancelable so the user waits until extraction ends. It is dismissed in
         * onPostExecute after either outcome.
         */
        ProgressDialog loading_popup;
        String zipFileName, password, outputPath;
        /**
         * Written on the background thread and read in onPostExecute. AsyncTask makes the
         * background write visible to the UI thread.
         */
        Boolean isloaded = false;

        AssetDataZipFile(String zipfile_path, String password, String outputPath) {

            zipFileName = zipfile_path;
            this.password = password;
            this.outputPath = outputPath;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_popup = new ProgressDialog(FaceInjuryMainActivity.this);
            loading_popup.setMessage("Data loading. . . ");
            loading_popup.setCancelable(false);
            loading_popup.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Ignores params and uses the values given to the constructor.
            isloaded = unzipfilemethod(zipFileName, password, outputPath);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success opens the chooser right away. Failure shows a toast, and the next tap
            // retries because the marker is still missing.
            if (isloaded)

            {
                methodto_select_userimage();
            } else {
                Toast.makeText(FaceInjuryMainActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
            }

            loading_popup.dismiss();

        }
    }

    /**
     * Copies the asset into getFilesDir() under outputPath plus ".part", extracts it into
     * getFilesDir() itself, and only then renames the copy to outputPath. It returns false on any
     * IOException or ZipException and true otherwise.
     */
    boolean unzipfilemethod(String filePath, String password, String outputPath) {
        AssetManager assetManager = getAssets();
        try {
            // Opens the zip shipped in the app's assets by its asset name.
            InputStream inputStream = assetManager.open(filePath);

            // Example: an output name of Hairstyle_Assets.zip is copied as
            // Hairstyle_Assets.zip.part. The start button does not treat that name as the marker,
            // so an interrupted copy or extraction is retried on the next tap.
            File zipFile = createFilemethod(inputStream, outputPath + ".part");

            try {
                ZipFile zipfile = new ZipFile(zipFile);
                // The password is applied only when zip4j reports the archive as encrypted.
                if (zipfile.isEncrypted()) {
                    zipfile.setPassword(password);
                }
                // Entries are extracted into the root of the files directory, next to the marker.
                zipfile.extractAll(this.getFilesDir() + "/");
                zipFile.renameTo(new File(this.getFilesDir(), outputPath));

            } catch (ZipException e) {
                Log.e("error", e.getMessage());
                return false;
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Copies the stream into the files directory under the given relative name, overwriting any
     * existing file. Try-with-resources closes both streams, including the asset stream passed in.
     * It returns null if the copy fails with an IOException.
     */
    File createFilemethod(InputStream inputStream, String outputPath) {


        File outputFile = new File(this.getFilesDir() + "/" + outputPath);
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(outputFile)) {
            byte buf[] = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            return outputFile;
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return null;
        }
    }

    /**
     * Back first closes the chooser panel if it is open. Otherwise it moves the task to the
     * background instead of finishing, so this activity and its state are kept.
     */
    @Override
    public void onBackPressed() {
        if (linear_userimagedialog.getVisibility() == View.VISIBLE) {
            linear_userimagedialog.setVisibility(View.GONE);
        } else {

            moveTaskToBack(true);

        }
    }
}
