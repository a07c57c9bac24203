/*
 * ListView subclass with no behaviour of its own: each constructor passes its arguments straight
 * to the matching ListView constructor, and the two-argument one is what XML inflation calls.
 */
package com.weltenix.lecturaobligatoria;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A plain ListView; MainActivity only declares a field of this type.
 */
public class ExpandableHeightListView extends ListView {

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
