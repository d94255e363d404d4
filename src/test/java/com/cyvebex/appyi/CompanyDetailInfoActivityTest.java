package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvebex.appyi.userInfo.StyleItem;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailInfoActivityTest {

    /**
     * Reassigned by openProduct before each test, and again by tests that open another product.
     */
    private CompanyDetailInfoActivity activity;

    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every test starts on product 3 with its name already loaded.
     */
    @Before
    public void openProduct() {
        activity = Screens.openDetail("3");
        Screens.waitUntil(() -> !text(R.id.com_detail_name).isEmpty());
    }

    @Test
    public void detailShowsTheProductAndFillsAmountAndFirstTerm() {
        assertEquals("好借钱包", text(R.id.com_detail_name));
        assertEquals("额度范围: 2000-20000", text(R.id.detail_money_range));
        assertEquals("参考利率: 0.06%日", text(R.id.detail_rate));
        assertEquals("期限范围: 3-12个月", text(R.id.detail_time_range));
        assertEquals("放款时间: 2小时", text(R.id.detail_lastest_time));
        assertTrue(text(R.id.apply_con).contains("年满18周岁"));
        assertTrue(text(R.id.some_thing).contains("按时还款"));
        // Amount and term boxes come prefilled: 10000 and the first term, 3个月.
        assertEquals("10000", text(R.id.com_detail_money));
        assertEquals("3个月", text(R.id.com_detail_time));
    }

    @Test
    public void unknownProductShowsNoDataToast() {
        // The product that openProduct loaded is replaced by one the backend does not have.
        activity = Screens.openDetail("999");
        Screens.waitUntil(() -> "没有新数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is filled in for an unknown product.
        assertEquals("", text(R.id.com_detail_name));
    }

    private PopupWindow openPicker() {
        activity.findViewById(R.id.img_iv).performClick();
        // The picker is found as the application's latest popup, since the activity keeps no
        // reference to it.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void termPickerListsTermsPickFillsBoxAndCancelCloses() {
        PopupWindow popup = openPicker();
        ListView terms = (ListView) popup.getContentView().findViewById(R.id.loan_term_list);
        // Product 3's terms are 3个月, 6个月 and 12个月.
        assertEquals(3, terms.getAdapter().getCount());
        assertEquals("12个月", ((StyleItem) terms.getAdapter().getItem(2)).mName);
        // Picking position 1 fills 6个月 and closes the picker.
        terms.performItemClick(null, 1, 1);
        assertEquals("6个月", text(R.id.com_detail_time));
        assertFalse(popup.isShowing());

        popup = openPicker();
        popup.getContentView().findViewById(R.id.anim_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel leaves the earlier pick in place.
        assertEquals("6个月", text(R.id.com_detail_time));
    }

    @Test
    public void applyAsksForLoginThenRecordsApplicationAndOpensLenderPage() {
        BackendStandIn backend = BackendStandIn.start();
        // Applications are counted from the current total, so earlier tests' records do not
        // matter.
        int before = backend.applications().size();
        activity.findViewById(R.id.submit_application).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, apply only opens login and sends nothing to the backend.
        assertEquals(before, backend.applications().size());

        // Signs in with this phone number, which is expected back in the recorded application.
        Screens.signIn("13800000009");
        activity.findViewById(R.id.submit_application).performClick();
        Intent lender = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), lender.getComponent().getClassName());
        // The lender page url and title are passed as extras.
        assertEquals("https://www.lender.example/lender/3", lender.getStringExtra("url"));
        assertEquals("好借钱包", lender.getStringExtra("loanName"));
        // The record is sent asynchronously, so the test waits for the count to rise by one.
        Screens.waitUntil(() -> backend.applications().size() == before + 1);
        Map<String, String> application = backend.applications().get(before);
        assertEquals("3", application.get("pid"));
        // The amount arrives under the key aumont.
        assertEquals("10000", application.get("aumont"));
        assertEquals("3个月", application.get("loanlimit"));
        assertEquals("13800000009", application.get("mobile"));
        // The uid sent must match the uID kept in the borrowdata preferences.
        assertEquals(activity.getSharedPreferences("borrowdata", 0).getString("uID", null), application.get("uid"));

        // applying again is refused as already applied, and the request's thread still ends
        activity.findViewById(R.id.submit_application).performClick();
        // The refusal is only logged, under tag ==, not shown to the user.
        Screens.waitUntil(() -> ShadowLog.getLogsForTag("==").stream().anyMatch(log -> log.msg.equals("你已经申请过了")));
        // The refused request's thread must finish as well.
        Screens.waitUntil(() -> !Screens.runsIn(CompanyDetailInfoActivity.class));
        assertEquals(before + 1, backend.applications().size());

        // Built from the captured intent, so it checks what the lender page does with those
        // extras.
        CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class, lender).setup().get();
        assertEquals("好借钱包", ((TextView) page.findViewById(R.id.company_info_title)).getText().toString());
        assertEquals("https://www.lender.example/lender/3",
                shadowOf((WebView) page.findViewById(R.id.company_info_web)).getLastLoadedUrl());
    }
}
