/*
 * Keeps a fixed array of 32 icon entries, each created in the constructor so that no slot is ever
 * null.
 */
package com.calvefen;

public class BeeHouseClass
{
    final int	m_finalnBeeIconSize = 32;
    
    BeeIconClass	[]m_classBeeIcon = new BeeIconClass[m_finalnBeeIconSize];
	
    BeeHouseClass()
    {
       for( int nLoopCnt01=0;nLoopCnt01<m_finalnBeeIconSize; nLoopCnt01++)
		{
    	   m_classBeeIcon[nLoopCnt01]	= new BeeIconClass();
		}
    }
	
		
}
