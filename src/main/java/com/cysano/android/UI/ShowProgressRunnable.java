/*
 * Inflates the progress stub when one was found, otherwise shows again the progress view from an
 * earlier inflation, which must already exist; then sets the saving_image text.
 */
package com.cysano.android.UI;

import android.view.View;
import android.widget.TextView;

import com.cysano.android.R;

class ShowProgressRunnable implements Runnable {
	final SavePhotoTask task;

	 ShowProgressRunnable(SavePhotoTask task) {
		this.task = task;
	}

	 @Override
	public void run()
	{
		if (this.task.screen.progressStub != null)
			this.task.screen.progressView = this.task.screen.progressStub
					.inflate();
		else
			this.task.screen.progressView.setVisibility(View.VISIBLE);
		// Looked up after inflation, so the text view is in the layout by then.
		this.task.screen.progressText = ((TextView) this.task.screen
				.findViewById(R.id.progress_text));
		this.task.screen.progressText.setText(this.task.screen.getResources()
				.getString(R.string.saving_image));
	}
}
