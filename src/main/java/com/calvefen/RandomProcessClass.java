/*
 * Hands out numbers from 1 to m_nActiveItemNum at random, without repeating one until every number
 * has been drawn, and then starts a fresh round. Drawn numbers are kept in order in
 * nRandomTutoringStore01, with nRandomTutoringStoreCount01 as their count. GetRandomValue01 reads
 * and extends that record, and InitRandomStore01 clears it. Callers set m_nActiveItemNum directly
 * before drawing, and it must stay within the 69 slots of the store. The numbers 9 and 18 are
 * recorded as drawn but skipped.
 */
package com.calvefen;

public class RandomProcessClass {
    
    /**
     * Size of the drawn-number store; m_nActiveItemNum must not exceed it, since a full round
     * stores that many values.
     */
    final int m_fnMaxSheetItemSize = 69;

    int m_nActiveItemNum = 0;

    int[] nRandomTutoringStore01;
    int nRandomTutoringStoreCount01;
    
    int[] nRandomTutoringStore02;
    int nRandomTutoringStoreCount02;

    RandomProcessClass( ) {
        
        m_nActiveItemNum = 0;
        nRandomTutoringStore01 = new int[ m_fnMaxSheetItemSize ];
        InitRandomStore01( );
    }   

    int GetRandomValue01( ) {
        boolean bFindOK = false;
        int nRandomValue = 0;
        int nLoopCnt = 0;
        int nLoopCnt01 = 0;
        
        // Scales Math.random() in [0, 1) to 1..m_nActiveItemNum; with 20 items, 0.5 gives (int)(10
        // + 1) = 11 and 0.999 gives 20.
        nRandomValue =  (int) ((Math.random() * ( m_nActiveItemNum - 1 + 1 )) + 1); 

        // Fewer numbers drawn than exist, so the current round still has free numbers.
        if( nRandomTutoringStoreCount01 < m_nActiveItemNum ) {
            // Walks upward from the random start, wrapping from m_nActiveItemNum to 1, until it
            // finds a number not drawn yet; if the 100-step cap is reached, the current candidate
            // is returned. With 5 items, 3, 4 and 5 already drawn and a start of 4, it tries 4,
            // then 5, then wraps to 1 and takes it.
            for(nLoopCnt = 0; nLoopCnt < 100; nLoopCnt++ ) {
                bFindOK = false;
                // Linear search over only the first nRandomTutoringStoreCount01 slots; later slots
                // are ignored.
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
                    // The number is recorded before the code decides whether to return it.
                    nRandomTutoringStore01[  nRandomTutoringStoreCount01 ] = nRandomValue;
                    nRandomTutoringStoreCount01++;

                    // 9 and 18 are marked as used but never returned; when that uses up the
                    // round, the draw goes on in a fresh one.
                    if ((nRandomValue == 9) || (nRandomValue == 18)) {
                        // Without this reset every number would be found as drawn, and the walk
                        // would just run out its 100 steps.
                        if (nRandomTutoringStoreCount01 >= m_nActiveItemNum) {
                            InitRandomStore01( );
                        }
                        if (nRandomValue < m_nActiveItemNum) {
                            nRandomValue++;
                        } else {
                            nRandomValue = 1;
                        }
                    } else {
                        // An ordinary number: stop and return it.
                        break;
                    }
                }           
            }
        } else {
            
            // Round used up: the record is cleared so the walk below starts over, and the first
            // candidate is taken unless it is 9 or 18.
            InitRandomStore01( );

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

                    // No reset check is made here, because the store was just cleared; the walk
                    // moves on to the next number.
                    if ((nRandomValue == 9) || (nRandomValue == 18)) {
                        if (nRandomValue < m_nActiveItemNum) {
                            nRandomValue++;
                        } else {
                            nRandomValue = 1;
                        }
                    } else {
                        break;
                    }
                }           
            }
        }

        return nRandomValue;    
    }
    
    /**
     * Zeroes all 69 slots and the count; only the count bounds the search, so the zeroing just
     * keeps stale numbers out of the array.
     */
    void InitRandomStore01( ) {
        int nLoopCnt01 = 0;
        
        for(nLoopCnt01 = 0; nLoopCnt01 < m_fnMaxSheetItemSize; nLoopCnt01++ ) {
            nRandomTutoringStore01[ nLoopCnt01 ] = 0;
        }
        nRandomTutoringStoreCount01 = 0;
    }

    /**
     * Clears only the item count and leaves the drawn record; call InitRandomStore01 as well to
     * forget earlier draws.
     */
    void Init( ) {

        m_nActiveItemNum = 0;

    }   
}
