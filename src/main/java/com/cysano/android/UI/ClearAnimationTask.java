package com.cysano.android.UI;

import android.view.View;

class ClearAnimationTask implements Runnable {

    final NormalPictureTakenCallback holder;

    public void run() {
        // steadyView may already be gone, so the clear is skipped when it is null.
        if (holder.normal.steadyView != null) {
            holder.normal.steadyView.clearAnimation();
            holder.normal.steadyView.setVisibility(View.GONE);
        }
    }

    ClearAnimationTask(NormalPictureTakenCallback normalpicturetakencallback) {
        super();
        holder = normalpicturetakencallback;
    }
}
