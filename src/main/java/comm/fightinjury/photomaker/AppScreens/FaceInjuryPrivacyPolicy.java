package comm.fightinjury.photomaker.AppScreens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import comm.fightinjury.photomaker.R;

/**
 * Shows the bundled policy page from assets in a WebView.
 */
public class FaceInjuryPrivacyPolicy extends AppCompatActivity {
    WebView PrivacyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_privacypolicy);
        findById();
        PrivacyWebView = findViewById(R.id.PrivacyWebView);
        // The asset page is loaded with JavaScript enabled.
        PrivacyWebView.getSettings().setJavaScriptEnabled(true);
        PrivacyWebView.loadUrl("file:///android_asset/apppolicy.html");
    }

    private void findById() {
        //To set Custom Toolbar instead of default Toolbar
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.whitecolorvalue));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_arrow_angle, null);
        upArrow = DrawableCompat.wrap(upArrow);
        DrawableCompat.setTint(upArrow, getResources().getColor(R.color.whitecolorvalue));
        toolbar.setNavigationIcon(upArrow);
        // The toolbar arrow goes through onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
