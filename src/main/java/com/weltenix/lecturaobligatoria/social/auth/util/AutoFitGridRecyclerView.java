/*
 * Grid RecyclerView that picks its column count from its measured width and a column width read
 * from the android:columnWidth layout attribute. Construction installs a one-span
 * GridLayoutManager, and when a column width is set, each measure pass recomputes the span count
 * on that same manager.
 */
package com.weltenix.lecturaobligatoria.social.auth.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridRecyclerView extends RecyclerView {
    private GridLayoutManager manager;
    /**
     * Column width in pixels; stays -1 when the view is created from code or the attribute is
     * absent, which keeps the grid at one span.
     */
    private int columnWidth = -1;

    public AutoFitGridRecyclerView(Context context) {
        super(context);
        initialization(context, null);
    }

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context, attrs);
    }

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialization(context, attrs);
    }

    private void initialization(Context context, AttributeSet attrs) {
        try {

            if (attrs != null) {
                int[] attrsArray = {
                        android.R.attr.columnWidth
                };
                TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
                // Index 0 is the single attribute requested above; -1 is returned when the layout
                // does not set it.
                columnWidth = array.getDimensionPixelSize(0, -1);
                array.recycle();
            }
            manager = new GridLayoutManager(context, 1);
            setLayoutManager(manager);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Runs first so getMeasuredWidth holds this pass's width; e.g. 1080 px wide with 300 px
        // columns gives 1080 / 300 = 3 spans, while 200 px gives 0, which Math.max raises to 1.
        super.onMeasure(widthSpec, heightSpec);
        try {
            if (columnWidth > 0) {
                int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
                manager.setSpanCount(spanCount);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
