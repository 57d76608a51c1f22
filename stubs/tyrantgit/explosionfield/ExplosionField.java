// Stand-in for tyrantgit.explosionfield.ExplosionField of ExplosionField (not among the served packages).
package tyrantgit.explosionfield;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An overlay over an activity's window that animates views away. A view shrinks and fades out,
 * then gets its size and opacity back a moment later: the rows it is used on are deleted meanwhile
 * and their views are reused for other rows.
 */
public class ExplosionField extends View {
    private static final long DURATION = 150;
    private static final long RESTORE_DELAY = 150;

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        ExplosionField explosionField = new ExplosionField(activity);
        rootView.addView(explosionField, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    /**
     * Unlike the ExplosionField library, which draws particle debris on its overlay and leaves the
     * view shrunk and invisible, this stub draws nothing and restores the view 150 ms later.
     */
    public void explode(final View view) {
        view.animate().cancel();
        view.animate()
                .setDuration(DURATION)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setScaleX(1f);
                                view.setScaleY(1f);
                                view.setAlpha(1f);
                            }
                        }, RESTORE_DELAY);
                    }
                })
                .start();
    }
}
