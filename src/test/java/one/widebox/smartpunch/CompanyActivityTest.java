/*
 * Checks the company screen's guards and its back-key exit with no server: each guard answers at
 * once with a toast.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import one.widebox.smartpunch.activity.CompanyActivity;

@RunWith(RobolectricTestRunner.class)
public class CompanyActivityTest {

    private void send(CompanyActivity activity) {
        activity.findViewById(R.id.button_initialization_device).performClick();
    }

    @Test
    public void checksNetworkPermissionAndIdBeforeSending() {
        CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        // The current network is kept so it can be put back after the no-network case.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The checks run in order: no active network gives the network toast, a network without
        // READ_PHONE_STATE the permission toast, and only with both is the id checked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(activity);
        assertEquals(activity.getString(R.string.general_network_errors), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        send(activity);
        assertEquals(activity.getString(R.string.permission_phone), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) activity.findViewById(R.id.companyId_edit)).setText("  ");
        send(activity);
        assertEquals("CompanyID不能為空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        // One key event object is sent three times; only its action and key code matter.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(activity.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the first press expire, so the second press does not exit; the
        // third, with no time between, does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
