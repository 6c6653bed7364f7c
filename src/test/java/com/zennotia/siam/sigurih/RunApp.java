/*
 * Starts the launcher activity under Robolectric with native graphics and follows its start-up to
 * the screen it settles on. That screen is drawn into a 480×800 bitmap and saved as
 * target/screen.png. The activity's simple name and its texts are printed so the result can also
 * be read from the console.
 */
package com.zennotia.siam.sigurih;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zennotia.siam.sigurih.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=RunApp): starts the web-service replacement, runs the
 * launcher under Robolectric, lets the app's own start-up run, prints the screen it reaches and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Rule
    public AppRobot robot = new AppRobot();

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = AppRobot.follow(splash);
        View decor = screen.getWindow().getDecorView();
        // Measuring with EXACTLY and then laying out is needed before drawing. A decor view that
        // was never measured and laid out has zero size and would draw nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist. For PNG the quality
        // argument is ignored, because the format is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ": " + AppRobot.texts(screen));
        System.out.println("SCREENSHOT target/screen.png");
    }
}
