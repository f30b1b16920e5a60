/*
 * A table of 12 × 64 = 768 game setting items, all created in the constructor so that no slot is
 * null; m_nCountNo starts at zero.
 */
package com.calvefen;

public class DataStorageGameSetting {
    final int m_nMaxItemSize = 12;
    final int m_fnMaxGameItemSize = 64;

    int m_nCountNo=0;
    DataStorageGameSettingItem[] m_aDataStorageGameSettingItem;

    DataStorageGameSetting() {
        m_aDataStorageGameSettingItem = new DataStorageGameSettingItem[m_nMaxItemSize*m_fnMaxGameItemSize];
        for (int nLoopCnt01 = 0; nLoopCnt01 < m_nMaxItemSize*m_fnMaxGameItemSize; nLoopCnt01++) {
            m_aDataStorageGameSettingItem[nLoopCnt01] = new DataStorageGameSettingItem();
        }
    }
}
