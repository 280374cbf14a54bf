/*
 * Loads the image at the given path into an ImageView. The share button sends it to other apps
 * through a chooser, as a content URI from FileProvider with read permission granted, so the
 * receiving app can open a file in this app's storage. Back starts the screen the user came from
 * and finishes this one.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

import java.io.File;

/**
 * Shows one saved creation from the extra imgPath and shares it. Back returns to My Creation when
 * the extra from is "adpt", else to the main screen.
 */
public class FaceInjuryImageSharer extends AppCompatActivity {
    String imgPath;
    boolean fromMyCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_imagesharer);
        FaceInjuryUtils.setCustomToolbar(this);
        imgPath = getIntent().getStringExtra("imgPath");
        // Only the exact string "adpt" counts; "crop", a missing extra and anything else give
        // false.
        fromMyCreation = "adpt".equals(getIntent().getStringExtra("from"));

        ImageView imageView = findViewById(R.id.sharer_image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
        findViewById(R.id.share_button).setOnClickListener(v -> {
            // The authority must match the FileProvider declared in the manifest.
            Uri uri = FileProvider.getUriForFile(this, "comm.fightinjury.photomaker.provider", new File(imgPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without the read grant the chosen app could not open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share image using"));
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, fromMyCreation ? FaceInjuryMyCreation.class : FaceInjuryMainActivity.class));
        finish();
    }
}
