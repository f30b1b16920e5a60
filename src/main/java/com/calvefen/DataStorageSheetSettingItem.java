package com.calvefen;

public class DataStorageSheetSettingItem {
    int m_nSheetNum;
    int m_nIsUsed;// 내용물이 있는 Sheet 인지 빈 Sheet 인지를 구분
    int m_nFunction;
    long m_lImageAddress;
    long m_lImageSize;
    long m_lSoundAddress;
    long m_lSoundSize;

    DataStorageSheetSettingItem() {
        m_nSheetNum = 0;
        m_nIsUsed = 0; // 내용물이 있는 Sheet 인지 빈 Sheet 인지를 구분
        m_nFunction = 0;
        m_lImageAddress = 0;
        m_lImageSize = 0;
        m_lSoundAddress = 0;
        m_lSoundSize = 0;
    }
}
