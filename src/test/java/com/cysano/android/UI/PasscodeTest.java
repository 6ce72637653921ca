/*
 * Robolectric tests check the passcode prompt on CameraScreenNormal. With no passcode, back
 * finishes the activity without any dialog. Once a passcode is saved through the settings
 * preference, a newly built activity asks for it at start. A wrong entry brings up a new prompt,
 * and back does not finish until the right code is entered. The click, idle and openSettings
 * helpers are shared from PreferencesTest.
 */
package com.cysano.android.UI;

import static com.cysano.android.UI.PreferencesTest.click;
import static com.cysano.android.UI.PreferencesTest.idle;
import static com.cysano.android.UI.PreferencesTest.openSettings;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.widget.EditText;

import com.cysano.android.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * Rebuilt by the passcode test after saving, so the new activity starts with the stored
     * passcode.
     */
    CameraScreenNormal camera;

    @Before
    public void setUp() {
        Phone.setUp();
        camera = Robolectric.buildActivity(CameraScreenNormal.class).setup().get();
        idle();
    }

    /**
     * Types into the latest alert dialog's custom view, which must be an EditText, presses its
     * positive button and returns that dialog so callers can compare it with the next one.
     */
    static AlertDialog enter(String passcode) {
        AlertDialog asking = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asking.isShowing());
        ((EditText) shadowOf(asking).getView()).setText(passcode);
        asking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return asking;
    }

    @Test
    public void withoutPasscodeBackLeavesWithNoPrompt() {
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        // No alert dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPasscodeSetInSettingsIsAskedAtStartAndBackStaysUntilItIsEnteredRight() {
        // The preference's edit dialog becomes the latest alert, whose positive button saves the
        // text.
        EditTextPreference passcode = (EditTextPreference) click(openSettings(camera), "passcode");
        passcode.getEditText().setText("1234");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        camera = Robolectric.buildActivity(CameraScreenNormal.class).setup().get();
        idle();
        AlertDialog asked = enter("4321");
        // A wrong code yields a different latest dialog: the prompt is shown again.
        assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        camera.onBackPressed();
        // Back does not finish while the passcode is unanswered.
        assertFalse(camera.isFinishing());
        enter("1234");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }
}
