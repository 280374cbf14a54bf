package comm.fightinjury.photomaker.AppScreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import comm.fightinjury.photomaker.R;

public class FaceInjurySplashScreen extends Activity {
    /**
     * Delay in seconds before the main screen opens.
     */
    long COUNTER = 2;

    public void createTimer(long seconds){
        // With COUNTER = 2 this runs for 2000 ms with 1 s ticks. Only onFinish acts.
        new CountDownTimer(seconds*1000,1000){
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                Intent intent = new Intent(FaceInjurySplashScreen.this, FaceInjuryMainActivity.class);
                startActivity(intent);
            }
        }.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_splashscreen);
        createTimer(COUNTER);
    }
}
