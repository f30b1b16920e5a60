/*
 * Twelve sheet setting items created up front, so each index 0..11 holds an object;
 * m_nCurrentSheetItemNo starts at zero.
 */
package com.calvefen;

public class DataStorageSheetSetting {
    final int m_fnSheetSize = 12;
    int m_nCurrentSheetItemNo=0;
    DataStorageSheetSettingItem[] m_DataStorageSheetSettingItem;

    DataStorageSheetSetting() {
        m_DataStorageSheetSettingItem = new DataStorageSheetSettingItem[m_fnSheetSize];
        for (int nLoopCnt01 = 0; nLoopCnt01 < m_fnSheetSize; nLoopCnt01++) {
            m_DataStorageSheetSettingItem[nLoopCnt01] = new DataStorageSheetSettingItem();
        }
    }

}
