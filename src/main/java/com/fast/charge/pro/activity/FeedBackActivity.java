/*
 * Feedback screen. On Send, the typed text is trimmed and checked for emptiness, then handed as a
 * mailto intent to a chooser of mail apps, with the app name as subject and the feedback as body.
 * The app sends nothing itself; the mail app the user picks does.
 */
package com.fast.charge.pro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fast.charge.pro.base.ColorBarActivity;
import com.fast.charger.power.R;

/** Sends the typed feedback to the app's feedback address through the mail app. */
public class FeedBackActivity extends ColorBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText feedbackText = findViewById(R.id.etFeedback);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces or newlines count as empty, so it shows the
                // toast instead of opening a blank mail.
                String feedback = feedbackText.getText().toString().trim();
                if (feedback.isEmpty()) {
                    Toast.makeText(FeedBackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_SENDTO with a mailto: URI limits the targets to apps that handle mail
                // addresses.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                mail.putExtra(Intent.EXTRA_TEXT, feedback);
                // The chooser asks for the mail app each time, titled with the feedback string.
                startActivity(Intent.createChooser(mail, getString(R.string.feedback)));
            }
        });
    }
}
