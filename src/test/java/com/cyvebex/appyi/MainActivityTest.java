/*
 * Robolectric check that MainActivity, opened with the launcher intent, runs under MyApplication,
 * puts LoanFragment in the home_fragment container and labels both bottom tabs. BackendStandIn is
 * started once for the class, so the home screen's requests have a server to reach.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvebex.appyi.fragment.LoanFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    @Test
    public void launcherOpensHomeTabUnderMyApplication() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Screens.launcher()).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.home_fragment) instanceof LoanFragment);
        assertEquals("贷款", ((TextView) activity.findViewById(R.id.bottom_loan)).getText().toString());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.bottom_personal)).getText().toString());
    }
}
