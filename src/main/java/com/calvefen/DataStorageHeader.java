/*
 * Header fields with a fixed size of 128, empty ID and version strings, zero counts and address,
 * and -1 for the DB and language types.
 */
package com.calvefen;

public class DataStorageHeader {

    final int m_nHeaderSize = 128;
    String m_strCustomID ="";
    int m_nSheetSizeNo=0;
    long m_lContentsStartAddress=0;
    int m_nGameSizeNo=0;
    int m_nDBType = -1;
    int m_nLangType = -1;
    String m_sDBVersion = "";

    DataStorageHeader() {
    }
}
