/*
 * Drives the camera screen and its settings screen under Robolectric with the PhoneCamera shadow,
 * and checks that choices made in settings reach the next shot: a camera type's back size, the
 * shutter sound and front-camera mirroring. Helpers open settings from the camera's menu, find a
 * preference by key, tap its row and pick an entry from its list dialog. Each helper idles the
 * main looper afterwards, so posted work is done before the next assertion. setUp resets Phone,
 * runs AsyncTask work inline and starts the camera screen each test uses.
 */
package com.cysano.android.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.cysano.android.Phone;
import com.cysano.android.Phone.PhoneCamera;
import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class PreferencesTest {

    /**
     * Runs the tasks queued on the paused main looper, so work posted by clicks and AsyncTask
     * results has landed before anything is checked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View screen, String label) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches views whose text contains label, ignoring case; the first match is clicked, and
        // no match throws IndexOutOfBoundsException, failing the test.
        screen.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    static Preferences openSettings(CameraScreenNormal camera) {
        camera.findViewById(R.id.menu_normal).performClick();
        press(camera.getWindow().getDecorView(), "Settings");
        // Robolectric records started activities without starting them, so after checking that the
        // intent targets Preferences the settings screen is built here from it.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
        Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        idle();
        return settings;
    }

    static Preference find(Preferences settings, String key) {
        // The settings screen shows its preferences in a PreferenceFragment placed in the content
        // view, so keys are looked up in that fragment.
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key);
    }

    /** Taps the setting's row in the settings list. */
    static Preference click(Preferences settings, String key) {
        Preference preference = find(settings, key);
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Rows are matched by identity with the preference; if no row holds it nothing is clicked,
        // yet the preference is still returned.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == preference)
                list.performItemClick(null, i, i);
        idle();
        return preference;
    }

    static void choose(Preferences settings, String key, String size) {
        ListPreference list = (ListPreference) click(settings, key);
        // findIndexOfValue matches the stored value, not the shown entry, so "320*240" selects the
        // row labelled "320*240(Recommended)"; an unknown value gives -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(size));
        idle();
    }

    ActivityController<CameraScreenNormal> controller;
    CameraScreenNormal camera;

    @Before
    public void setUp() {
        Phone.setUp();
        // Makes AsyncTask work run on the calling thread, so it finishes inside the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(CameraScreenNormal.class).setup();
        camera = controller.get();
        idle();
    }

    void shoot() {
        camera.findViewById(R.id.shutter_button_normal).performClick();
        idle();
    }

    @Test
    public void settingsListTheCameraSizesAndTheChosenOneIsUsedForTheNextPhoto() {
        Preferences settings = openSettings(camera);
        // The camera is paused while settings are in front and resumed after they finish, as when
        // the screen goes to the background.
        controller.pause();
        ListPreference profileBack = (ListPreference) find(settings, "selectedProfileBackRes");
        CharSequence[] entries = profileBack.getEntries();
        // Sorting makes the check independent of the order the entries are listed in; only the
        // three sizes themselves are asserted.
        Arrays.sort(entries);
        assertEquals(Arrays.asList("320*240(Recommended)", "640*480", "800*600"), Arrays.asList(entries));
        // A front size that has never been listed reads not_yet_used, while the WhatsApp type's
        // back size reads does_not_support.
        assertEquals(settings.getString(R.string.not_yet_used), find(settings, "selectedProfileFrontRes").getSummary());
        assertEquals(settings.getString(R.string.does_not_support), find(settings, "selectedWhatsappBackRes").getSummary());

        choose(settings, "selectedProfileBackRes", "320*240");
        assertEquals("320*240(Recommended)", profileBack.getSummary());
        choose(settings, "selectedProfileBackRes", "640*480");
        assertEquals("640*480", profileBack.getSummary());
        settings.finish();
        controller.resume();
        // Switches to the Facebook profile type, whose back size was just set, so the shot below
        // must be taken at 640*480.
        camera.cameraTypeClicked(camera.findViewById(R.id.camera_type_facebook_profile_textview));
        shoot();
        assertEquals(640, PhoneCamera.size.width);
        assertEquals(480, PhoneCamera.size.height);
    }

    @Test
    public void settingsOpenedBeforeAnyCameraListedItsSizesShowTheBackListsAsNotYetUsed() {
        controller.pause();
        // With stored preferences cleared no camera has listed its sizes yet, so both back rows
        // read not_yet_used and cannot be selected.
        PreferenceManager.getDefaultSharedPreferences(camera).edit().clear().commit();
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        for (String key : new String[] {"selectedNormalBackRes", "selectedSquareBackRes"}) {
            assertEquals(settings.getString(R.string.not_yet_used), find(settings, key).getSummary());
            assertFalse(find(settings, key).isSelectable());
        }
    }

    @Test
    public void shutterSoundIsOnUntilTurnedOffInSettings() {
        shoot();
        assertTrue(PhoneCamera.shutter);
        // The shutter sound is on by default; one tap on its row turns it off for the next shot.
        click(openSettings(camera), "isShutterVolumeEnabled");
        shoot();
        assertFalse(PhoneCamera.shutter);
    }

    /** The photo's quarters read clockwise from the top left, e.g. "RGYB" as the camera gives them. */
    static String quarters(Bitmap photo) {
        StringBuilder order = new StringBuilder();
        int w = photo.getWidth(), h = photo.getHeight();
        // Samples the centre of each quarter clockwise from the top left; for a 640x480 photo that
        // is (160,120), (480,120), (480,360) and (160,360).
        for (int[] at : new int[][] {{w / 4, h / 4}, {3 * w / 4, h / 4}, {3 * w / 4, 3 * h / 4}, {w / 4, 3 * h / 4}}) {
            int c = photo.getPixel(at[0], at[1]);
            // Each channel counts as on above 128: red and green give Y, red alone R, green alone
            // G, and neither B.
            boolean red = Color.red(c) > 128, green = Color.green(c) > 128;
            order.append(red && green ? 'Y' : red ? 'R' : green ? 'G' : 'B');
        }
        return order.toString();
    }

    @Test
    public void frontPhotosAreMirroredUntilSelfieFlipIsOn() {
        camera.findViewById(R.id.switch_camera_normal).performClick();
        camera.cameraTypeClicked(camera.findViewById(R.id.camera_type_normal_textview));
        idle();
        // Doubling the four letters lets contains() accept any rotation, e.g. RBYG, BYGR, YGRB or
        // GRBY, so only the direction of the clockwise order is checked.
        shoot();
        // A mirror reverses the clockwise order of the quarters, a turn keeps it.
        assertTrue("RBYGRBYG".contains(quarters(BitmapFactory.decodeFile(CameraUtils.getLatestFile().getPath()))));
        // With selfie flip on, the front shot keeps the camera's own clockwise order RGYB, up to a
        // turn.
        click(openSettings(camera), "isSelfieFlipEnabled");
        shoot();
        assertTrue("RGYBRGYB".contains(quarters(BitmapFactory.decodeFile(CameraUtils.getLatestFile().getPath()))));
    }
}
