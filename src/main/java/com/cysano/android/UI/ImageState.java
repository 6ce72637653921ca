package com.cysano.android.UI;

//
// Images have the following: NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM.
// For each state, certain actions on the view can take place.
//
enum ImageState {
    /**
     * Only in NONE does a double tap start a zoom animation.
     */
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
