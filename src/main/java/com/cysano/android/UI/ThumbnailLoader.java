/*
 * Background thread that takes the newest file from CameraUtils, decodes it and crops a thumbnail,
 * then hands it to the cover screen on the UI thread; with no file it posts a task that clears the
 * image instead.
 */
package com.cysano.android.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.cysano.android.util.CameraUtils;

import java.io.File;

class ThumbnailLoader extends Thread {

    final CameraScreenCover screen;

    public void run() {
        File file = CameraUtils.getLatestFile();
        if (file != null) {
            // The target size is 76 by 26 dp converted to pixels.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.toString()), CameraUtils.dpToPx(76), CameraUtils.dpToPx(26));
            screen.runOnUiThread(new SetActivityBitmapRunnable(this, bitmap));
            return;
        } else {
            screen.runOnUiThread(new ClearImageRunnable(this));
            return;
        }
    }

    ThumbnailLoader(CameraScreenCover camerascreencover) {
        super();
        screen = camerascreencover;
    }
}
