/*
 * Launches the app the way a launcher would and records what it shows. The launch intent comes
 * from the package manager, its activity class is loaded by name and built through Robolectric,
 * and the main looper is idled so posted startup work runs. The decor view is then drawn into a
 * bitmap that is saved as a PNG, and print walks the view tree depth first, writing one line per
 * visible view. Native graphics mode makes the drawing produce real pixels.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as the host would: with the stand-in servers running, it launches the
 * manifest's MAIN/LAUNCHER activity on a TV-sized landscape screen, saves a screenshot to
 * target/start-screen.png and prints the views on screen. Run it with
 * {@code mvn -q test -Dtest=StartRunner} (the name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        stubs.StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup and the idle above have
        // already produced.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative, so the file lands under the working directory the test runs in.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().flattenToShortString() + " on a "
                + screen.getWidth() + "x" + screen.getHeight() + " screen; screenshot: " + file.getPath());
        print(screen, "");
    }

    /** One line per visible view: its class, id and text. */
    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids that have no resource entry are printed as numbers instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            // An empty text view also prints its hint, if it has one.
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        // WebView is a ViewGroup, but its children are not walked.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces to the indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
