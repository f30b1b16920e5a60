package com.calvefen;

/**
 * Same image and sound pairs as a sheet setting item, without a sheet number or function.
 */
public class DataStorageSystemSettingItem {
    int m_nIsUsed;
    long m_nImageAddress;
    long m_nImageSize;
    long m_nSoundAddress;
    long m_nSoundSize;

    DataStorageSystemSettingItem() {
        m_nIsUsed = 0;
        m_nImageAddress = 0;
        m_nImageSize = 0;
        m_nSoundAddress = 0;
        m_nSoundSize = 0;
    }
}
