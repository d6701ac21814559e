/*
 * Shows the support phone number and e-mail address and turns a tap on either into an intent. A
 * tap on the number opens the dialer with that number filled in. A tap on the address opens a
 * chooser of mail apps, with the address and a fixed subject. Back finishes the screen with a
 * slide animation.
 */
package com.renlatia.protrans;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

// Customer support, opened from the login screen: the support phone number and e-mail address
public class CustomerSupportActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customer_support);
        findViewById(R.id.support_phone).setOnClickListener(this);
        findViewById(R.id.support_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.support_phone:
                // The tapped view's own text becomes the URI. ACTION_DIAL only opens the dialer,
                // so no call is placed and no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView) v).getText())));
                break;
            case R.id.support_email:
                // SENDTO with a mailto: URI limits the chooser to apps that handle e-mail.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ((TextView) v).getText()));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request Support");
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing explicitly lets the custom slide replace the default exit animation.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }
}
