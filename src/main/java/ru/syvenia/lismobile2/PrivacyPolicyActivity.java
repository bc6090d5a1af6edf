/*
 * Displays the privacy policy layout and, when the OK button is pressed, finishes with RESULT_OK
 * and an empty result intent.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }

    public void onBtnOKClick(View v)
    {
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        finish();
    }
}
