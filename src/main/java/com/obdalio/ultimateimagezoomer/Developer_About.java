/*
 * Shows the about screen, writing the app name and, on a new line, the installed version name into
 * its text view.
 */
package com.obdalio.ultimateimagezoomer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Developer_About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stays empty when the package lookup fails, so the text then ends in "Version ".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
