/*
 * On click, deletes the edited file if one is set and exists on disk, otherwise the original image
 * file, through a background DeleteFileTask.
 */
package com.cysano.android.UI;

import android.view.View;

class DeletePhotosListener implements View.OnClickListener {

    final WhatsAppProfile profile;

    DeletePhotosListener (WhatsAppProfile profile) {

        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        if (profile.editedFile != null && profile.editedFile.exists()) new DeleteFileTask(profile, profile.editedFile).execute(new Void[0]);
        else new DeleteFileTask(profile, profile.imageFile).execute(new Void[0]);
    }
}
