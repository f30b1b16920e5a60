/*
 * Holds tutoring data as 12 sheets, each with two parallel sets of 64 preallocated items and a
 * random-draw helper per set. GetRandomValue01 and GetRandomValue02 hand out sequence numbers in
 * random order without repeats and remember them until InitRandomStore01 or InitRandomStore02
 * clears the record. The draw range comes from m_nItemSeqNum01 and m_nItemSeqNum02, which a sheet
 * reads but never sets itself.
 */
package com.calvefen;

public class DataStorageTutoring 
{
	/**
	 * Non-static inner class, so a sheet can only be built through an enclosing
	 * DataStorageTutoring instance, as the outer constructor does.
	 */
	public class DataStorageTutoringBySheet
	{
		final int m_nMaxItemSize = 64 ;  // 최대 저장할수 있는 아이템의 갯수 이다.  
		int m_nSheetNo = 0 ;  
		int m_nIsUsed = 0 ;		 
		int m_nItemCountNo01 = 0 ;
		int m_nItemCountNo02 = 0 ;
		int m_nItemSeqType01 = 0 ;
		int m_nItemSeqNum01 = 0 ;
		int m_nItemSeqType02 = 0 ;
		int m_nItemSeqNum02 = 0 ;
		DataStorageTutoringItem[] m_aDataStorageTutoringItem01 ;  
		DataStorageTutoringItem[] m_aDataStorageTutoringItem02 ;	
		int nRandomTutoringStoreCount01 ;
		int nRandomTutoringStoreCount02 ;
		/**
		 * Values already drawn for each set; only the first nRandomTutoringStoreCount entries are
		 * live, and the rest stay zero.
		 */
		int[] nRandomTutoringStore01 ;
		int[] nRandomTutoringStore02 ;
		
		DataStorageTutoringBySheet()
		{
			m_aDataStorageTutoringItem01 = new DataStorageTutoringItem[m_nMaxItemSize] ;  
			for (int nLoopCnt01 = 0 ; nLoopCnt01 < m_nMaxItemSize ; nLoopCnt01++)
			{
				m_aDataStorageTutoringItem01[nLoopCnt01] = new DataStorageTutoringItem() ;  
			}
			m_aDataStorageTutoringItem02 = new DataStorageTutoringItem[m_nMaxItemSize] ;  
			for (int nLoopCnt01 = 0 ; nLoopCnt01 < m_nMaxItemSize ; nLoopCnt01++)
			{
				m_aDataStorageTutoringItem02[nLoopCnt01] = new DataStorageTutoringItem() ;  
			}
			nRandomTutoringStore01 = new int[m_nMaxItemSize] ;
			nRandomTutoringStore02 = new int[m_nMaxItemSize] ;
			// Must run after the two store arrays are allocated, because the init methods write
			// into them.
			InitRandomStore01() ;	
			InitRandomStore02() ;	
		}
		
		int GetRandomValue01()
		{
			int nRandomValue ;
			
			// Scales Math.random() to give 1..m_nItemSeqNum01 inclusive; with a count of 0 the
			// draw is always 1.
			nRandomValue = (int)(Math.random()*(m_nItemSeqNum01 -1+1))+1 ;
			if (nRandomTutoringStoreCount01 < m_nItemSeqNum01)
			{
				// On a repeat, steps to the next value and wraps from the top back to 1, for at
				// most 100 probes. With count 3 and {2,3} drawn, a draw of 2 moves to 3, then
				// wraps to 1, which is stored and returned. If all 100 probes hit drawn values,
				// the last probed value is returned unrecorded.
				for (int nLoopCnt2 = 0 ; nLoopCnt2 < 100 ; nLoopCnt2++)
				{
					boolean bFindOK = false ;
					for (int nLoopCnt1 = 0 ; nLoopCnt1 < nRandomTutoringStoreCount01 ; nLoopCnt1++)
					{
						if (nRandomValue == nRandomTutoringStore01[nLoopCnt1])
						{
							bFindOK = true ;
							break ;
						}
					}
					if (!bFindOK)
					{
						nRandomTutoringStore01[nRandomTutoringStoreCount01] = nRandomValue ;
						nRandomTutoringStoreCount01++ ;
						break ;
					}
					else
					{
						if (nRandomValue < m_nItemSeqNum01)
						{
							nRandomValue++ ;
						}
						else
						{
							nRandomValue = 1 ;
						}
					}
				}				
			}
			else
			{
				// Once every value has been handed out, returns m_nItemCountNo01 minus 1 and
				// records nothing.
				nRandomValue = m_nItemCountNo01 -1 ;
			}
			return nRandomValue ;
		}
		void InitRandomStore01() 
		{
			for (int nLoopCnt01 = 0 ; nLoopCnt01 < m_nMaxItemSize ; nLoopCnt01++)
			{
				nRandomTutoringStore01[nLoopCnt01] = 0 ;
			}		
			nRandomTutoringStoreCount01 = 0 ;		
		}
		
		/**
		 * Same probing draw as GetRandomValue01, using the 02 counts and store.
		 */
		int GetRandomValue02()
		{
			int nRandomValue ;
			
			nRandomValue = (int)(Math.random()*(m_nItemSeqNum02 -1+1))+1 ;
			if (nRandomTutoringStoreCount02 < m_nItemSeqNum02)
			{
				for (int nLoopCnt2 = 0 ; nLoopCnt2 < 100 ; nLoopCnt2++)
				{
					boolean bFindOK = false ;
					for (int nLoopCnt1 = 0 ; nLoopCnt1 < nRandomTutoringStoreCount02 ; nLoopCnt1++)
					{
						if (nRandomValue == nRandomTutoringStore02[nLoopCnt1])
						{
							bFindOK = true ;
							break ;
						}
					}
					if (!bFindOK)
					{
						nRandomTutoringStore02[nRandomTutoringStoreCount02] = nRandomValue ;
						nRandomTutoringStoreCount02++ ;
						break ;
					}
					else
					{
						if (nRandomValue < m_nItemSeqNum02)
						{
							nRandomValue++ ;
						}
						else
						{
							nRandomValue = 1 ;
						}
					}
				}				
			}
			else
			{
				nRandomValue = m_nItemCountNo02 -1 ;
			}
			return nRandomValue ;
		}
		void InitRandomStore02() 
		{
			for (int nLoopCnt01 = 0 ; nLoopCnt01 < m_nMaxItemSize ; nLoopCnt01++)
			{
				nRandomTutoringStore02[nLoopCnt01] = 0 ;
			}		
			nRandomTutoringStoreCount02 = 0 ;		
		}		
	}

	final int m_nMaxItemSize = 12 ; 
	final int m_nMaxItemInSheetSize = 64 ; 
	DataStorageTutoringBySheet[] m_aDataStorageTutoringBySheet ;  
  
	DataStorageTutoring()
	{
		m_aDataStorageTutoringBySheet = new DataStorageTutoringBySheet[m_nMaxItemSize] ;
		for (int nLoopCnt01 = 0 ; nLoopCnt01 < m_nMaxItemSize ; nLoopCnt01++)
		{
			m_aDataStorageTutoringBySheet[nLoopCnt01] = new DataStorageTutoringBySheet() ;
		}
	}
}
