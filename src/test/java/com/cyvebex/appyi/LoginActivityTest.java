/*
 * Robolectric tests of LoginActivity's code request and sign-in against BackendStandIn. open
 * fetches the running server, gives the shadow phone READ_PHONE_STATE and a device id, then builds
 * a fresh activity, so each test starts with empty fields. The server keeps the codes it issued
 * and the time of each request for as long as it runs. getCode refuses a second code for the same
 * number within 60 s, so each test uses its own number.
 */
package com.cyvebex.appyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private BackendStandIn backend;

    @BeforeClass
    public static void start() {
        BackendStandIn.start();
    }

    @Before
    public void open() {
        backend = BackendStandIn.start();
        Screens.giveDeviceId();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String codeButton() {
        return ((Button) activity.findViewById(R.id.ver_btn_ac)).getText().toString();
    }

    @Test
    public void emptyOrShortNumberGivesItsToastAndSendsNothing() {
        activity.findViewById(R.id.ver_btn_ac).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone_ac, "1380000");
        activity.findViewById(R.id.ver_btn_ac).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // codeFor returning null shows that no request reached the server for this number.
        assertNull(backend.codeFor("1380000"));
        assertEquals("获取验证码", codeButton());
    }

    @Test
    public void codeCountsDownWrongCodeIsRefusedRightCodeSignsIn() {
        String mobile = "13800000001";
        type(R.id.et_phone_ac, mobile);
        activity.findViewById(R.id.ver_btn_ac).performClick();
        // a second tap before the reply sends nothing more, and the request's thread ends
        activity.findViewById(R.id.ver_btn_ac).performClick();
        // The tap comes before the reply, and it is refused with the same toast the countdown
        // gives later.
        assertEquals("请1分钟之后再发送", ShadowToast.getTextOfLatestToast());
        Screens.waitUntil(() -> backend.codeFor(mobile) != null && codeButton().endsWith("后重新获取"));
        // runsIn looks for LoginActivity frames on other threads. Waiting until there are none
        // lets the request thread finish before the toast is reset, so later toasts come only from
        // the next tap.
        Screens.waitUntil(() -> !Screens.runsIn(LoginActivity.class));
        ShadowToast.reset();
        activity.findViewById(R.id.ver_btn_ac).performClick();
        assertEquals("请1分钟之后再发送", ShadowToast.getTextOfLatestToast());

        String code = backend.codeFor(mobile);
        // The entered code must differ from the issued one, so that register replies 40001.
        type(R.id.et_verification_code_ac, code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.login_btn_ac).performClick();
        Screens.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitUntil(() -> !Screens.runsIn(LoginActivity.class));
        assertFalse(activity.isFinishing());
        // After a refused code the screen stays open and getState still reads true; it reads false
        // only after the right code.
        assertTrue(new SharePreference(activity).getState());

        type(R.id.et_verification_code_ac, code);
        activity.findViewById(R.id.login_btn_ac).performClick();
        // With the right code, register replies with a uid counted from one per new number. The
        // activity then finishes, having stored the number and that numeric uID in borrowdata.
        Screens.waitUntil(activity::isFinishing);
        SharedPreferences borrowdata = activity.getSharedPreferences("borrowdata", 0);
        assertEquals(mobile, borrowdata.getString("mobile", null));
        assertTrue(borrowdata.getString("uID", "").matches("[0-9]+"));
        assertFalse(new SharePreference(activity).getState());
    }
}
