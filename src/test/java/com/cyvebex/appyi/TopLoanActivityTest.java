/*
 * Robolectric tests of TopLoanActivity, the category list that a menu tile opens, and of how both
 * list adapters show a rate. open builds the activity with the id and title extras that the tile
 * sends, and shows it. The list tests wait on BackendStandIn's paged replies. A page that starts
 * at or past the end of a category, including page 1 of an empty one, gets status 400, and the
 * tests read the list's footer count to see how the activity handled it.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvebex.appyi.adapter.HomeListViewAdapter;
import com.cyvebex.appyi.adapter.TopLoanListAdapter;
import com.cyvebex.appyi.userInfo.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TopLoanActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    /** The category screen as a menu tile opens it, shown. */
    private static TopLoanActivity open(int id, String title) {
        Intent intent = new Intent(Screens.context(), TopLoanActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // visible() attaches the window, so the list lays out the children that getChildAt
        // returns.
        return Robolectric.buildActivity(TopLoanActivity.class, intent).setup().visible().get();
    }

    @Test
    public void categoryListPagesRefreshesOpensDetailAndGoesBack() {
        TopLoanActivity activity = open(2, "小额急借");
        ListView list = (ListView) activity.findViewById(R.id.loan_list);
        // getCount includes header and footer views, so six items is the whole first load with its
        // single footer.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getCount() == 6);
        assertEquals("小额急借", ((TextView) activity.findViewById(R.id.list_title_name)).getText().toString());
        assertEquals("青橙钱包", ((TextView) list.getChildAt(1).findViewById(R.id.tv1)).getText().toString());

        // scrolling to the end asks for page 2, past the last one: the "no more data" row
        Screens.drag(list, 300, 100);
        // Page 2 starts at index 10, past this category's products, so page() replies 400 and the
        // list gains a second footer.
        Screens.waitUntil(() -> list.getFooterViewsCount() == 2);
        // Position 6 is the last item once the second footer raises the count to seven.
        LinearLayout end = (LinearLayout) list.getAdapter().getView(6, null, list);
        assertEquals("无更多数据", ((TextView) end.getChildAt(0)).getText().toString());

        // the first pull scrolls back to the top, the second one from there reloads page 1 without doubling
        Screens.drag(list, 50, 400);
        Screens.waitUntil(() -> list.getFirstVisiblePosition() == 0);
        Screens.drag(list, 50, 400);
        // Back to one footer and six items means the reload replaced page 1 rather than appending
        // it.
        Screens.waitUntil(() -> list.getFooterViewsCount() == 1);
        Screens.waitUntil(() -> list.getCount() == 6);

        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The test expects the row at position 2 to be product 25, and the id travels as a string
        // extra.
        assertEquals("25", detail.getStringExtra("id"));

        activity.findViewById(R.id.loan_list_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCategoryEndsWithNoMoreData() {
        TopLoanActivity activity = open(3, "大额分期");
        ListView list = (ListView) activity.findViewById(R.id.loan_list);
        // The test expects category 3 to be empty. For an empty list, page 1 starts at index 0,
        // which is not below size 0, so page() replies 400 at once.
        Screens.waitUntil(() -> list.getFooterViewsCount() == 1);
        assertEquals("大额分期", ((TextView) activity.findViewById(R.id.list_title_name)).getText().toString());
    }

    @Test
    public void rateWithoutPercentIsShownWholeInBothLists() {
        // The row is built directly through both adapters, with no activity or server. The
        // ListView serves only as the parent for inflating it. A rate without a percent sign must
        // come out with one added, in both adapters.
        List<User> rows = new ArrayList<>(List.of(new User("闪电贷", "0.05", "1000-5000", "http://www.lender.example/a.png")));
        ListView parent = new ListView(Screens.context());
        View categoryRow = new TopLoanListAdapter(Screens.context(), rows).getView(0, null, parent);
        View homeRow = new HomeListViewAdapter(Screens.context(), rows).getView(0, null, parent);
        assertEquals("利率:0.05%", ((TextView) categoryRow.findViewById(R.id.tv2)).getText().toString());
        assertEquals("利率:0.05%", ((TextView) homeRow.findViewById(R.id.tv2)).getText().toString());
    }
}
