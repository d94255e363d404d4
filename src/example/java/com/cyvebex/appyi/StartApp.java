package com.cyvebex.appyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendStandIn;

/**
 * The start (mvn -Pstart test): the backend stand-in, then the app launched as the phone's launcher
 * does, under MyApplication. Prints what the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Throws ClassCastException if the id is not a TextView, or NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        // Starts before the activity, so the home screen's first requests find a backend to answer
        // them.
        BackendStandIn.start();
        Intent launcher = Screens.launcher();
        // Resolves the launcher activity from the intent's component name rather than naming a
        // class, so the test follows whatever the manifest declares.
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launcher).setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // More than one child is required, not just any, together with a non-empty heading, before
        // the screen counts as loaded.
        Screens.waitUntil(() -> list.getChildCount() > 1 && text(activity, R.id.title_hot_tv).length() > 0);
        // A fixed three-second pause measured on the wall clock, giving images time to arrive
        // before the screenshot.
        long images = System.currentTimeMillis() + 3000;
        Screens.waitUntil(() -> System.currentTimeMillis() > images);

        System.out.println("application: " + activity.getApplication().getClass().getName() + ", launcher activity: " + home.getName());
        System.out.println("heading: " + text(activity, R.id.title_hot_tv));
        int[] tiles = {R.id.top_speed_loan_tv, R.id.credit_loan_tv, R.id.salary_loan_tv,
                R.id.large_loan_tv, R.id.card_loan_tv, R.id.new_incision_tv};
        StringBuilder titles = new StringBuilder();
        for (int tile : tiles) {
            titles.append(text(activity, tile)).append("  ");
        }
        System.out.println("tiles: " + titles);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without tv1 are skipped, so text(View, int) never casts a missing view.
            if (row.findViewById(R.id.tv1) != null) {
                System.out.println("row: " + text(row, R.id.tv1) + " | " + text(row, R.id.tv2) + " | " + text(row, R.id.tv3));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as laid out; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws FileNotFoundException if
        // target/ does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
