package com.renlatia.protrans;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void startsOnLoginScreenAndSignInShowsTheFields() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View fields = login.findViewById(R.id.login_fields_lyt);
        assertEquals(View.GONE, fields.getVisibility());

        login.findViewById(R.id.sign_btn).performClick();

        assertEquals(View.VISIBLE, fields.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_editText).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_editText).getVisibility());
    }
}
