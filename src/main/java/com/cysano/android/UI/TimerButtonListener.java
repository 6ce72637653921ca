/*
 * Cycles the countdown through 3, 5, 15, 30 and back to 3. It sets the shown text and
 * countDownSeconds together.
 */
package com.cysano.android.UI;

import android.view.View;

// The timer button is tapped
class TimerButtonListener implements View.OnClickListener {
	TimerButtonListener(CameraScreenCover cover) {
		this.cover = cover;
	}

	public void onClick(View view) {
		if (cover.countDownText.getText().toString().equals("3")) {
			cover.countDownText.setText("5");
			cover.countDownSeconds = 5;
		} else if (cover.countDownText.getText().toString().equals("5")) {
			cover.countDownText.setText("15");
			cover.countDownSeconds = 15;
		} else if (cover.countDownText.getText().toString().equals("15")) {
			cover.countDownText.setText("30");
			cover.countDownSeconds = 30;
		} else {
			cover.countDownText.setText("3");
			cover.countDownSeconds = 3;
		}
	}

	final CameraScreenCover cover;
}
