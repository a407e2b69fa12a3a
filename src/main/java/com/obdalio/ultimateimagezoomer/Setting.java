/*
 * Adds one button per colour, painted in that colour with readable text; a tap stores the colour
 * under BACKGROUND and closes the screen. Inapp is set up with the remove-ads view when the screen
 * opens and torn down in onDestroy.
 */
package com.obdalio.ultimateimagezoomer;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import LorbeRix.Inapp;
import obdalio.preference.PSharedPreference;

/**
 * Chooses the zoom screen's background colour, and offers the purchase that removes ads.
 */
public class Setting extends AppCompatActivity {
    /**
     * The preference that MainActivity.onResume reads the background colour from.
     */
    public static final String BACKGROUND = "BGCOLOR";
    /**
     * NAMES and COLOURS run in parallel: index i names colour i, so both arrays must keep the same
     * length and order.
     */
    static final String[] NAMES = {"Black", "White", "Grey", "Blue"};
    static final int[] COLOURS = {Color.BLACK, Color.WHITE, Color.GRAY, 0xFF0D47A1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        LinearLayout colours = findViewById(R.id.colours);
        for (int i = 0; i < COLOURS.length; i++) {
            // A local copy per pass gives each click lambda its own colour, since the loop index
            // is not effectively final.
            int colour = COLOURS[i];
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setBackgroundColor(colour);
            // Only the white button gets black text; every other colour gets white.
            button.setTextColor(colour == Color.WHITE ? Color.BLACK : Color.WHITE);
            button.setOnClickListener(v -> {
                PSharedPreference.setInteger(this, BACKGROUND, colour);
                finish();
            });
            colours.addView(button);
        }
        Inapp.init(this, false, findViewById(R.id.remove_ads));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Inapp.destroyall();
    }
}
