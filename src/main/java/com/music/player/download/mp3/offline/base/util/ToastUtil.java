/*
 * Shows toast messages through one shared Toast that is created on the main thread. init must run
 * first, because it stores the handler that showShort and showLong post to. Each show call records
 * the text and duration in static fields and reschedules a single runnable. That runnable reads
 * those fields when it runs, so rapid calls coalesce into one toast with the latest values.
 */
package com.music.player.download.mp3.offline.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;
    /**
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    private static int duration = Toast.LENGTH_LONG;
    private static Handler handler;
    private static String message;
    /**
     * Does nothing if the toast has not been created yet, for example when a show request runs
     * before init's posted task.
     */
    private static final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (ToastUtil.toast != null) {
                ToastUtil.toast.setDuration(ToastUtil.duration);
                ToastUtil.toast.setText(ToastUtil.message);
                ToastUtil.toast.show();
            }
        }
    };
    private static Toast toast;

    public static void init(final Context ctx) {
        context = ctx.getApplicationContext();
        // The toast is built once. Later init calls only replace the stored context and create no
        // new handler.
        if (toast == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Toast creation is posted to the main looper so init can be called from any
                    // thread.
                    ToastUtil.toast = Toast.makeText(ctx.getApplicationContext(), "", Toast.LENGTH_SHORT);
                    ToastUtil.toast.setGravity(Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    // Debounces toasts: only the last message posted within 100 ms is shown.
    private static void showToast(int newDuration, String text) {
        // Empty or null text is ignored and leaves any pending toast untouched.
        if (!TextUtils.isEmpty(text)) {
            duration = newDuration;
            message = text;
            // Removing the pending runnable before reposting restarts the 100 ms delay on every
            // call.
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, 100L);
        }
    }

    public static void showShort(String text) {
        showToast(Toast.LENGTH_SHORT, text);
    }

    public static void showLong(String text) {
        showToast(Toast.LENGTH_LONG, text);
    }
}
