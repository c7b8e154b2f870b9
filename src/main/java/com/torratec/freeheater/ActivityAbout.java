/*
 * Displays this app's installed version name in the about screen's text view once its layout is
 * inflated.
 */
package com.torratec.freeheater;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and the manifest's versionName.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The layout must be set first, or this lookup would find no view.
        TextView textViewVersion = findViewById(R.id.textViewVersion);
        try {
            textViewVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text is left blank.
            textViewVersion.setText("");
        }
    }
}
