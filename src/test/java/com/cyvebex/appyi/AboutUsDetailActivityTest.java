/*
 * Checks that the about screen fills its name and text from the backend and closes on back. It
 * also checks that a reply still pending when the screen is closed is dropped without touching
 * views.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AboutUsDetailActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void aboutShowsTheBackendsNameAndTextAndBackFinishes() {
        AboutUsDetailActivity activity = Robolectric.buildActivity(AboutUsDetailActivity.class).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.app_name);
        // The name stays empty until the backend's reply arrives.
        Screens.waitUntil(() -> name.getText().length() > 0);
        assertEquals("借你花", name.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.app_message)).getText().toString().startsWith("本平台"));
        activity.findViewById(R.id.about_us_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Back is pressed before the reply, then the activity is driven through pause, stop and
     * destroy.
     */
    @Test
    public void backBeforeTheReplyClosesTheScreenQuietly() {
        ActivityController<AboutUsDetailActivity> controller = Robolectric.buildActivity(AboutUsDetailActivity.class).setup();
        controller.get().findViewById(R.id.about_us_back_btn).performClick();
        controller.pause().stop().destroy();
        // Waits until no thread of the activity's request is running any more.
        Screens.waitUntil(() -> !Screens.runsIn(AboutUsDetailActivity.class));
        // Runs whatever was posted to the main looper, so a late reply would be applied now.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty name shows the late reply did not fill the view.
        assertEquals("", ((TextView) controller.get().findViewById(R.id.app_name)).getText().toString());
    }
}
