/*
 * Shows a fading logo at launch, then routes to the next activity from stored session and passcode
 * state. onCreate reads both maps and starts the fade_in animation on the logo. When the animation
 * ends, a short-lived thread waits 100 ms and calls openNextScreen, which picks the target
 * activity.
 */
package com.lanlaza.product.mvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;

import java.util.HashMap;

public class Splash extends AppCompatActivity {

    UserSessionManager sessionManager;
    SettingManager settingManager;
    HashMap<String, String> userDetails, passcodeStatus;
    ImageView logo;
    Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sessionManager = new UserSessionManager(this);
        settingManager = new SettingManager(this);
        // Both maps are read once here, so openNextScreen routes on the state as it was when the
        // splash started.
        userDetails = sessionManager.getUserDetails();
        passcodeStatus = settingManager.getPasscodeStatus();

        logo = findViewById(R.id.ivLogo);
        animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 100 ms pause runs on a new thread rather than in the callback, and the
                // finally block makes openNextScreen run even if the sleep is interrupted.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            openNextScreen();
                        }
                    }
                };
                thread.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        logo.startAnimation(animation);
    }

    private void openNextScreen(){
        // An empty uid entry sends the user to SelectLanguage whatever the passcode state.
        // Otherwise is_passcode equal to "true" routes to Passcode, and any other value to
        // MainActivity. Both keys must be present, because equals is called on each value.
        Intent intent;
        if (userDetails.get("uid").equals("")) {
            intent = new Intent(Splash.this, SelectLanguage.class);
        } else {
            if(passcodeStatus.get("is_passcode").equals("true")){
                intent = new Intent(Splash.this, Passcode.class);
            }
            else {
                intent = new Intent(Splash.this, MainActivity.class);
            }

        }
        startActivity(intent);
        // Applied right after startActivity so the next screen slides in from the right while this
        // one slides out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
