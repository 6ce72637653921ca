/*
 * Once the spinner layout has been laid out, sets the text view's left margin to that layout's
 * width so the text sits beside it.
 */
package com.cysano.android.UI;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysano.android.R;

class SpinnerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  SpinnerLayoutListener(CameraScreenNormal normal, RelativeLayout.LayoutParams params, TextView view)
  {
    this.normal = normal;
    this.params = params;
    this.view = view;
  }

  public void onGlobalLayout()
  {
    // Width is read here because before layout it would still be 0.
    params.leftMargin = normal.findViewById(R.id.camera_spinner_layout).getWidth();
    view.setLayoutParams(params);
    // Removing itself means the margin is set only after the first layout pass.
    normal.findViewById(R.id.camera_spinner_layout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }

  final CameraScreenNormal normal;
  final RelativeLayout.LayoutParams params;
  final TextView view;
}
