/*
 * Robolectric tests of the home screen that MainActivity shows when opened with the launcher
 * intent, run against BackendStandIn, which is started once for the class. Before each test,
 * launch builds and shows the activity, then idles the main looper through Screens.waitUntil until
 * the list holds ten product rows, the banner pager has two page views and the hot-list heading
 * has text. The helpers look views up by id on every call, so they still find the current views
 * after a reload. Each call to started takes the next intent the activity launched.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvebex.appyi.view.MyScrollView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        // start returns the instance it already made on later calls, so repeated calls do not bind
        // the port again.
        BackendStandIn.start();
    }

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class, Screens.launcher()).setup().visible().get();
        // BackendStandIn serves ten products a page, so ten rows is the first page. Waiting for
        // it, for both banner pages and for the heading keeps each test from racing the network
        // replies.
        Screens.waitUntil(() -> rows() == 10 && pager().getChildCount() == 2 && !text(R.id.title_hot_tv).isEmpty());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.vp);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private int rows() {
        // The cast means the list has header or footer views around its data. Counting the wrapped
        // adapter gives only the product rows, and before the first reply there is no adapter at
        // all, which counts as zero.
        return list().getAdapter() == null ? 0 : ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the intent
        // started after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannerShowsEachBannerWithDotAdvancesAndOpensItsProduct() {
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_tag)).getChildCount());
        for (int i = 0; i < 2; i++) {
            View page = pager().getChildAt(i);
            // Only the page whose left edge equals the pager's scroll offset is the one on screen.
            // The test expects clicking it to open product id 1.
            if (page.getLeft() == pager().getScrollX()) {
                page.performClick();
            }
        }
        Intent intent = started();
        assertEquals(CompanyDetailInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        // The banner then moves on by itself, and waiting lets the looper's delayed posts run
        // until the second page is current.
        Screens.waitUntil(() -> pager().getCurrentItem() == 1);
    }

    @Test
    public void menuShowsHeadingAndTilesAndTileOpensItsCategory() {
        assertEquals("热门推荐", text(R.id.title_hot_tv));
        assertEquals("小额急借", text(R.id.top_speed_loan_tv));
        assertEquals("低息贷款", text(R.id.new_incision_tv));
        activity.findViewById(R.id.credit_loan_ll).performClick();
        Intent intent = started();
        assertEquals(TopLoanActivity.class.getName(), intent.getComponent().getClassName());
        // The tile sends the category id and the title as extras, the same pair
        // TopLoanActivityTest.open passes.
        assertEquals(3, intent.getIntExtra("id", -1));
        assertEquals("大额分期", intent.getStringExtra("title"));
    }

    private void scrollToBottom() {
        MyScrollView scroll = (MyScrollView) activity.findViewById(R.id.loan_scroll);
        // The bottom offset is the content height minus the viewport height. Scrolling one pixel
        // short first and then exactly to it makes two changes of position, the last of which ends
        // at the bottom, where the test expects the next page to be requested.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight();
        scroll.scrollTo(0, bottom - 1);
        scroll.scrollTo(0, bottom);
    }

    @Test
    public void listPagesAtTheBottomUntilNoMoreDataAndRowOpensDetail() {
        scrollToBottom();
        // With ten products a page, 23 rows means page three held only three. The next request,
        // for page four, starts at index 30, which is not below 23, so BackendStandIn's page()
        // replies 400; the test then expects a second footer.
        Screens.waitUntil(() -> rows() == 20);
        scrollToBottom();
        Screens.waitUntil(() -> rows() == 23);
        scrollToBottom();
        Screens.waitUntil(() -> list().getFooterViewsCount() == 2);
        // Position 24 is the last item when 23 rows are followed by two footers.
        LinearLayout end = (LinearLayout) list().getAdapter().getView(24, null, list());
        assertEquals("无更多数据", ((TextView) end.getChildAt(0)).getText().toString());
        // Position 12 is the thirteenth row, whose product id the test expects to be 13.
        list().performItemClick(null, 12, 0);
        assertEquals("13", started().getStringExtra("id"));
    }

    @Test
    public void shortPullKeepsListLongPullReloadsBannerMenuAndListWithoutDoubling() {
        scrollToBottom();
        Screens.waitUntil(() -> rows() == 20);
        View root = activity.findViewById(R.id.refresh_root);
        ((MyScrollView) activity.findViewById(R.id.loan_scroll)).scrollTo(0, 0);
        Screens.drag(root, 100, 200);
        // The refresh header is the root's first child, and its height is back at zero once the
        // drag is released.
        Screens.waitUntil(() -> ((ViewGroup) root).getChildAt(0).getLayoutParams().height == 0);
        // A 100-pixel drag must not reload: after 1.5 s of wall time the list still holds the two
        // pages loaded before it.
        long shortPull = System.currentTimeMillis() + 1500;
        Screens.waitUntil(() -> System.currentTimeMillis() > shortPull);
        assertEquals(20, rows());
        // The 400-pixel drag is the pull that reloads the banner, the menu and the list.
        Screens.drag(root, 100, 500);
        // a layout pass of the banner (an image arriving, say) once the reload has emptied it
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            pager().requestLayout();
            pager().measure(View.MeasureSpec.makeMeasureSpec(pager().getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(pager().getHeight(), View.MeasureSpec.EXACTLY));
            pager().layout(pager().getLeft(), pager().getTop(), pager().getRight(), pager().getBottom());
        }, 1000);
        View header = ((ViewGroup) root).getChildAt(0);
        // Ten rows rather than thirty, and two banner pages rather than four, show that the reload
        // replaced the old data instead of appending to it.
        Screens.waitUntil(() -> rows() == 10 && header.getLayoutParams().height == 0 && pager().getChildCount() == 2);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_tag)).getChildCount());
        assertEquals("热门推荐", text(R.id.title_hot_tv));
    }

    @Test
    public void platformReplyStoresAppName() {
        // No action is needed here; the platform reply comes after launch, and the test waits
        // until MainActivity has written appName into the borrowdata preferences.
        Screens.waitUntil(() -> activity.getSharedPreferences("borrowdata", 0).getString("appName", null) != null);
        assertEquals("借你花贷款", activity.getSharedPreferences("borrowdata", 0).getString("appName", null));
    }
}
