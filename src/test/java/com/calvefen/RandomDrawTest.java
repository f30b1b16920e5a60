/*
 * Plain JUnit checks of the draw-without-repeat stores. The test fills the used-value array and
 * its count by hand and then draws once. RandomProcessClass and DataStorageSheet are checked for
 * what happens when only a never-handed-out value is left in a round.
 */
package com.calvefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Draws without repeats within a round, in which 9 and 18 are never handed out. */
public class RandomDrawTest {

    @Test
    public void aRoundWhoseLastFreeValueIsNineStartsAFreshOne() {
        RandomProcessClass random = new RandomProcessClass();
        // With 10 active items and every value but 9 used, the round is used up: the draw returns
        // 10 and leaves one stored value, so the store was reset for a fresh round.
        random.m_nActiveItemNum = 10;
        for (int nValue : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 10 }) {
            random.nRandomTutoringStore01[random.nRandomTutoringStoreCount01++] = nValue;
        }
        assertEquals(10, random.GetRandomValue01());
        assertEquals(1, random.nRandomTutoringStoreCount01);
    }

    @Test
    public void theSheetDrawReportsAUsedUpRoundWhenOnlyEighteenIsLeft() {
        DataStorageSheet sheet = new DataStorageSheet();
        // With 20 active items and all but 18 used, the sheet draw reports -1 instead of starting
        // a fresh round.
        sheet.m_nActiveItemNum = 20;
        for (int nValue = 1; nValue <= 20; nValue++) {
            if (nValue != 18) {
                sheet.nRandomTutoringStore01[sheet.nRandomTutoringStoreCount01++] = nValue;
            }
        }
        assertEquals(-1, sheet.GetRandomValue01());
    }
}
