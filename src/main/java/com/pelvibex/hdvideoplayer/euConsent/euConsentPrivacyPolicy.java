/*
 * Shows the privacy policy string resource as padded text inside a scroll view, built in code with
 * no layout file.
 */
package com.pelvibex.hdvideoplayer.euConsent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvibex.hdvideoplayer.R;

public class euConsentPrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txt_policy = new TextView(this);
        // The padding is in pixels, not dp.
        txt_policy.setPadding(32, 32, 32, 32);
        txt_policy.setText(R.string.privacy_policy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(txt_policy);
        setContentView(scroll);
    }
}
