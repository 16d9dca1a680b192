/*
 * Exercises the settings tiles that call the stub server. Each test opens the tile through
 * SettingTest.tap, waits for the result toast and then checks the store and the punches the server
 * received.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import one.widebox.smartpunch.activity.SettingActivity;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.entity.Staff;
import stubserver.StubServer;

/** The settings tiles that call the server: update staff and upload unsent punches. */
@RunWith(RobolectricTestRunner.class)
public class SettingServerTest {

    /**
     * Builds a detached Punch dated now and not yet submitted; callers store it with Support.save.
     */
    static Punch unsent(long id, long staffId) {
        Punch punch = new Punch();
        punch.setId(id);
        punch.setStaffId(staffId);
        punch.setDate(new Date());
        punch.setSubmit(false);
        return punch;
    }

    @Test
    public void updateStaffLoadsOnlyWhatChanged() throws Exception {
        Support.registered(Support.server());
        SettingActivity settings = SettingTest.tap(1);
        Support.waitForToast(settings.getString(R.string.staff_update));
        assertEquals(2, Support.all(Staff.class).size());

        // Renames staff 11 locally only; the server's staff data has not changed since the first
        // update.
        Support.save(Support.staff(11, "S011", "Renamed", "X"));
        // Clears the first tap's toast, which has the same text, so the wait below only passes on
        // the second update's toast.
        ShadowToast.reset();
        SettingActivity again = SettingTest.tap(1);
        Support.waitForToast(again.getString(R.string.staff_update));
        // The rename survives because nothing changed on the server, so the second update leaves
        // staff 11 as it is; reloading every staff member would bring back "Amy Chan".
        assertEquals("Renamed", Support.all(Staff.class).get(0).getName());
    }

    @Test
    public void uploadSendsUnsentPunchesAndMarksThem() throws Exception {
        StubServer server = Support.server();
        Support.registered(server);
        Support.save(unsent(1001, 11), unsent(1002, 12));
        SettingActivity settings = SettingTest.tap(4);
        Support.waitForToast(settings.getString(R.string.staff_uploadPunch));
        assertEquals(2, server.punches().size());
        // Index 1 is punch 1002, because the store keeps objects in the order they were first
        // saved.
        assertTrue(Support.all(Punch.class).get(1).getSubmit());
    }

    @Test
    public void refusedUploadKeepsPunchesUnsent() throws Exception {
        StubServer server = Support.server();
        Support.registered(server);
        // Staff 99 is not in the server's data, which only has staff 11 and 12.
        Support.save(unsent(1001, 11), unsent(1002, 99));
        SettingActivity settings = SettingTest.tap(4);
        Support.waitForToast(settings.getString(R.string.app_5002));
        // No punch is accepted, not even 1001, so the refusal covers the whole batch.
        assertEquals(0, server.punches().size());
        // Punch 1001 keeps submit false, so it stays queued for a later upload.
        assertFalse(Support.all(Punch.class).get(0).getSubmit());
    }
}
