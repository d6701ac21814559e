/*
 * Tests the login screen. Its sign-in button first reveals the fields, and a second tap then
 * submits them. Cancel hides and clears the fields, and a recreated screen needs the reveal tap
 * again. Correct credentials store a token and the logged-in flag and open the dashboard. Empty
 * fields or a wrong password are refused with a toast, and no token is saved.
 */
package com.renlatia.protrans;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void startsOnLoginScreenAndSignInShowsTheFields() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View fields = login.findViewById(R.id.login_fields_lyt);
        // The fields start hidden; the first tap of sign_btn shows them instead of submitting.
        assertEquals(View.GONE, fields.getVisibility());

        login.findViewById(R.id.sign_btn).performClick();

        assertEquals(View.VISIBLE, fields.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_editText).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_editText).getVisibility());
    }

    @Test
    public void afterTheScreenIsRecreatedSignInShowsTheFieldsAgain() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().findViewById(R.id.sign_btn).performClick();

        // The recreated screen starts with the fields hidden, so the first tap on it must reveal
        // them again rather than submit.
        LoginActivity login = screen.recreate().get();
        assertEquals(View.GONE, login.findViewById(R.id.login_fields_lyt).getVisibility());
        login.findViewById(R.id.sign_btn).performClick();

        assertEquals(View.VISIBLE, login.findViewById(R.id.login_fields_lyt).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void cancelHidesAndClearsTheFields() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.sign_btn).performClick();
        EditText user = login.findViewById(R.id.email_editText);
        user.setText("demo");

        // Cancel hides the fields, shows enq_sup_lyt again and empties what was typed.
        login.findViewById(R.id.cancel_btn).performClick();

        assertEquals(View.GONE, login.findViewById(R.id.login_fields_lyt).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.enq_sup_lyt).getVisibility());
        assertEquals("", user.getText().toString());
    }

    @Test
    public void signInSavesTheTokenAndOpensTheDashboard() throws Exception {
        // signIn makes both taps, waits for the login screen to finish and builds the dashboard
        // that it started.
        DashBoardActivity dashboard = signIn("demo", "demo123");

        assertFalse(Utilities.getPref(dashboard, "access_token", "").isEmpty());
        assertTrue(Utilities.getBooleanPref(dashboard, "HasLogged_In", false));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.sign_btn).performClick();
        ((EditText) login.findViewById(R.id.email_editText)).setText("demo");
        // Only the user name is filled. The toast is checked at once, with no wait, so this
        // refusal happens during the tap itself.
        login.findViewById(R.id.sign_btn).performClick();
        assertEquals("Please enter Username & Password.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password_editText)).setText("wrong");
        login.findViewById(R.id.sign_btn).performClick();
        // A wrong password is refused only after the server answers, so the toast is waited for.
        waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));

        // On refusal the login screen stays open, starts nothing and stores no token.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Utilities.getPref(login, "access_token", ""));
    }
}
