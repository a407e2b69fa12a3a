package com.obdalio.ultimateimagezoomer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app: MainActivity under Robolectric, the app's host here. Prints the main screen's
 * visible words and draws it to target/main-screen.png. Run by README's start command; not a test.
 */
public class Start extends Harness {
    @Test
    public void start() throws Exception {
        launch();
        View root = main.getWindow().getDecorView();
        System.out.println("MainActivity started; main screen shows:");
        print(main.findViewById(R.id.screen1_main));
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
