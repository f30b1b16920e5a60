/*
 * One game setting record: its sheet and button, output type, waiting time, set and sequence
 * numbers, a correct-answer code, five matching-code slots, and address/size pairs for the
 * question's image and MP3 and for two correct and two incorrect answers. The constructor sets
 * every field to zero.
 */
package com.calvefen;

public class DataStorageGameSettingItem {
    int m_nSheetNum; // 몇번째 sheet 것인지
    int m_nButtonNum; // 버튼 번호
    int m_nType; // 출력시 타입
    int m_nWaitingTime; // 대기 시간
    int m_nSetNum;
    int m_nSquNum;
    /**
     * Each Addr field pairs with the Size field right after it, and both stay zero until they are
     * set.
     */
    long m_lQuestionImageAddr; // 문제그림
    long m_lQuestionImageSize;
    long m_lQuestionMP3ImageAddr;
    long m_lQuestionMP3ImageSize;
    int m_nCorrectAnswerCode; // 정답코드

    /**
     * Sets 01 and 02 each hold image and MP3 address/size pairs for a correct answer and for an
     * incorrect answer.
     */
    long m_lCorrectAnswerImageAddr01;
    long m_lCorrectAnswerImageSize01;
    long m_lCorrectAnswerMP3ImageAddr01;
    long m_lCorrectAnswerMP3ImageSize01;
    long m_lInCorrectAnswerImageAddr01;
    long m_lInCorrectAnswerImageSize01;
    long m_lInCorrectAnswerMP3ImageAddr01;
    long m_lInCorrectAnswerMP3ImageSize01;

    long m_lCorrectAnswerImageAddr02;
    long m_lCorrectAnswerImageSize02;
    long m_lCorrectAnswerMP3ImageAddr02;
    long m_lCorrectAnswerMP3ImageSize02;
    long m_lInCorrectAnswerImageAddr02;
    long m_lInCorrectAnswerImageSize02;
    long m_lInCorrectAnswerMP3ImageAddr02;
    long m_lInCorrectAnswerMP3ImageSize02;

    /**
     * m_nMatchingNum sits beside five fixed matching-code slots, numbered 01 through 05.
     */
    int m_nMatchingNum;
    int m_nMatchingCode01;
    int m_nMatchingCode02;
    int m_nMatchingCode03;
    int m_nMatchingCode04;
    int m_nMatchingCode05;

    DataStorageGameSettingItem(){
        m_nSheetNum = 0;
        m_nButtonNum = 0;
        m_nType = 0;
        m_nWaitingTime = 0;
        m_nSetNum = 0;
        m_nSquNum = 0;
        m_lQuestionImageAddr = 0; // 문제그림
        m_lQuestionImageSize = 0;
        m_lQuestionMP3ImageAddr = 0;
        m_lQuestionMP3ImageSize = 0;
        m_nCorrectAnswerCode = 0; // 정답코드

        m_lCorrectAnswerImageAddr01 = 0;
        m_lCorrectAnswerImageSize01 = 0;
        m_lCorrectAnswerMP3ImageAddr01 = 0;
        m_lCorrectAnswerMP3ImageSize01 = 0;
        m_lInCorrectAnswerImageAddr01 = 0;
        m_lInCorrectAnswerImageSize01 = 0;
        m_lInCorrectAnswerMP3ImageAddr01 = 0;
        m_lInCorrectAnswerMP3ImageSize01 = 0;

        m_lCorrectAnswerImageAddr02 = 0;
        m_lCorrectAnswerImageSize02 = 0;
        m_lCorrectAnswerMP3ImageAddr02 = 0;
        m_lCorrectAnswerMP3ImageSize02 = 0;
        m_lInCorrectAnswerImageAddr02 = 0;
        m_lInCorrectAnswerImageSize02 = 0;
        m_lInCorrectAnswerMP3ImageAddr02 = 0;
        m_lInCorrectAnswerMP3ImageSize02 = 0;

        m_nMatchingNum = 0;
        m_nMatchingCode01 = 0;
        m_nMatchingCode02 = 0;
        m_nMatchingCode03 = 0;
        m_nMatchingCode04 = 0;
        m_nMatchingCode05 = 0;
    }

}
