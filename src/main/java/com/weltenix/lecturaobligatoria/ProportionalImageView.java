/*
 * Image view whose measured height follows the drawable's aspect ratio at the width the parent
 * offers; without a drawable it measures like a normal image view.
 */
package com.weltenix.lecturaobligatoria;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = this.getDrawable();
        if (d != null) {
            // keep the drawable's aspect ratio at the available width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math: a 400x300 drawable at width 1080 gives 300*1080/400 = 810 pixels high,
            // and the height spec is ignored.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
