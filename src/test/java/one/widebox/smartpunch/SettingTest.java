/*
 * Covers the settings tiles that work on local data alone: clearing staff, deleting old punches,
 * and uploading when nothing is waiting. Each test opens a SettingActivity through tap, which also
 * clicks the tile, accepts the confirm dialog with confirm where one appears, and then waits for
 * the result toast before checking the store and preferences.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import one.widebox.smartpunch.activity.SettingActivity;
import one.widebox.smartpunch.components.utils.CalendarHelper;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Taps the tile at the position of the six: deviceInfo, updateStaff, staffView, deleteStaff, uploadPunch, deletePunch. */
    static SettingActivity tap(int position) {
        // setup() runs the activity through create, start and resume, so the grid and its adapter
        // exist before the tap.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView grid = settings.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null until the RecyclerView has laid out its
        // children, so the grid is measured and laid out here by hand.
        grid.measure(0, 0);
        // The height has to keep the tapped position inside the laid-out area, or no holder is
        // bound for it and the click line throws.
        grid.layout(0, 0, 480, 1600);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return settings;
    }

    /**
     * Clicks the positive button of the most recent dialog; call it only after a tap that shows a
     * confirm dialog, or it acts on whatever dialog came before.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Punch punch(long id, int daysAgo, boolean submitted) {
        Punch punch = new Punch();
        punch.setId(id);
        punch.setStaffId(11L);
        // Dates are counted back from CalendarHelper.today(), so each punch is exactly daysAgo
        // days old whenever the test runs.
        punch.setDate(CalendarHelper.increaseDays(CalendarHelper.today(), -daysAgo));
        punch.setSubmit(submitted);
        return punch;
    }

    @Test
    public void deleteStaffClearsStaffAndResetsUpdateTime() {
        Support.save(Support.staff(11, "S011", "Amy Chan", "04A21F33"), Support.staff(12, "S012", "Bob Lee", "0BB0"));
        // Stores a later value so the reset below can be seen.
        PreferencesUtil.putString(MyApplication.getContext(), "lastUpdateTimes", "2026-12-01 08:00:00");
        SettingActivity settings = tap(3);
        confirm();
        Support.waitForToast(settings.getString(R.string.staff_empty));
        assertEquals(0, Support.all(Staff.class).size());
        // After deleting staff, the update time goes back to this fixed early value, so the next
        // staff update starts again from the beginning.
        assertEquals("2015-01-01 00:00:00", PreferencesUtil.getString(MyApplication.getContext(), "lastUpdateTimes"));
    }

    @Test
    public void deletePunchesRemovesSubmittedOnes180DaysOldOrOlder() {
        // Only punches that are both submitted and at least 180 days old should go: punches 1 (200
        // days) and 2 (exactly 180) are deleted, while 3 (179 days) and 4 (not submitted) are
        // kept.
        Support.save(punch(1, 200, true), punch(2, 180, true), punch(3, 179, true), punch(4, 200, false));
        SettingActivity settings = tap(5);
        confirm();
        Support.waitForToast(settings.getString(R.string.staff_punch_empty));
        List<Punch> kept = Support.all(Punch.class);
        assertEquals(2, kept.size());
        // The kept punches come back in the order they were saved, 3 and then 4.
        assertEquals(Long.valueOf(3), kept.get(0).getId());
        assertEquals(Long.valueOf(4), kept.get(1).getId());
    }

    @Test
    public void uploadWithNoUnsentPunchesSendsNothing() {
        Support.save(punch(1, 1, true));
        SettingActivity settings = tap(4);
        // The toast is read right after the tap with no wait, so this case is handled at once and
        // makes no server call.
        assertEquals(settings.getString(R.string.staff_uploadPunch_no_result), ShadowToast.getTextOfLatestToast());
        // getLatestDialog must find a dialog here, and that dialog must not be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
