/*
 * Finds the launcher entry through the package manager rather than naming a class, so the manifest
 * decides which activity runs. Native graphics mode makes the rendered bitmap hold real pixels.
 */
package com.zensarix.halloween3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the app as the launcher does: `mvn -q test -Dtest=Launch`. Prints the four recommended
// apps that the main screen shows and saves the screen as target/main-screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(MainActivity.packagename);
        // The intent names the activity only by class name, so the class is loaded by reflection;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        for (int id : new int[]{R.id.bizhi_main_recomAppTV1, R.id.bizhi_main_recomAppTV2, R.id.bizhi_main_recomAppTV3, R.id.bizhi_main_recomAppTV4}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a zero width or height, so this depends
        // on setup() having laid the window out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compression throws, and PNG ignores the quality value.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
