/*
 * Draws the detail screen with native graphics and checks that the amount and term boxes are tall
 * enough for one full line of text. The test fails if padding or font size leaves less height than
 * a line.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so the boxes are measured with real fonts and their backgrounds' real padding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyDetailLayoutTest {

    @Test
    public void amountAndTermBoxesHoldAWholeLine() {
        CompanyDetailInfoActivity activity = Screens.openDetail("3");
        // Both boxes get the same check.
        for (int box : new int[] {R.id.com_detail_money, R.id.com_detail_time}) {
            EditText field = (EditText) activity.findViewById(box);
            // The space inside the compound padding must be at least one line height; for example,
            // a 40px line needs at least 40px there.
            assertTrue(field.getLineHeight() <= field.getHeight() - field.getCompoundPaddingTop() - field.getCompoundPaddingBottom());
        }
    }
}
