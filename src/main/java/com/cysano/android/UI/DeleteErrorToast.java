/*
 * Runnable posted to the UI thread that shows a short delete-error toast, taking context and
 * string resources from the owning task's profile.
 */
package com.cysano.android.UI;

import android.widget.Toast;

import com.cysano.android.R;

class DeleteErrorToast implements Runnable {

    final DeleteFileTask task;

    DeleteErrorToast (DeleteFileTask task) {

        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(
                task.profile.getApplicationContext(),
                task.profile.getResources().getString(R.string.delete_error),
                Toast.LENGTH_SHORT).show();
    }
}
