// Stand-in for android-pdf-viewer's DefaultScrollHandle (not runnable here): an empty handle.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Draws nothing here; the library's handle shows a draggable page indicator.
 */
public class DefaultScrollHandle extends RelativeLayout {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
