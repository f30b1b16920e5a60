/*
 * Builds nine houses, each holding its own 32 icons, and tracks which house is selected, starting
 * at index 0.
 */
package com.calvefen;

public class BeeHouseClassMain
{
	BeeHouseClass		[]m_classBeeHouse;
	final int			m_finalnBeeHouseSize = 9;
	
	int			m_nSelectedBeeHouseNum = 0;

	BeeHouseClassMain()
	{
		m_classBeeHouse	= new BeeHouseClass[m_finalnBeeHouseSize];
		
		for( int nLoopCnt01=0;nLoopCnt01<m_finalnBeeHouseSize; nLoopCnt01++)
		{
			m_classBeeHouse[nLoopCnt01]	= new BeeHouseClass();
		}
	}
}
