package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

    @Test
    public void categoryListPagesRefreshesOpensDetailAndGoesBack() {
        Intent intent = new Intent(Screens.context(), TopLoanActivity.class);
        intent.putExtra("id", 2);
        intent.putExtra("title", "小额急借");
        TopLoanActivity activity = Robolectric.buildActivity(TopLoanActivity.class, intent).setup().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.loan_list);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getCount() == 6);
        assertEquals("小额急借", ((TextView) activity.findViewById(R.id.list_title_name)).getText().toString());
        assertEquals("青橙钱包", ((TextView) list.getChildAt(1).findViewById(R.id.tv1)).getText().toString());

        // scrolling to the end asks for page 2, past the last one: the "no more data" row
        Screens.drag(list, 300, 100);
        Screens.waitUntil(() -> list.getFooterViewsCount() == 2);
        LinearLayout end = (LinearLayout) list.getAdapter().getView(6, null, list);
        assertEquals("无更多数据", ((TextView) end.getChildAt(0)).getText().toString());

        // the first pull scrolls back to the top, the second one from there reloads page 1 without doubling
        Screens.drag(list, 50, 400);
        Screens.waitUntil(() -> list.getFirstVisiblePosition() == 0);
        Screens.drag(list, 50, 400);
        Screens.waitUntil(() -> list.getFooterViewsCount() == 1);
        Screens.waitUntil(() -> list.getCount() == 6);

        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("25", detail.getStringExtra("id"));

        activity.findViewById(R.id.loan_list_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
