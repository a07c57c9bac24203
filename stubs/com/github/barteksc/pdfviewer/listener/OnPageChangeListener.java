// Stand-in for android-pdf-viewer's OnPageChangeListener (not runnable here).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
