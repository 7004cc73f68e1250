/*
 * Runs the app the way a person launches it: it resolves the launcher intent, binds the services,
 * then opens up to four screens in a row. Each screen after the first comes from the activity the
 * previous screen started. For each screen it idles the looper for 1.5 s, prints the visible texts
 * and renders the window into a 480×800 PNG named by step number and class. The splash screen gets
 * 5 s to start the next screen and other screens get 0.5 s; the loop ends when no screen is
 * started in that time.
 */
package com.mirelor.hamahang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mirelor.hamahang.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the stand-in server, launches the app from its launcher
 * intent, follows each screen it opens, prints the screen's texts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {


    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The result is ignored because the directory already exists on later runs.
        new File("target/screens").mkdirs();
        Host.services();
        for (int n = 1; intent != null && n <= 4; n++) {
            Activity activity = Host.open(intent);
            // The condition never holds, so this always idles for the full 1.5 s and lets pending
            // work and animations settle before the capture.
            Host.idleUntil(() -> false, 1500);
            show(n, activity);
            // nextStarted returns null when nothing starts in time, which ends the loop.
            intent = Host.nextStarted(activity instanceof SplashActivity ? 5000 : 500);
        }
    }

    static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = n + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + name + ": " + Host.texts(root));
        // The decor view has no real window size in tests, so it is measured and laid out at
        // exactly 480×800 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
