package com.cysano.android.preview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows the camera's preview. It is its own holder callback, so the screen detaches
 * it from its holder before the camera is released.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The camera comes from the screen, which opens, stops and releases it; this view only starts
     * its preview.
     */
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The holder must be attached before startPreview; an IOException skips startPreview
            // and is only printed.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    // The screen stops and releases the camera itself.
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
