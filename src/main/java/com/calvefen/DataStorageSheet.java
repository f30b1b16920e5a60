/*
 * A sheet of 1024 preallocated items, of which m_nActiveItemNum are in use, plus the state for
 * drawing values in random order without repeats. GetRandomValue01 records each value it picks in
 * nRandomTutoringStore01 and counts them in nRandomTutoringStoreCount01. InitRandomStore01 clears
 * that record, and it must run before a new round of draws. Init resets the item count and the
 * sheet number but leaves the items and the draw record as they are.
 */
package com.calvefen;

public class DataStorageSheet {
    /**
     * The upper bound of the random draw and the number of values a round can record.
     */
    int m_nActiveItemNum;
    int m_nSheetNum;

    int nRandomTutoringStoreCount01;
    int nRandomTutoringStoreCount02;

    /**
     * Sets the length of the item array and of both random stores.
     */
    final int m_fnMaxSheetItemSize = 1024;

    int[] nRandomTutoringStore01;
    int[] nRandomTutoringStore02;

    DataStorageSheetItem[] m_aDataStorageSheetItem;

    DataStorageSheet() {
        m_nActiveItemNum = 0;
        m_nSheetNum =0;

        m_aDataStorageSheetItem = new DataStorageSheetItem[m_fnMaxSheetItemSize];
        for(int nLoopCnt01=0;nLoopCnt01<m_fnMaxSheetItemSize;nLoopCnt01++)
        {
            m_aDataStorageSheetItem[nLoopCnt01] = new DataStorageSheetItem();
        }
        nRandomTutoringStore01 = new int[m_fnMaxSheetItemSize];
        nRandomTutoringStore02 = new int[m_fnMaxSheetItemSize];
        InitRandomStore01();
    }

    // Returns a not yet used value in 1..m_nActiveItemNum (skipping 9 and 18), or -1 when all are used
    int GetRandomValue01() {
        int nRandomValue = 0;
        int nLoopCnt01;
        int nLoopCnt02;
        int LargeValue = m_nActiveItemNum;
        int nMinValue = 1;

        // Picks a start value in 1..m_nActiveItemNum. With 0 active items the count check below is
        // false, and the method returns -1.
        nRandomValue = (int)((Math.random() * (LargeValue - nMinValue + 1)) + nMinValue);
        if(nRandomTutoringStoreCount01 < m_nActiveItemNum)
        {
            // Steps to the next value and wraps to 1 when a value was already drawn, once over
            // every value at most.
            for(nLoopCnt02=0;nLoopCnt02<m_nActiveItemNum;nLoopCnt02++) {
                // For example, with 4 active items and 2 and 3 already drawn, a start of 2 steps
                // to 3 and then 4, records 4 and returns it.
                boolean bFindOK = false;
                for (nLoopCnt01 = 0; nLoopCnt01 < nRandomTutoringStoreCount01; nLoopCnt01++) {
                    if (nRandomValue == nRandomTutoringStore01[nLoopCnt01]) {
                        bFindOK = true;
                        break;
                    }
                }
                if (bFindOK) {
                    if (nRandomValue < m_nActiveItemNum) {
                        nRandomValue++;
                    } else {
                        nRandomValue = 1;
                    }
                    continue;
                } else {
                    nRandomTutoringStore01[nRandomTutoringStoreCount01] = nRandomValue;
                    nRandomTutoringStoreCount01++;
                    // 9 and 18 are recorded as used but never returned, so one call can use up two
                    // entries, or the last ones.
                    if ((nRandomValue == 9) || (nRandomValue == 18)) {
                        if (nRandomTutoringStoreCount01 >= m_nActiveItemNum) {
                            return -1;
                        }
                        if (nRandomValue < m_nActiveItemNum) {
                            nRandomValue++;
                        } else {
                            nRandomValue = 1;
                        }
                        continue;
                    }
                    break;
                }
            }
            return nRandomValue;
        }
        else
        {
            return -1;
        }
    }
    /**
     * Zeroes all 1024 slots and the count, so every value in range can be drawn again.
     */
    void InitRandomStore01() {
        for (int nLoopCnt01=0;nLoopCnt01<m_fnMaxSheetItemSize; nLoopCnt01++) {
            nRandomTutoringStore01[nLoopCnt01] = 0;
        }
        nRandomTutoringStoreCount01 = 0;
    }

    void Init() {
        m_nActiveItemNum = 0;
        m_nSheetNum =0;
    }
}
