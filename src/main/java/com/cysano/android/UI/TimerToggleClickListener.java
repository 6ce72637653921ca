/*
 * Each click moves the countdown from 3 to 5 to 15 to 30 seconds and back to 3, keeping the shown
 * text and countdownSeconds in step.
 */
package com.cysano.android.UI;

import android.view.View;

class TimerToggleClickListener implements View.OnClickListener {
	final CameraScreenNormal screen;

	TimerToggleClickListener(CameraScreenNormal screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View view)
	{
		if (this.screen.countdownText.getText().toString().equals("3"))
		{
			this.screen.countdownText.setText("5");
			this.screen.countdownSeconds = 5;
		}
		else if (this.screen.countdownText.getText().toString().equals("5"))
		{
			this.screen.countdownText.setText("15");
			this.screen.countdownSeconds = 15;
		}
		else if (this.screen.countdownText.getText().toString().equals("15"))
		{
			this.screen.countdownText.setText("30");
			this.screen.countdownSeconds = 30;
		}
		else
		{
			// Any text other than 3, 5 or 15, whether 30 or an unexpected value, resets the
			// countdown to 3.
			this.screen.countdownText.setText("3");
			this.screen.countdownSeconds = 3;
		}
	}
}
