/*
 * The media layout of one sheet item. It holds address/size pairs for a guide MP3, a
 * representative image with two MP3s, six start entries, play start and end images and MP3s,
 * photo, drawing, animal, later and three info MP3s, and moving images. It also carries a
 * function, a number, an in-use flag, a web address with two time values and a mute flag, YouTube
 * start and end numbers, and two per-character sound tables with their characters. The constructor
 * allocates and zeroes the arrays and resets part of the scalar fields. The other fields keep
 * Java's defaults of zero or false, or their declared values.
 */
package com.calvefen;

import java.util.Arrays;

public class DataStorageSheetItem {
    int m_nFunction;
    int m_nNum;

    long m_lGuideMP3StartAddr;
    long m_lGuideMP3StartSize;
    long m_lPresentiveImageStarAddr;
    long m_lPresentiveImageStartSize;
    long m_lPresentiveMP3StarAddr01;
    long m_lPresentiveMP3StartSize01;
    long m_lPresentiveMP3StarAddr02;
    long m_lPresentiveMP3StartSize02;

    boolean m_bWebMuteOrNot;

    /**
     * The length of m_lStartAddr and m_lStartSize, one address/size pair for each index 0..5.
     */
    final int m_fnStartSize = 6;

    long[] m_lStartAddr;
    long[] m_lStartSize;

    long m_lPlayImageStartAddr=0;
    long m_lPlayImageStartSize=0;
    long m_lPlayMP3StartAddr=0;
    long m_lPlayMP3StartSize=0;

    long m_lPlayImageEndAddr=0;
    long m_lPlayImageEndSize=0;
    long m_lPlayMP3EndAddr=0;
    long m_lPlayMP3EndSize=0;

    int m_nYoutubeStartNo;
    int m_nYoutubeEndNo;

    int m_nIsUsed=0;

    String m_cStrWebAddress="";
    int m_nWebTimeSlapse;
    int m_nWebTimeSlapseLast;

    long m_lPhotoImageStartAddr;
    long m_lPhotoImageStartSize;
    long m_lPhotoMP3StartAddr;
    long m_lPhotoMP3StartSize;

    long m_lDrawingImageStartAddr;
    long m_lDrawingImageStartSize;
    long m_lDrawingMP3StartAddr;
    long m_lDrawingMP3StartSize;

    long m_lAnimalMP3StartAddr;
    long m_lAnimalMP3StartSize;

    long m_lLaterMP3StartAddr;
    long m_lLaterMP3StartSize;

    long m_lInfo01MP3StartAddr;
    long m_lInfo01MP3StartSize;

    long m_lInfo02MP3StartAddr;
    long m_lInfo02MP3StartSize;

    long m_lInfo03MP3StartAddr;
    long m_lInfo03MP3StartSize;






    /**
     * Each of the two per-character tables has 10 address and 10 size slots, with a character
     * string and a count field that start empty and 0.
     */
    final int m_fnEachCharSoundSize = 10;

    long[] m_lEachCharAddress01;
    long[] m_lEachCharSize01;
    String m_strEachCharacter01 = "";
    int m_nEachCharacterSizeNum01 = 0;
    long[] m_lEachCharAddress02;
    long[] m_lEachCharSize02;
    String m_strEachCharacter02 = "";
    int m_nEachCharacterSizeNum02 = 0;

    /**
     * Ten moving-image address/size slots share a single MP3 pair, and m_nMovingCountNum starts at
     * 0.
     */
    final int m_fnMovingImageSize = 10;
    long[] m_lMovingImageStartAddr;
    long[] m_lMovingImageStartSize;
    long m_lMovingMP3StartAddr;
    long m_lMovingMP3StartSize;

    int m_nMovingCountNum;



    DataStorageSheetItem(){
        m_lPlayImageStartAddr=0;
        m_lPlayImageStartSize=0;
        m_lPlayMP3StartAddr=0;
        m_lPlayMP3StartSize=0;

        m_lPlayImageEndAddr=0;
        m_lPlayImageEndSize=0;
        m_lPlayMP3EndAddr=0;
        m_lPlayMP3EndSize=0;

        m_nIsUsed=0;
        m_nFunction =0;

        m_cStrWebAddress="";

        // The arrays take their lengths from the final fields above, so changing a size constant
        // changes the array length of every new item.
        m_lStartAddr = new long[m_fnStartSize];
        m_lStartSize = new long[m_fnStartSize];
        Arrays.fill(m_lStartAddr, 0);
        Arrays.fill(m_lStartSize, 0);

        m_lPresentiveImageStarAddr = 0;
        m_lPresentiveImageStartSize = 0;
        m_lPresentiveMP3StarAddr01 = 0;
        m_lPresentiveMP3StartSize01 = 0;

        m_lEachCharAddress01 = new long[m_fnEachCharSoundSize];
        m_lEachCharSize01 = new long[m_fnEachCharSoundSize];
        m_strEachCharacter01 = "";
        m_nEachCharacterSizeNum01 =0;
        Arrays.fill(m_lEachCharAddress01, 0);
        Arrays.fill(m_lEachCharSize01, 0);

        m_lPresentiveMP3StarAddr02 = 0;
        m_lPresentiveMP3StartSize02 = 0;

        m_lEachCharAddress02 = new long[m_fnEachCharSoundSize];
        m_lEachCharSize02 = new long[m_fnEachCharSoundSize];
        m_strEachCharacter02 = "";
        m_nEachCharacterSizeNum02 =0;
        Arrays.fill(m_lEachCharAddress02, 0);
        Arrays.fill(m_lEachCharSize02, 0);

        m_nMovingCountNum=0;
        m_lMovingMP3StartAddr=0;
        m_lMovingMP3StartSize=0;
        m_lMovingImageStartAddr = new long[m_fnMovingImageSize];
        m_lMovingImageStartSize = new long[m_fnMovingImageSize];
        Arrays.fill(m_lMovingImageStartAddr, 0);
        Arrays.fill(m_lMovingImageStartSize, 0);
    }

}
