/*
 * Exercises the WhatsApp profile screen the camera opens after a shot: its blurred background and
 * photo, and its set-as, edit, share and delete actions. It also covers what happens when the apps
 * or the photo are missing or deleting fails. Apps are faked with bare PackageInfo records, the
 * media store with the MediaStoreProvider content provider, which records deletes, and photos with
 * Phone.jpeg bytes in a JUnit temporary folder. Started activities are only recorded, so tests
 * read them back from the shadow and build the next screen themselves.
 */
package com.cysano.android.UI;

import static com.cysano.android.UI.PreferencesTest.idle;
import static com.cysano.android.UI.PreferencesTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cysano.android.Phone;
import com.cysano.android.Phone.MediaStoreProvider;
import com.cysano.android.Phone.PhoneCamera;
import com.cysano.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class WhatsAppProfileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Phone.setUp();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Registers an app known only by its package name with the shadow package manager.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Bitmap shown(WhatsAppProfile profile, int id) {
        // Assumes the ImageView holds a BitmapDrawable; anything else fails with a
        // ClassCastException, and no drawable with a NullPointerException.
        return ((BitmapDrawable) ((ImageView) profile.findViewById(id)).getDrawable()).getBitmap();
    }

    static ActivityController<WhatsAppProfile> open(File photo) {
        // The screen reads the photo's path from the whatsapp_profile_image_path extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhatsAppProfile.class)
                .putExtra("whatsapp_profile_image_path", photo.getPath());
        ActivityController<WhatsAppProfile> controller = Robolectric.buildActivity(WhatsAppProfile.class, intent).setup();
        idle();
        return controller;
    }

    File photo(String name) throws Exception {
        File photo = folder.newFile(name);
        // Writes a real 640x480 JPEG, so the screen has a landscape photo to decode.
        Files.write(photo.toPath(), Phone.jpeg(640, 480));
        return photo;
    }

    @Test
    public void whatsAppPhotoOpensTheProfileWhoseActionsFollowTheEdit() throws Exception {
        // With WhatsApp and Google Photos installed, set-as and edit can start those apps; without
        // them set-as only toasts and edit is hidden.
        install("com.whatsapp");
        install("com.google.android.apps.photos");
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        CameraScreenNormal camera = Robolectric.buildActivity(CameraScreenNormal.class).setup().get();
        idle();
        camera.findViewById(R.id.shutter_button_normal).performClick(); // the camera starts on the WhatsApp type
        idle();
        Intent opened = shadowOf(camera).getNextStartedActivity();
        assertEquals(WhatsAppProfile.class.getName(), opened.getComponent().getClassName());
        // The camera hands over the photo's path in the same extra that open() sets.
        File photo = new File(opened.getStringExtra("whatsapp_profile_image_path"));
        ActivityController<WhatsAppProfile> controller = Robolectric.buildActivity(WhatsAppProfile.class, opened).setup();
        WhatsAppProfile profile = controller.get();
        idle();
        View root = profile.getWindow().getDecorView();
        // In the default portrait layout the blurred background bitmap is taller than wide.
        assertTrue(shown(profile, R.id.blur).getHeight() > shown(profile, R.id.blur).getWidth());

        profile.findViewById(R.id.set_as_whatsapp).performClick();
        Intent setAs = shadowOf(profile).getNextStartedActivity();
        // Set-as asks WhatsApp to attach the photo's file URI.
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("com.whatsapp", setAs.getPackage());
        assertEquals(Uri.fromFile(photo), setAs.getData());

        // The editor's output is named to the second, like the photo.
        long second = System.currentTimeMillis() / 1000;
        // Waits in 20 ms steps for the next second, so the editor's output file gets a different
        // name from the photo.
        while (System.currentTimeMillis() / 1000 == second)
            Thread.sleep(20);
        profile.findViewById(R.id.edit_image).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Uri.fromFile(photo), edit.getData());
        // The edit intent names its output file in MediaStore.EXTRA_OUTPUT; it must be a new
        // WhatsApp_ file, not the photo.
        File edited = new File(((Uri) edit.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(edited.getName().startsWith("WhatsApp_"));
        assertNotEquals(photo, edited);
        // The screen is paused while the 200x50 JPEG is written and then resumed, after which it
        // shows the edited image.
        controller.pause();
        Files.write(edited.toPath(), Phone.jpeg(200, 50)); // what the editor saves
        controller.resume();
        idle();
        assertEquals(200, shown(profile, R.id.whatsapp_image).getWidth());

        press(root, "Share");
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // Share opens a chooser wrapping an ACTION_SEND intent whose stream is the edited file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(edited), share.getParcelableExtra(Intent.EXTRA_STREAM));

        press(root, "Delete");
        // Confirming removes only the edited file, asks the media store to delete the row whose
        // _data is its path, and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_photos).performClick();
        idle();
        assertFalse(edited.exists());
        assertTrue(photo.exists());
        // MediaStoreProvider records each delete as the selection followed by its arguments in
        // brackets.
        assertEquals(Arrays.asList("_data=? [" + edited.getPath() + "]"), media.deletes);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void withoutWhatsAppOrAnEditorSetAsToastsAndEditHides() throws Exception {
        WhatsAppProfile profile = open(photo("WhatsApp_1.jpg")).get();
        // No apps are installed here, so edit is hidden, set-as shows whatsapp_no and starts
        // nothing, and Camera closes the screen.
        assertEquals(View.GONE, profile.findViewById(R.id.edit_image).getVisibility());
        profile.findViewById(R.id.set_as_whatsapp).performClick();
        assertEquals(profile.getString(R.string.whatsapp_no), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
        press(profile.getWindow().getDecorView(), "Camera");
        assertTrue(profile.isFinishing());
    }

    @Test
    public void missingPhotoToastsAndCloses() {
        // A path with no file behind it makes the screen toast and finish as soon as it opens.
        WhatsAppProfile profile = open(new File(folder.getRoot(), "gone.jpg")).get();
        assertEquals("File doesn't exist", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void deleteCanBeCancelledAndAFailedDeleteToastsAndCloses() throws Exception {
        // The photo is a folder holding a file, so it exists yet cannot be removed as a single
        // file.
        File photo = folder.newFolder("WhatsApp_2.jpg");
        new File(photo, "inside").createNewFile(); // a path the phone cannot delete
        WhatsAppProfile profile = open(photo).get();
        View root = profile.getWindow().getDecorView();
        press(root, "Delete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and leaves the screen open.
        dialog.findViewById(R.id.cancel_delete).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(profile.isFinishing());

        press(root, "Delete");
        // Confirming now fails, so the screen shows delete_error, the path remains and the screen
        // still finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_photos).performClick();
        idle();
        assertEquals(profile.getString(R.string.delete_error), ShadowToast.getTextOfLatestToast());
        assertTrue(photo.exists());
        assertTrue(profile.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void theLayoutFollowsTheScreenWithThePhotoShown() throws Exception {
        ActivityController<WhatsAppProfile> controller = open(photo("WhatsApp_3.jpg"));
        WhatsAppProfile profile = controller.get();
        // In landscape the blur bitmap is wider than tall; after the switch to portrait it is
        // taller, and the photo is still shown.
        assertTrue(shown(profile, R.id.blur).getWidth() > shown(profile, R.id.blur).getHeight());
        // A leading + changes only the orientation, keeping the other qualifiers, and
        // configurationChange applies it to the running screen.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        assertTrue(shown(profile, R.id.blur).getHeight() > shown(profile, R.id.blur).getWidth());
        assertNotNull(shown(profile, R.id.whatsapp_image));
    }
}
