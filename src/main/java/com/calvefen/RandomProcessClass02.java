/*
 * Draws numbers from 1 to m_nActiveItemNum at random, each at most once, recording them in
 * nRandomTutoringStore01 with nRandomTutoringStoreCount01 as their count. Once all have been
 * drawn, GetRandomValue01 returns -1, and it keeps doing so until InitRandomStore01 clears the
 * record. Callers set m_nActiveItemNum directly, no higher than the 69 store slots.
 */
package com.calvefen;

public class RandomProcessClass02 {
    
    final int m_fnMaxSheetItemSize = 69;

    int m_nActiveItemNum = 0;

    int[] nRandomTutoringStore01;
    int nRandomTutoringStoreCount01;

    int[] nRandomTutoringStore02;
    int nRandomTutoringStoreCount02;


    RandomProcessClass02( ) {
        
        m_nActiveItemNum = 0;

        nRandomTutoringStore01 = new int[ m_fnMaxSheetItemSize ];
        InitRandomStore01( ) ; 
    }   

    int GetRandomValue01( ) {
        boolean bFindOK = false;
        int nRandomValue = 0;
        int nLoopCnt = 0;
        int nLoopCnt01 = 0;

        // Same scaling to 1..m_nActiveItemNum: 0.25 with 8 items gives (int)(2 + 1) = 3.
        nRandomValue =  (int) ((Math.random() * ( m_nActiveItemNum - 1 + 1 )) + 1); 

        if( nRandomTutoringStoreCount01 < m_nActiveItemNum ) {
            // Walks upward with wraparound to the first number not drawn yet; when free numbers
            // remain, one is reached within m_nActiveItemNum steps, well under 100.
            for(nLoopCnt = 0; nLoopCnt < 100; nLoopCnt++ ) {
                bFindOK = false;
                for( nLoopCnt01 = 0; nLoopCnt01 < nRandomTutoringStoreCount01; nLoopCnt01++ ) {
                    if( nRandomValue == nRandomTutoringStore01[  nLoopCnt01 ] ) {
                        bFindOK = true;
                        break;
                    }                   
                }
                if( bFindOK == true ) {
                    if( nRandomValue < m_nActiveItemNum ) {
                        nRandomValue++;
                    } else {
                        nRandomValue = 1;
                    }                       
                } else {
                    nRandomTutoringStore01[  nRandomTutoringStoreCount01 ] = nRandomValue;
                    nRandomTutoringStoreCount01++;
                    break;
                }           
            }
            return nRandomValue;    
        }
        else {
            // -1 marks an exhausted round, and nothing here restarts it.
            return -1;
        }
    }
    
    void InitRandomStore01( ) {
        int nLoopCnt01 = 0;
        
        for(nLoopCnt01 = 0; nLoopCnt01 < m_fnMaxSheetItemSize; nLoopCnt01++ ) {
            nRandomTutoringStore01[ nLoopCnt01 ] = 0;
        }
        nRandomTutoringStoreCount01 = 0;
        
    }

    /**
     * Clears only the item count, not the drawn record.
     */
    void Init( ) {

        m_nActiveItemNum = 0;

    }   
}
