package com.cysano.android.UI;

import android.view.View;

class ClearAnimationTask implements Runnable {

    final NormalPictureTakenCallback holder;

    public void run() {
        // spareView may already be gone, so the clear is skipped when it is null.
        if (holder.cover.spareView != null) {
            holder.cover.spareView.clearAnimation();
            holder.cover.spareView.setVisibility(View.GONE);
        }
    }

    ClearAnimationTask(NormalPictureTakenCallback normalpicturetakencallback) {
        super();
        holder = normalpicturetakencallback;
    }
}
