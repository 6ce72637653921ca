/*
 * Deletes one image file in the background: onPreExecute shows the profile's progress bar,
 * deleteFile does the work, and finishDeletion hides the bar and closes the profile activity. The
 * raw AsyncTask overrides only cast and forward to these methods.
 */
package com.cysano.android.UI;

import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

class DeleteFileTask extends AsyncTask {

    final WhatsAppProfile profile;

    File file;

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteFile((Void[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        finishDeletion((Void)o);
    }

    DeleteFileTask (WhatsAppProfile profile, File file) {

        super();

        this.profile = profile;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        profile.progressBar.setVisibility(View.VISIBLE);
    }

    protected Void deleteFile (Void... params) {

        // A successful delete also removes the media store row matched by the file path and prints
        // any error from that; a failed one posts the error toast to the UI thread, since this
        // method runs in the background.
        if (file.delete()) {
			/* Need to update media store as well */
            try {
                profile.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[] { file.getPath() });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else profile.runOnUiThread(new DeleteErrorToast(this));

        return null;
    }

    protected void finishDeletion (Void params) {

        super.onPostExecute(params);

        profile.progressBar.setVisibility(View.GONE);
        profile.finish();
    }
}
