/*
 * 500 system setting items created up front, so each index 0..499 holds an object;
 * m_nCurrentSheetItemNo starts at zero.
 */
package com.calvefen;

public class DataStorageSystemSetting {
    final int m_fnSystemSize = 500;
    int m_nCurrentSheetItemNo=0;
    DataStorageSystemSettingItem[] m_DataStorageSystemSettingItem;

    DataStorageSystemSetting() {
        m_DataStorageSystemSettingItem = new DataStorageSystemSettingItem[m_fnSystemSize];
        for (int nLoopCnt01 = 0; nLoopCnt01 < m_fnSystemSize; nLoopCnt01++) {
            m_DataStorageSystemSettingItem[nLoopCnt01] = new DataStorageSystemSettingItem();
        }
    }

}
