/*
 * Shows the privacy policy page bundled with the app in a WebView under the custom toolbar, with
 * JavaScript enabled for that page.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

public class FaceInjuryPrivacyPolicy extends AppCompatActivity {
    WebView PrivacyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_privacypolicy);
        FaceInjuryUtils.setCustomToolbar(this);
        PrivacyWebView = findViewById(R.id.PrivacyWebView);
        PrivacyWebView.getSettings().setJavaScriptEnabled(true);
        PrivacyWebView.loadUrl("file:///android_asset/apppolicy.html");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
