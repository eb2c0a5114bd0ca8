/*
 * Checks Sputil's date rules on the PER_FILE preferences. dateChang compares today with
 * "save_date", and needChangeIndexContent compares it with the type's "save_date_<type>". Each
 * answers true when the stored date is missing or differs.
 */
package com.calravo.tenqiushi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SputilTest {

    @Test
    public void dayRulesFollowTheStoredDates() {
        Sputil sp = new Sputil(RuntimeEnvironment.getApplication(), MyConstant.PER_FILE);
        String today = sp.getDateByNumber();
        assertTrue(today.matches("\\d{8}"));

        // first run: nothing stored yet
        assertTrue(sp.dateChang());
        assertTrue(sp.needChangeIndexContent(RuntimeEnvironment.getApplication(), 2));

        sp.setValue("save_date", today);
        sp.setValue("save_date_2", today);
        assertFalse(sp.dateChang());
        assertFalse(sp.needChangeIndexContent(RuntimeEnvironment.getApplication(), 2));
        // Only save_date_2 was stored, so type 1 still has no date and still needs a change.
        assertTrue("each type keeps its own date", sp.needChangeIndexContent(RuntimeEnvironment.getApplication(), 1));

        // the date has changed since the last save
        sp.setValue("save_date", "20000101");
        // 20000101 differs from today, so both rules report a change again.
        sp.setValue("save_date_2", "20000101");
        assertTrue(sp.dateChang());
        assertTrue(sp.needChangeIndexContent(RuntimeEnvironment.getApplication(), 2));
    }
}
