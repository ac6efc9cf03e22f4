/*
 * Shares a stored file with other apps through the system chooser.
 */
package com.daltaria.seeunsentmessages.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * Offers the file to other apps through a share chooser, as a content URI of the app's
     * FileProvider. A path containing ".mp4" is sent as a video, any other as an image.
     */
    public static void mShare(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.contains(".mp4") ? "video/*" : "image/*");
        // This uses the same authority as MainActivity's tap, so a share carries the same URI that
        // the viewer gets.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
