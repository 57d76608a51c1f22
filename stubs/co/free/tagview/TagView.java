// Stand-in for co.free.tagview.TagView of the tag view library (not among the served packages).
package co.free.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout: a clickable text in a rounded box.
 */
public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        int padding = dp(8);
        setPadding(padding, padding / 2, padding, padding / 2);
        setText(text);
        setClickable(true);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(0x22000000);
        setBackground(background);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
