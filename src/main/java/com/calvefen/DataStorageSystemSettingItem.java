/*
 * One system entry: an in-use flag plus image and sound address/size pairs, all zero when
 * constructed.
 */
package com.calvefen;

public class DataStorageSystemSettingItem {
    int m_nIsUsed;
    long m_lImageAddress;
    long m_lImageSize;
    long m_lSoundAddress;
    long m_lSoundSize;

    DataStorageSystemSettingItem() {
        m_nIsUsed = 0;
        m_lImageAddress = 0;
        m_lImageSize = 0;
        m_lSoundAddress = 0;
        m_lSoundSize = 0;
    }
}
