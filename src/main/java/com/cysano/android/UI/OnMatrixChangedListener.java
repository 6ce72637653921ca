package com.cysano.android.UI;

/**
 * Notified whenever the image matrix of a TouchImageView changes.
 */
public interface OnMatrixChangedListener {

    /**
     * Called after drag events, pinch steps, fling frames and zoom animation frames.
     */
    public void onMatrixChanged ();
}
