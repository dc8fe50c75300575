/*
 * Runs the app end to end under Robolectric for a look at its first real screen. A DispatchServer
 * is started before any activity and stopped in the finally block, so it runs for the whole
 * launch. The splash activity is built and the main looper is advanced. The intent the splash
 * started is then handed to a LoginActivity build. That activity's window is drawn into a bitmap
 * and written as a PNG.
 */
package com.garbezo.ehaildriverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import dispatch.DispatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs the app in its host. Starts the stand-in dispatch server, launches the launcher
 * activity, lets the splash pass, opens the screen it started, prints it and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the splash is built, so anything the launch sends during
        // setup has a server to reach.
        DispatchServer server = new DispatchServer(Paths.get("stubs/drivers.csv"), 60000);
        server.start(8080);
        try {
            Activity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
            // Advances Robolectric's main looper by 5 s of virtual time, so delayed work the
            // splash posted runs without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Reads the intent the splash asked to start, so the next activity is built with the
            // extras the splash put in it.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            System.out.println("Screen showing: " + screen.getClass().getSimpleName()
                    + " (splash finished: " + splash.isFinishing() + ")");

            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode lets
            // draw() render real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture saved: " + png.getPath());
        } finally {
            // Runs even when a step above throws, so the server does not outlive the run.
            server.stop();
        }
    }
}
