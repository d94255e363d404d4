/*
 * Robolectric tests of MainActivity's bottom tabs. They check which fragment fills the
 * home_fragment container, depending on the sign-in state kept by SharePreference, on tab clicks
 * and on a new intent. shown idles the main looper so that pending fragment transactions run, then
 * returns the visible fragment in that container, or null. Signing in goes through Screens.signIn,
 * which drives LoginActivity against BackendStandIn. After that, the test pauses and resumes
 * MainActivity before it looks at the tab again.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.cyvebex.appyi.fragment.LoanFragment;
import com.cyvebex.appyi.fragment.LoginFragment;
import com.cyvebex.appyi.fragment.PersonalFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    private static Fragment shown(MainActivity activity) {
        // Without idling first, a transaction committed by the click might not have run yet, and
        // the old fragment would still be the visible one.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Other fragments in the manager may be added but hidden, so only the visible one in
            // home_fragment counts.
            if (fragment.isVisible() && fragment.getId() == R.id.home_fragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void signedOutShowsLoginWhoseSuccessShowsPersonalCentre() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Screens.launcher()).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.bottom_personal).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);

        activity.findViewById(R.id.fragment_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The number is used by no other test, because BackendStandIn refuses a second code for
        // one number within 60 s.
        Screens.signIn("13800000002");
        // Pausing and resuming runs MainActivity's resume path with the new sign-in state, after
        // which the personal tab shows PersonalFragment.
        controller.pause().resume();
        assertTrue(shown(activity) instanceof PersonalFragment);

        activity.findViewById(R.id.personal_about_us).performClick();
        assertEquals(AboutUsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newIntentShowsTheLoanTabAndThePersonalTabOpensAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Screens.launcher()).setup();
        MainActivity activity = controller.get();
        TextView loan = (TextView) activity.findViewById(R.id.bottom_loan);
        activity.findViewById(R.id.bottom_personal).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);
        // A new launcher intent while the personal tab is open brings back LoanFragment and gives
        // the loan tab the selected colour. A later click on the personal tab must still switch.
        controller.newIntent(Screens.launcher());
        assertTrue(shown(activity) instanceof LoanFragment);
        assertEquals(activity.getResources().getColor(R.color.bottom_bar_textcolor_selected), loan.getCurrentTextColor());
        activity.findViewById(R.id.bottom_personal).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void signedInShowsPersonalCentreAndLoanTabComesBack() {
        // The state is set before the activity is built, and this test expects that to count as
        // signed in, so the personal tab goes straight to PersonalFragment.
        new SharePreference(Screens.context()).setState();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Screens.launcher()).setup().get();
        TextView loan = (TextView) activity.findViewById(R.id.bottom_loan);
        TextView personal = (TextView) activity.findViewById(R.id.bottom_personal);
        personal.performClick();
        assertTrue(shown(activity) instanceof PersonalFragment);
        assertEquals(activity.getResources().getColor(R.color.bottom_bar_textcolor_selected), personal.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.bottom_bar_textcolor_normal), loan.getCurrentTextColor());
        loan.performClick();
        assertTrue(shown(activity) instanceof LoanFragment);
    }
}
