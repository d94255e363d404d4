package com.cyvebex.appyi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** Test helper: runs the main looper until the app's network replies have been handled. */
final class Screens {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent the phone's launcher sends. */
    static Intent launcher() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    /** Idles the main looper, letting time pass, until the condition holds (at most 20 s). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a thread other than this one is running code of the class or of its inner classes. */
    static boolean runsIn(Class<?> type) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (thread.getKey() != Thread.currentThread()
                        && (name.equals(type.getName()) || name.startsWith(type.getName() + "$"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The detail screen of the product with this id, shown. */
    static CompanyDetailInfoActivity openDetail(String id) {
        Intent intent = new Intent(context(), CompanyDetailInfoActivity.class);
        intent.putExtra("id", id);
        return Robolectric.buildActivity(CompanyDetailInfoActivity.class, intent).setup().visible().get();
    }

    /** A finger drag on the view from y=from to y=to, through the halfway point, then let go. */
    static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The device id LoginActivity sends: the test grants READ_PHONE_STATE and sets it on the host's shadow. */
    static void giveDeviceId() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** Signs in through LoginActivity with the code the stand-in issued for the number. */
    static void signIn(String mobile) {
        giveDeviceId();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_ac)).setText(mobile);
        login.findViewById(R.id.ver_btn_ac).performClick();
        BackendStandIn backend = BackendStandIn.start();
        waitUntil(() -> backend.codeFor(mobile) != null);
        ((EditText) login.findViewById(R.id.et_verification_code_ac)).setText(backend.codeFor(mobile));
        login.findViewById(R.id.login_btn_ac).performClick();
        waitUntil(login::isFinishing);
    }
}
