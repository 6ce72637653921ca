/*
 * Decodes an image file off the main thread, then shows it in two image views, one full size and
 * one as a thumbnail. Both views are held weakly so the task does not keep them alive. If either
 * view is gone or the decode yields null, nothing is shown.
 */
package com.cysano.android.UI;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cysano.android.util.CameraUtils;

import java.lang.ref.WeakReference;

class PhotoLoadTask extends AsyncTask {

    final WhatsAppProfile profile;
    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showBitmap((Bitmap)o);
    }

    private final WeakReference<ImageView> imageView;
    private final WeakReference<ImageView> thumbnailView;
    private String fileName;

    public PhotoLoadTask (WhatsAppProfile profile, ImageView imageView, ImageView thumbnailView) {

        super();
        this.profile = profile;
        this.imageView = new WeakReference<ImageView>(imageView);
        this.thumbnailView = new WeakReference<ImageView>(thumbnailView);
    }

    /**
     * params[0] is the file path; the decode is sampled down toward the profile's minDimension on
     * both axes.
     */
    protected Bitmap loadBitmap(String... params) {

        // Decode image in background.
        fileName = params[0];
        // Resize image
        return CameraUtils.decodeSampledBitmap(fileName, profile.minDimension, profile.minDimension);
    }

    protected void showBitmap(Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            final ImageView imView = imageView.get();
            final ImageView thumView = thumbnailView.get();
            if (imView != null && thumView != null) {
                imView.setImageBitmap(bitmap);
                // Portrait screens get a thumbnail 80 dp wide and 150 dp tall and landscape
                // screens the reverse, each converted to pixels with dpToPx.
                if (profile.screenHeight > profile.screenWidth) {
                    thumView.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, CameraUtils.dpToPx(80), CameraUtils.dpToPx(150)));
                }
                else {
                    thumView.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, CameraUtils.dpToPx(150), CameraUtils.dpToPx(80)));
                }

            }
        }
    }

}
