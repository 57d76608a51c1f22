/*
 * Shows a one-screen rating prompt and throttles it through the default SharedPreferences. show
 * checks a stored next-allowed time and starts this activity; each button stores a new time as
 * Gson JSON and then finishes. init must run first, because the static helpers read preferences
 * through the context it keeps and the delay it stores. show replaces the static callback each
 * time, so only the latest caller hears the answer.
 */
package com.music.player.download.mp3.offline.base.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.music.player.download.mp3.offline.R;

/**
 * The rating prompt: title, message and Rate, Later and Cancel. Rate puts the next prompt off for
 * good, Later and Cancel by the days given to init, kept as RateBean.nextTime in the default
 * preferences.
 */
public class RatingActivity extends AppCompatActivity {
    private static final String KEY_RATE = "rate_bean";
    /**
     * An application context, so keeping it in a static field does not hold on to an activity.
     */
    private static Context appContext;
    private static int delayDays;
    /**
     * Static, so the listener given to show reaches the started activity without passing through
     * the Intent.
     */
    private static RateCallback callback;

    public interface RateCallback {
        void onRate();

        void onLater();

        void onCancel();
    }

    public static void init(Context context, int days) {
        appContext = context.getApplicationContext();
        delayDays = days;
    }

    /**
     * Does nothing while the put-off time of an earlier Later or Cancel has not passed.
     */
    public static void show(Context context, String title, String message, RateCallback rateCallback) {
        if (System.currentTimeMillis() < loadRateBean().nextTime) {
            return;
        }
        callback = rateCallback;
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // Lets show be called with a non-activity context, such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static RateBean loadRateBean() {
        String json = prefs().getString(KEY_RATE, "");
        // An empty stored string gives null from Gson, which is replaced by a fresh RateBean.
        RateBean bean = new Gson().fromJson(json, RateBean.class);
        return bean == null ? new RateBean() : bean;
    }

    private static void putOffUntil(long nextTime) {
        RateBean bean = new RateBean();
        bean.nextTime = nextTime;
        prefs().edit().putString(KEY_RATE, new Gson().toJson(bean)).apply();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prompt shows its own title; the dialog theme's window title would repeat the label.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rating);
        ((TextView) findViewById(R.id.rate_title_tv)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.rate_message_tv)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app first. When no app handles that scheme, startActivity
                    // throws and the web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // currentTimeMillis never reaches Long.MAX_VALUE, so after Rate, show always
                // returns early.
                putOffUntil(Long.MAX_VALUE);
                if (callback != null) {
                    callback.onRate();
                }
                finish();
            }
        });
        View.OnClickListener putOffListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 24L makes the product a long, so large day counts do not overflow int; for
                // example, 3 days gives 3 × 86400000 = 259200000 ms past now.
                putOffUntil(System.currentTimeMillis() + delayDays * 24L * 60 * 60 * 1000);
                if (callback != null) {
                    // One listener serves both buttons, and the view id picks the callback: any
                    // view other than Later counts as Cancel.
                    if (v.getId() == R.id.later_btn) {
                        callback.onLater();
                    } else {
                        callback.onCancel();
                    }
                }
                finish();
            }
        };
        findViewById(R.id.later_btn).setOnClickListener(putOffListener);
        findViewById(R.id.cancel_btn).setOnClickListener(putOffListener);
    }
}
