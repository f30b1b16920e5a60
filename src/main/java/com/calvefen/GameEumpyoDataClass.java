/*
 * Plain data holder; the constructor sets both mnGunBan fields to -1 and every other field to zero
 * or false.
 */
package com.calvefen;

public class GameEumpyoDataClass {
	int mnGunBanType, mnGunBanNum;
	int mnTime;
	int mnPosX, mnPosY, mnPosEndPosX, mnPosEndPosY;
	boolean mboolDraw, mboolBreak;
	int mnStage;
	int mnBakja;

	GameEumpyoDataClass() {
		mnGunBanType = mnGunBanNum = -1;
		mnTime = 0;
		mnPosX = 0;
		mnPosY = 0;
		mnPosEndPosX = 0;
		mnPosEndPosY = 0;
		mboolDraw = false;
		mboolBreak = false;
		mnStage = 0;
		mnBakja = 0;		
	}
}
