/*
 * Shows a full-screen splash with a fading logo while an interstitial ad loads, then opens
 * MainActivity and finishes. onCreate jumps straight to MainActivity when MainActivity.sActive is
 * set. Otherwise it binds views and calls loadAd. loadAd picks one of two AdManager loaders,
 * starts the logo fade and schedules a 3200 ms fallback. A loaded ad shows a hint and navigates
 * 1500 ms later. Whichever posted task runs first wins, because navigateToMain acts only once
 * through the launched flag, and back presses are ignored.
 */
package com.music.player.download.mp3.offline.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebookmy.audience.ads.interstitial.InterstitialAd;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;

public class WelcomeActivity extends AppCompatActivity {

  @BindView(R.id.logo_iv)
  ImageView logoIv;
  /**
   * Set by the first navigateToMain call, so the ad timer and the fallback timer cannot both start
   * MainActivity.
   */
  private boolean launched = false;
  @BindView(R.id.ad_hint)
  TextView adHintTv;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The window feature must be requested before setContentView adds content, which is why it
    // comes first here.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Returns before setContentView, so when MainActivity is already running no views are bound,
    // no ad is loaded and no timers are posted.
    if (MainActivity.sActive) {
      navigateToMain();
      return;
    }

    setContentView(R.layout.activity_welcome);

    bindViews();
    loadAd();
  }

  protected void bindViews() {
    ButterKnife.bind(this);
  }

  protected void loadAd() {

    // randomGroupEnabled only chooses which loader runs; both listeners react to a loaded ad in
    // the same way.
    if (AdManager.getInstance().randomGroupEnabled) {
      AdManager.getInstance().loadInterstitial(this, new AdManager.InterstitialListener() {
        @Override
        public void onInterstitialLoaded(InterstitialAd interstitialAd) {
          // Example: an ad loaded at 800 ms navigates at 2300 ms, before the 3200 ms fallback. One
          // loaded at 2500 ms would navigate at 4000 ms, but the fallback has already set
          // launched, so nothing happens.
          if (adHintTv != null) {
            adHintTv.setVisibility(View.VISIBLE);
            adHintTv.postDelayed(new Runnable() {
              @Override
              public void run() {
                navigateToMain();
              }
            }, 1500);
          }
        }

        // A failed ad needs no handling here: the 3200 ms fallback still leaves the splash.
        @Override
        public void onAdFailed() {

        }
      });
    } else {
      AdManager.getInstance().loadInterstitialAlt(this, new AdManager.InterstitialListener() {
        @Override
        public void onInterstitialLoaded(InterstitialAd interstitialAd) {
          if (adHintTv != null) {
            adHintTv.setVisibility(View.VISIBLE);
            adHintTv.postDelayed(new Runnable() {
              @Override
              public void run() {
                navigateToMain();
              }
            }, 1500);
          }
        }

        @Override
        public void onAdFailed() {

        }
      });
    }

    // post runs the fade from the message queue after onCreate has returned, not inside it.
    logoIv.post(new Runnable() {
      @Override
      public void run() {
        startLogoAnimation();
      }
    });
    // Fallback exit, so the splash ends even if the ad never loads or fails.
    logoIv.postDelayed(new Runnable() {
      @Override
      public void run() {
        navigateToMain();
      }
    }, 3200);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * Fades the logo from alpha 0 to 1 over 1500 ms at a constant rate. The listener makes the logo
   * visible as the fade starts, and the other callbacks do nothing.
   */
  private void startLogoAnimation() {
    ValueAnimator alphaAnim = ObjectAnimator.ofFloat(logoIv, "alpha", 0, 1);
    alphaAnim.setDuration(1500);
    AnimatorSet animSet = new AnimatorSet();
    animSet.setInterpolator(new LinearInterpolator());
    animSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        logoIv.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationEnd(Animator animation) {

      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    animSet.play(alphaAnim);
    animSet.start();
  }

  /**
   * The only exit from the splash. The launched check makes repeated calls from the delayed
   * runnables harmless.
   */
  private void navigateToMain() {
    if (!launched) {
      launched = true;
      MainActivity.start(this);
      // Finishing removes the splash from the back stack, so Back in MainActivity does not return
      // here.
      finish();
    }
  }

  /**
   * Left empty so Back cannot close the splash before navigateToMain runs.
   */
  @Override public void onBackPressed() {

  }
}
