/*
 * Builds the main camera screen under Robolectric on the phone that Phone sets up. It prints the
 * screen's visible view tree with resource ids and texts, then saves a rendering of the whole
 * window as target/launch.png.
 */
package com.cysano.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysano.android.UI.CameraScreenNormal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app on the phone stand-in: {@code mvn -q test -Dtest=Launch}. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The cameras and the accelerometer must be registered before setup() drives the activity
        // through its start.
        Phone.setUp();
        CameraScreenNormal screen = Robolectric.buildActivity(CameraScreenNormal.class).setup().get();
        View root = screen.getWindow().getDecorView();
        print(root, "");
        // The bitmap is sized from the decor view as setup() laid it out; a zero width or height
        // would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is left out together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each child prints two spaces deeper than its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
