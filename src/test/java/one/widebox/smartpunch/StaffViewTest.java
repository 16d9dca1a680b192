/*
 * Walks from the staff search screen to the staff details screen. The search filters by name
 * regardless of letter case, and tapping a result opens the details screen with the staff id as an
 * intent extra. The details screen then shows one staff member who has a punch and a card number,
 * and another who has neither. No stub server is started, so the screens work only from what the
 * test stores.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import one.widebox.smartpunch.activity.FindStaffDialogActivity;
import one.widebox.smartpunch.activity.StaffDetailsActivity;
import one.widebox.smartpunch.entity.Punch;

@RunWith(RobolectricTestRunner.class)
public class StaffViewTest {

    private static String text(StaffDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByNameThenShowDetailsWithPunches() {
        // Stores a company and terminal record with an address on port 1 of the loopback, where no
        // stub server is listening.
        Support.storeTerminal(1, "http://127.0.0.1:1/api", 1L, "s", "GEZDGNBV");
        Punch punch = new Punch();
        punch.setId(1001L);
        punch.setStaffId(11L);
        // A fixed instant, so the punch does not depend on the current time.
        punch.setDate(new Date(1700000000000L));
        punch.setSubmit(true);
        // Staff 13 has no card number, and only staff 11 has a punch.
        Support.save(Support.staff(11, "S011", "Amy Chan", "04A21F33"), Support.staff(12, "S012", "Bob Lee", "0BB0"),
                Support.staff(13, "S013", "AMY Wong", null), punch);

        FindStaffDialogActivity search = Robolectric.buildActivity(FindStaffDialogActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.EditText_keywords)).setText("amy");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The keyword "amy" matches "Amy Chan" and "AMY Wong" regardless of case but not "Bob
        // Lee", which gives 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is Amy Chan, so the details intent must carry staff id 11.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(11L, details.getLongExtra("staffId", 0));

        StaffDetailsActivity amy = Robolectric.buildActivity(StaffDetailsActivity.class, details).setup().get();
        // Each field is shown after a fixed label, so the whole string is compared.
        assertEquals("編號：S011", text(amy, R.id.TextView_staffId));
        assertEquals("姓名：Amy Chan", text(amy, R.id.TextView_staffName));
        assertEquals("卡號：04A21F33", text(amy, R.id.TextView_staffCarNo));
        assertEquals(1, ((RecyclerView) amy.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // When there is at least one punch, the no-punch notice is hidden.
        assertEquals(View.GONE, amy.findViewById(R.id.TextView_no_punch).getVisibility());

        StaffDetailsActivity wong = Robolectric.buildActivity(StaffDetailsActivity.class,
                new Intent().putExtra("staffId", 13L)).setup().get();
        // A null card number shows as the label with nothing after it.
        assertEquals("卡號：", text(wong, R.id.TextView_staffCarNo));
        assertEquals(View.VISIBLE, wong.findViewById(R.id.TextView_no_punch).getVisibility());
        // With no punches the list is hidden and the notice is shown in its place.
        assertEquals(View.GONE, wong.findViewById(R.id.recyclerView).getVisibility());
    }
}
