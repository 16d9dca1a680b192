/*
 * Checks the attendance screen built on a registered terminal with two stored staff: header, clock
 * and QR code, what a card tap shows and uploads, the hidden settings press, and the QR code's
 * return. Cards arrive as NFC tag intents through the activity controller. Time moves on through
 * the main looper's clock, and work finished off the main thread is waited for with
 * Support.waitFor.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import one.widebox.smartpunch.activity.Login2Activity;
import one.widebox.smartpunch.activity.MainActivity;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.entity.Staff;
import stubserver.StubServer;

/** The attendance screen: clock, terminal name, QR code, and the NFC punch. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Holds a card with the given id to the reader. */
    static void tag(ActivityController<MainActivity> controller, int... id) {
        // The cast keeps the low eight bits, so callers can write 0xA2 instead of (byte) 0xA2,
        // which is -94.
        byte[] bytes = new byte[id.length];
        for (int i = 0; i < id.length; i++) bytes[i] = (byte) id[i];
        // The mock tag carries only the id, with no technologies or extras.
        Tag tag = Tag.createMockTag(bytes, new int[0], new Bundle[0], 0L);
        // newIntent hands the intent to the running screen in the same way a new tag arrives.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    static ActivityController<MainActivity> attendanceScreen(StubServer server) {
        Support.registered(server);
        // Amy holds card 04A21F33. Bob is saved with card 0BB0, then read back and given the
        // second card 04A21F99, which shares its first three bytes with Amy's card.
        Support.save(Support.staff(11, "S011", "Amy Chan", "04A21F33"), Support.staff(12, "S012", "Bob Lee", "0BB0"));
        Staff bob = Support.all(Staff.class).get(1);
        bob.setCardNo2("04A21F99");
        Support.save(bob);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void showsClockNameAndQrCode() throws Exception {
        MainActivity activity = attendanceScreen(Support.server()).get();
        // The header joins the version and the stored display name Gate 1.
        assertEquals("版本：1.0   |   考勤機編號：Gate 1", text(activity, R.id.deviceDisplayNameText));
        assertNotNull(((ImageView) activity.findViewById(R.id.qrImage)).getDrawable());
        // The clock fills in after start, so it is waited for; date and weekday are checked once
        // it has.
        Support.waitFor("the clock", () -> text(activity, R.id.timeText).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(activity, R.id.ymdText).matches("\\d{4}年\\d\\d月\\d\\d日"));
        assertTrue(text(activity, R.id.weekText).startsWith("星期"));
    }

    @Test
    public void cardOfOneStaffPunchesAndUploads() throws Exception {
        StubServer server = Support.server();
        ActivityController<MainActivity> controller = attendanceScreen(server);
        MainActivity activity = controller.get();
        // Bytes 04 A2 1F 33 read as 04A21F33, Amy's card, so her name, card number and photo show,
        // the QR code hides, and one punch is listed.
        tag(controller, 0x04, 0xA2, 0x1F, 0x33);
        assertEquals("Amy Chan", text(activity, R.id.staff_name));
        assertEquals("04A21F33", text(activity, R.id.staff_id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.staff_photo).getVisibility());
        Support.waitFor("the placeholder photo", () -> ((ImageView) activity.findViewById(R.id.staff_photo)).getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.qrImage).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Support.waitFor("the punch to be sent", () -> Support.all(Punch.class).get(0).getSubmit());
        assertEquals(11, server.punches().get(0).staffId);
        assertEquals(Support.all(Punch.class).get(0).getId().longValue(), server.punches().get(0).id);
    }

    @Test
    public void unknownOrSharedCardShowsTheError() throws Exception {
        ActivityController<MainActivity> controller = attendanceScreen(Support.server());
        MainActivity activity = controller.get();
        // 04A21F is the start of both cards yet matches neither, so a card must match in full;
        // each miss toasts the hex id and stores no punch.
        tag(controller, 0x04, 0xA2, 0x1F);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_staff).getVisibility());
        assertEquals("04A21F人員不存在！", ShadowToast.getTextOfLatestToast());
        tag(controller, 0x77);
        assertEquals("77人員不存在！", ShadowToast.getTextOfLatestToast());
        List<Punch> punches = Support.all(Punch.class);
        assertEquals(0, punches.size());
    }

    private static void touch(View view, int action) {
        // A touch at 10,10 with down and event time 0; only the action differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void fiveSecondPressOnSettingsOpensAdministratorLogin() throws Exception {
        MainActivity activity = attendanceScreen(Support.server()).get();
        ImageView settings = activity.findViewById(R.id.languageImage);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(R.drawable.setting, shadowOf(settings.getDrawable()).getCreatedFromResId());
        // Held 4900 ms and then lifted, the press opens nothing even after 10 s more; held 5000
        // ms, it opens the administrator login with no lift.
        touch(settings, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        touch(settings, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(settings, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(Login2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrCodeReturnsFiveSecondsAfterTheLastTag() throws Exception {
        ActivityController<MainActivity> controller = attendanceScreen(Support.server());
        MainActivity activity = controller.get();
        tag(controller, 0x04, 0xA2, 0x1F, 0x33);
        // 4500 ms of looper time plus 1.5 s of real sleep still leave the staff on screen, so the
        // 5 s runs on the looper's clock; 600 ms more passes it and the QR code returns, with name
        // and photo hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.staff_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.qrImage).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Support.waitFor("the QR code", () -> activity.findViewById(R.id.qrImage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.staff_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.staff_photo).getVisibility());
    }
}
