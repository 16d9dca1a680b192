/*
 * Checks pure rules on their own: one-time codes and QR text, card number format, and the punch
 * store's ids, filters, limit and upload marking.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import one.widebox.smartpunch.components.utils.CardNumHelper;
import one.widebox.smartpunch.components.utils.QRCodeHelper;
import one.widebox.smartpunch.components.utils.TOTPHelper;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.db.PunchHelper;
import one.widebox.smartpunch.dto.PunchDto;
import one.widebox.smartpunch.entity.Punch;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    // RFC 6238's SHA-1 key "12345678901234567890" in base32.
    private static final String RFC_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Test
    public void totpAndQrContent() throws Exception {
        // Times are in milliseconds; the second code has a leading zero, so as an int it reads
        // 81804, which is why the QR pattern takes 1 to 6 digits.
        assertEquals(287082, TOTPHelper.generateOneTimePassword(RFC_SECRET, 59_000L));
        assertEquals(81804, TOTPHelper.generateOneTimePassword(RFC_SECRET, 1_111_111_109_000L));
        // The QR text is the given id, a colon, then a code.
        String qr = QRCodeHelper.generate(7L, RFC_SECRET);
        assertTrue(qr, qr.matches("7:\\d{1,6}"));
    }

    @Test
    public void cardNumberIsTheTagIdInUpperCaseHex() {
        // Each byte gives two upper-case hex digits, high first.
        assertEquals("04A21F33", CardNumHelper.parseCardNo(new byte[] {0x04, (byte) 0xA2, 0x1F, 0x33}));
    }

    private static Long punch(long staffId, long time) {
        PunchDto dto = new PunchDto();
        dto.setStaffId(staffId);
        dto.setTime(new Date(time));
        return DaoManager.getPunchHelper().saveOrUpdateAndReturnPunchId(dto);
    }

    @Test
    public void punchIdsStartAt1001AndListsFilterSortAndLimit() {
        PunchHelper punches = DaoManager.getPunchHelper();
        // An empty store reports 1000 as the last id, so the first punch gets 1001.
        assertEquals(1000, punches.lastId());
        assertEquals(Long.valueOf(1001), punch(11, 1000));
        assertEquals(Long.valueOf(1002), punch(11, 3000));
        punch(12, 2000);
        // Staff 11's list leaves out staff 12's punch and puts 1002, at 3000 ms, before 1001.
        List<Punch> amy = punches.listPunchById(11L);
        assertEquals(2, amy.size());
        assertEquals(Long.valueOf(1002), amy.get(0).getId());

        // Saving an id marks that punch submitted; for an id with no punch, findById returns an
        // entry with no id.
        punches.saveOrUpdate(1001L);
        assertTrue(punches.findById(1001L).getSubmit());
        punches.saveOrUpdate(4242L);
        assertNull(punches.findById(4242L).getId());
        // Of 103 punches, 1001 is submitted and 102 are unsent, so the list of 100 shows the cap
        // and holds no submitted punch.
        for (int i = 0; i < 100; i++) punch(13, i);
        assertEquals(100, punches.listPunch100().size());
        for (Punch p : punches.listPunch100()) assertTrue(!p.getSubmit());
    }

    @Test
    public void uploadMarksAllOrNone() {
        Long first = punch(11, 1000);
        PunchDto sent = new PunchDto();
        sent.setId(first);
        PunchDto unknown = new PunchDto();
        unknown.setId(9999L);
        try {
            // Id 9999 has no punch and the upload throws a NullPointerException; the known first
            // punch is left unsubmitted as well.
            DaoManager.getPunchHelper().uploadPunch(new PunchDto[] {sent, unknown}, null);
            fail("an unknown punch stops the upload");
        } catch (NullPointerException expected) {
        }
        assertTrue(!DaoManager.getPunchHelper().findById(first).getSubmit());
        DaoManager.getPunchHelper().uploadPunch(new PunchDto[] {sent}, null);
        assertTrue(DaoManager.getPunchHelper().findById(first).getSubmit());
    }
}
