/*
 * Hides the progress view after a save and, with the timer on, restores the countdown button
 * showing countdownSeconds.
 */
package com.cysano.android.UI;

import android.view.View;

import com.cysano.android.R;

class HideProgressRunnable implements Runnable {

	final SavePhotoTask task;

	HideProgressRunnable(SavePhotoTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.screen.progressView.setVisibility(View.INVISIBLE);
		if (task.screen.timerEnabled) {
			this.task.screen.countdownText
					.setBackground(this.task.screen.getResources().getDrawable(
							R.drawable.count_down_background));
			task.screen.countdownText.setClickable(true);
			// The int is turned into text, e.g. 15 shows as "15".
			task.screen.countdownText
					.setText(task.screen.countdownSeconds + "");

			task.screen.countdownText.setVisibility(View.VISIBLE);
		}
	}

}
