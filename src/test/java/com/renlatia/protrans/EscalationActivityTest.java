/*
 * Tests the escalation contacts screen, which is reached in two ways. From a shipment's detail
 * screen it shows the shipment id and location and puts the id into SMS and mail text. From the
 * drawer it hides both and leaves those texts empty. The tests also pick levels from the dropdown,
 * check that a call needs the CALL_PHONE permission, and check that a contact with no phone or
 * e-mail starts nothing. Expected texts are those the server sends for the first, second and third
 * levels.
 */
package com.renlatia.protrans;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EscalationActivityTest extends AppTestCase {

    // Opens the escalation screen that the previous screen started, once its contacts have come
    private static EscalationActivity open(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
        // next one started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EscalationActivity.class.getName(), started.getComponent().getClassName());
        EscalationActivity escalation = Robolectric.buildActivity(EscalationActivity.class, started).setup().get();
        // Contacts load after setup; a non-empty person name shows that the first contact has
        // arrived and been shown.
        waitFor(() -> !text(escalation, R.id.person_name).isEmpty());
        return escalation;
    }

    // Signs in and picks "Escalation contacts" in the dashboard's drawer
    private static EscalationActivity fromDrawer() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_escalation, 0);
        return open(dashboard);
    }

    // The e-mail in the chooser that the screen started
    private static Intent startedMail(Activity a) {
        // The mail is not started directly but wrapped in a chooser; the ACTION_SEND intent sits
        // in its EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Request Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        return mail;
    }

    private static void assertCalls(Activity a, String number) {
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The number is trimmed before comparing, so spaces around it in the tel URI do not fail
        // the check.
        assertEquals(number, call.getData().getSchemeSpecificPart().trim());
    }

    @Test
    public void fromAShipmentShowsItAndItsFirstContact() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");
        ShipmentDetailActivity detail = ShipmentDetailTest.openDetail("PT100001");
        detail.findViewById(R.id.escalate_btn_new).performClick();

        EscalationActivity escalation = open(detail);

        assertEquals("PT100001", text(escalation, R.id.shipment_id));
        assertEquals("Texarkana, TX", text(escalation, R.id.location_txt));
        assertEquals("Customer Service", text(escalation, R.id.selected_level));
        assertEquals("Customer Service", text(escalation, R.id.role_name));
        assertEquals("Maria Lopez", text(escalation, R.id.person_name));
        // The views show labelled text; the bare number and address are what the SMS, call and
        // mail use.
        assertEquals("Phone Number : 2145550101", text(escalation, R.id.phone_number));
        assertEquals("Email Id : maria.lopez@protrans.example", text(escalation, R.id.email));
        // A BitmapDrawable means the first contact's photo was set; the second level's contact at
        // the check below has no bitmap.
        assertTrue(((ImageView) escalation.findViewById(R.id.person_image)).getDrawable() instanceof BitmapDrawable);

        escalation.findViewById(R.id.message).performClick();
        Intent sms = shadowOf(escalation).getNextStartedActivity();
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("2145550101", sms.getData().getSchemeSpecificPart().trim());
        // The body is "Shipment ID :" followed directly by the id, with no space after the colon.
        assertEquals("Shipment ID :PT100001", sms.getStringExtra("sms_body"));
        escalation.findViewById(R.id.email).performClick();
        Intent mail = startedMail(escalation);
        assertEquals("maria.lopez@protrans.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
        assertEquals("Shipment ID :PT100001", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fromTheDrawerHidesTheShipmentAndTheDashboardButtonCloses() throws Exception {
        EscalationActivity escalation = fromDrawer();

        // GONE, not just invisible, so the hidden rows take no room.
        assertEquals(View.GONE, escalation.findViewById(R.id.shipment_id_lyt).getVisibility());
        assertEquals(View.GONE, escalation.findViewById(R.id.location_id_lyt).getVisibility());
        assertEquals("Maria Lopez", text(escalation, R.id.person_name));
        escalation.findViewById(R.id.message).performClick();
        // Without a shipment the SMS has no body at all, not an empty one.
        assertNull(shadowOf(escalation).getNextStartedActivity().getStringExtra("sms_body"));
        escalation.findViewById(R.id.invoke_email).performClick();
        Intent mail = startedMail(escalation);
        assertEquals("maria.lopez@protrans.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));

        escalation.findViewById(R.id.dashboard_btn).performClick();
        assertTrue(escalation.isFinishing());
    }

    @Test
    public void theDropdownListsEveryLevelAndPickingOneShowsItsContact() throws Exception {
        EscalationActivity escalation = fromDrawer();
        escalation.findViewById(R.id.dropdown_lyt).performClick();
        // The dropdown is a PopupWindow, found through the application's shadow rather than the
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView levels = popup.getContentView().findViewById(R.id.escalate_recycleview);
        // Three rows, one per level; the rows load after the popup opens, so the test waits for
        // them.
        waitFor(() -> levels.getChildCount() == 3);
        assertEquals("Director of Operations", text(levels.getChildAt(2), R.id.escalation_name));

        // Tapping a level closes the popup and swaps in that level's contact.
        levels.getChildAt(1).performClick();

        assertFalse(popup.isShowing());
        assertEquals("Operations Manager", text(escalation, R.id.selected_level));
        assertEquals("Ken Hughes", text(escalation, R.id.person_name));
        assertEquals("Email Id : ken.hughes@protrans.example", text(escalation, R.id.email));
        assertFalse(((ImageView) escalation.findViewById(R.id.person_image)).getDrawable() instanceof BitmapDrawable);
        // The permission is granted before the tap so that the call starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        escalation.findViewById(R.id.call).performClick();
        assertCalls(escalation, "2145550102");
    }

    @Test
    public void callingAsksForThePhonePermissionFirst() throws Exception {
        EscalationActivity escalation = fromDrawer();

        // Without the permission, the tap asks for CALL_PHONE, and whatever is started is not a
        // call.
        escalation.findViewById(R.id.phone_number).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(escalation).getLastRequestedPermission().requestedPermissions);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(escalation).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant the same tap calls the first contact's number.
        escalation.findViewById(R.id.phone_number).performClick();
        assertCalls(escalation, "2145550101");
    }

    @Test
    public void aContactWithoutPhoneOrEmailStartsNoCallMessageOrMail() throws Exception {
        EscalationActivity escalation = fromDrawer();
        escalation.findViewById(R.id.dropdown_lyt).performClick();
        RecyclerView levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.escalate_recycleview);
        waitFor(() -> levels.getChildCount() == 3);
        // The third level's contact has neither a phone number nor an e-mail.
        levels.getChildAt(2).performClick();
        assertEquals("Ada Brooks", text(escalation, R.id.person_name));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // Each of these views would start a call, an SMS or a mail for a contact that had the
        // needed data; the permission is granted, so only the missing data stops them.
        for (int view : new int[]{R.id.phone_number, R.id.call, R.id.message, R.id.email, R.id.invoke_email}) {
            escalation.findViewById(view).performClick();
        }

        // Null: none of the five taps started anything.
        assertNull(shadowOf(escalation).getNextStartedActivity());
    }
}
