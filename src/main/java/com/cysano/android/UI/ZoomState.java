/*
 * Holds one zoom snapshot for a TouchImageView: the zoom level, the focus point and the scale
 * type, all in public, non-final fields.
 */
package com.cysano.android.UI;

import android.widget.ImageView;

class ZoomState {

    final TouchImageView view;

    public float zoom;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;

    public ZoomState(TouchImageView view, float zoom, float focusX, float focusY, ImageView.ScaleType scaleType) {

        this.view = view;

        this.zoom = zoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
