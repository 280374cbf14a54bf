/*
 * Shows a splash layout for COUNTER seconds, then opens FaceInjuryMainActivity and closes itself.
 * The countdown is cancelled in onStop and started again in onRestart.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import comm.fightinjury.photomaker.R;

public class FaceInjurySplashScreen extends Activity {
    long COUNTER = 2;
    CountDownTimer timer;

    public void createTimer(long seconds){
        // Runs for seconds × 1000 ms with 1000 ms ticks, and onTick does nothing; with COUNTER at
        // 2, main opens after 2000 ms.
        timer = new CountDownTimer(seconds*1000,1000){
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                Intent intent = new Intent(FaceInjurySplashScreen.this, FaceInjuryMainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from main does not
                // return here.
                finish();
            }
        }.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_splashscreen);
        createTimer(COUNTER);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the user leaves, main does not open by itself; it opens a full delay after a return.
        timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        createTimer(COUNTER);
    }
}
