/*
 * Launches the app the way the system launcher would. After starting the services, it asks the
 * package manager for the package's launch intent, builds whatever activity that intent names, and
 * prints the title of each row in its list. It then measures the window's decor view at 1080
 * pixels wide, draws it into a bitmap, and writes that bitmap as a PNG file.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app as a phone would, with the stand-in services, from the
 * manifest's launcher activity; prints the rows it shows and writes target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Screens.startServices();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so this follows whichever activity
        // the manifest marks as the launcher; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ListView listView = activity.findViewById(R.id.listView);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Each adapter item is cast to ListViewDataModel, so an item of any other type fails
            // here with a ClassCastException.
            System.out.println("row " + (i + 1) + ": " + ((ListViewDataModel) listView.getAdapter().getItem(i)).getTitle());
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has no size until it is measured and laid out, and Bitmap.createBitmap
        // throws for a width or height of zero.
        Screens.layout(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launcher.png");
    }
}
