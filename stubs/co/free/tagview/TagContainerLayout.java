// Stand-in for co.free.tagview.TagContainerLayout of the tag view library (not among the served packages).
package co.free.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A tag cloud: one TagView per tag, laid out in rows that wrap at the layout's width. A click on a
 * tag calls onTagClick with its position and text, a long click onTagLongClick.
 */
public class TagContainerLayout extends ViewGroup {
    private final int spacing;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is a fixed 6 dp and attrs are never read here, whereas the library takes tag
        // gaps, colours and other styling from XML attributes.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String text = tags.get(i);
            TagView tagView = new TagView(getContext(), text);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(position, text);
                    }
                }
            });
            // No tag in this stub shows a cross, so onTagCrossClick is never called. The library
            // calls it when a tag's cross icon is tapped, if crosses are turned on.
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onTagLongClick(position, text);
                    }
                    return true;
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > contentWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > contentWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
