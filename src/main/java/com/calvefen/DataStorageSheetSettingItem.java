package com.calvefen;

public class DataStorageSheetSettingItem {
    int m_nSheetNum;
    int m_nIsUsed;// 내용물이 있는 Sheet 인지 빈 Sheet 인지를 구분
    int m_nFunction;
    /**
     * These hold long values despite the m_n prefix.
     */
    long m_nImageAddress;
    long m_nImageSize;
    long m_nSoundAddress;
    long m_nSoundSize;

    DataStorageSheetSettingItem() {
        m_nSheetNum = 0;
        m_nIsUsed = 0; // 내용물이 있는 Sheet 인지 빈 Sheet 인지를 구분
        m_nFunction = 0;
        m_nImageAddress = 0;
        m_nImageSize = 0;
        m_nSoundAddress = 0;
        m_nSoundSize = 0;
    }
}
