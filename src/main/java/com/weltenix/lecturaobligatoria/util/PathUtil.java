/*
 * Single static helper that turns a Uri into a file path, querying the content resolver only for
 * content Uris.
 */
package com.weltenix.lecturaobligatoria.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * File-system path of a Uri: a plain path or file Uri gives its path, a content Uri the _data
 * column (null when there is none).
 */
public class PathUtil {

    public static String getPath(Context context, Uri uri) {
        // equalsIgnoreCase on a null scheme is false, so a Uri without a scheme falls through to
        // getPath.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        return uri.getPath();
    }
}
