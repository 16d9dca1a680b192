/*
 * Checks how BaseActivity's handler turns a message's what code into callbacks and toasts, using a
 * subclass that records each callback with the action string carried in obj. Each message is
 * posted to the handler and the main looper is then idled, so its result is handled before the
 * next line runs.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import one.widebox.smartpunch.activity.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestResultTest {

    /** A screen that records what BaseActivity hands to its callbacks. */
    public static class RecordingActivity extends BaseActivity {
        /**
         * Callbacks in arrival order, each as success or additional plus the action.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onSuccessFromRequest(String action) {
            calls.add("success " + action);
        }

        @Override
        protected void onAdditionalFromRequest(String action) {
            calls.add("additional " + action);
        }
    }

    private static void deliver(BaseActivity activity, int what, String action) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = action;
        activity.handler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codesReachCallbacksAndToasts() {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // Code 0 reaches onSuccessFromRequest; codes 4 and 5006 reach onAdditionalFromRequest, and
        // 5006 also shows its toast.
        deliver(activity, 0, "updateStaff");
        deliver(activity, 4, null);
        deliver(activity, 5006, "noActive");
        assertEquals(List.of("success updateStaff", "additional null", "additional noActive"), activity.calls);
        assertEquals(activity.getString(R.string.app_5006), ShadowToast.getTextOfLatestToast());

        // These codes only toast: each maps to its own string, another code such as 9999 appears
        // in a generic message, and none adds a callback, so the count stays 3.
        int[][] toasts = {{400, R.string.app_400}, {5002, R.string.app_5002}, {5004, R.string.app_5004},
                {9001, R.string.app_9001}, {404, R.string.app_404}};
        for (int[] toast : toasts) {
            deliver(activity, toast[0], "x");
            assertEquals(activity.getString(toast[1]), ShadowToast.getTextOfLatestToast());
        }
        deliver(activity, 9999, "x");
        assertEquals("請求失敗（9999）", ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.calls.size());
    }

    @Test
    public void onlyUploadAllPunchKeepsTheProgressDialog() {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        activity.showProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A success for uploadAllPunch leaves the progress dialog up; one for uploadPunch
        // dismisses it.
        deliver(activity, 0, "uploadAllPunch");
        assertTrue(progress.isShowing());
        deliver(activity, 0, "uploadPunch");
        assertFalse(progress.isShowing());
    }
}
