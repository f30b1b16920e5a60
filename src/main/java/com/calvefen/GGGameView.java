/*
 * Hosts the game screen as a SurfaceView and turns key, touch and voice input into changes on a
 * GameThread (mThread) and calls into the MainActivity context. Surface callbacks pause and resume
 * that thread through canRun2 and systemState, and ProcessTempStart starts it. Most handlers
 * follow one order: clear mThread.canRun2, sleep briefly, rewrite thread fields or bitmaps, then
 * set canRun2 again. Sheet items are looked up 1-based through m_DataStorageSheet, and the
 * thread's m_nGameStartOrNot value picks the game, colouring (101) or photo (102) branch that
 * handles a key. The colouring mode lays out twelve colour circles, fills mBitmap01 on touch and
 * saves it as a PNG.
 */
package com.calvefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/**
 * Registered as its own SurfaceHolder callback in the constructor, so surfaceCreated,
 * surfaceChanged and surfaceDestroyed arrive on this instance.
 */
public class GGGameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Kept as the constructor's Context and cast to MainActivity throughout; each cast throws
	 * ClassCastException if the view is placed in any other kind of context.
	 */
	private Context mContext = null;

	SurfaceHolder mHolder;
	GameThread mThread;

	/**
	 * Starts at 1 so the first surfaceCreated takes the permission path; surfaceDestroyed sets it
	 * to 0 so the next surfaceCreated only resumes the thread.
	 */
	int systemState = 1;

	/**
	 * Set by onSizeChanged; the layout code in this class sizes things from mThread.width and
	 * mThread.height instead.
	 */
	int c_width;
	int c_height;

	/**
	 * Pictures matched in the current state-4 round: 0 before the first, 1 after the first, 2 once
	 * both are matched. GameMemoryGameStart and GameMemoryGameType20Type21 reset it to 0.
	 */
	int m_nCorrectCountInMemoryGame = 0;

	int m_nTempSheetItemValue01 = 0;


	int m_nSurfaceCreate = 0;

	static String m_strDBVersion;
	boolean mbFirstTimeProcess = false;

	/**
	 * Round marker for the state-4 game: NexgGameStartInTotovilGame moves it from 0 to 1 when it
	 * starts a second round and back to 0 when it ends everything; MainGameCircular sets it to 0
	 * or 1 directly.
	 */
	int m_nMemoryGameCount = 0;
	int nVoiceRecognitionRandomValue = 0;

	/**
	 * Passed to drawCircle as the radius, so each colour circle is 100 px across (140 when
	 * selected) and its touch box is 100 x 100.
	 */
	int m_nCircleDiameter = 50;
	/**
	 * Centres of the twelve colour circles, indices 0..5 on the left edge and 6..11 on the right.
	 * KeyDrawingModeEnter fills them; the display and touch code read them without null checks, so
	 * it must run first.
	 */
	Point[] m_pointCircle = new Point[12];
	Rect m_rectDrawingSelect;
	Rect m_rectDrawingFinish;
	/**
	 * Sized 12, but KeyDrawingModeEnter fills only indices 0..9, and only where the palette image
	 * loads; other entries stay null.
	 */
	Rect[] m_rectDrawingModePalette = new Rect[12];
	Rect[] m_rectDrawingModePaletteSelected = new Rect[12];
	Bitmap[] m_bitmapDrawingModePalette = new Bitmap[12];
	Bitmap[] m_bitmapDrawingModePaletteSelected = new Bitmap[12];
	int m_nSelectedColor;
	/**
	 * One colour per circle, matched by index to m_pointCircle; m_nSelectedCircle picks the fill
	 * colour from this table.
	 */
	int m_nCircleSelectColor[] = { Color.rgb(152, 0, 0), Color.rgb(213, 213, 213), Color.rgb(255, 255, 0),
			Color.rgb(148, 0, 211), Color.rgb(255, 0, 0), Color.rgb(255, 187, 0), Color.rgb(171, 242, 0),
			Color.rgb(255, 127, 0), Color.rgb(0, 255, 0), Color.rgb(0, 0, 255), Color.rgb(0, 255, 255),
			Color.rgb(0, 0, 1) };
	/**
	 * Last fill point that passed the colour checks in KeyDrawingModeTouchFillProcess.
	 */
	int m_DrawingXPos;
	int m_nDrawingYPos;
	/**
	 * Sheet item that opened the colouring or photo mode; its start and end backgrounds and sounds
	 * are fetched with this key.
	 */
	int m_nDrawingModeSelectKey = 0;
	/**
	 * 0 shows the start background, 1 shows the working bitmap (plus the circles in colouring
	 * mode); entry sets 0 and choosing a picture sets 1.
	 */
	int nDrawingModeDisplayState = 0;
	Bitmap m_bitmapDrawingModeBack;
	/**
	 * Scaled line art used only to test whether a touch lands on an originally white pixel; null
	 * turns that test off.
	 */
	Bitmap m_DrawingModeCompareBitmap = null;
	Bitmap m_DrawingModeBitmap = null;
	/**
	 * Visit marks of size width x height indexed [x][y], rebuilt on every accepted fill and read
	 * by KeyDrawingModeTouchFillSub.
	 */
	int[][] m_nDrawingFillSetColor;
	int mn_DrawingModeSelectionNum;
	/**
	 * Index 0..11 into m_nCircleSelectColor; starts at 0 and changes only when a circle is
	 * touched.
	 */
	int m_nSelectedCircle = 0;

	/**
	 * Reset to 0 on entering photo mode and raised by KeyPhotoModeDownProcess02_02.
	 */
	int nCountShot;

	/**
	 * Together with m_nPreviousKey, lets keyProcessBooks_02_temp tell a repeated key from a new
	 * one: a repeat steps this count 0, 1, 2 and back to 0.
	 */
	int m_nSelectionKeyCount = 0;
	int m_nPreviousKey = -1;

	/**
	 * Builds the GameThread but does not start it; ProcessTempStart starts it, and a Java Thread
	 * can be started only once, so that call must not run twice on the same instance.
	 */
	public GGGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		mHolder = holder;
		mThread = new GameThread(mHolder, context);

		// Lets the view take key focus.
		setFocusable(true);

		mContext = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		c_width = w;
		c_height = h;
	}

	/**
	 * Touch-down counter advanced in onTouchEvent along 1→2→3→4→5→2; from 6 it goes to 7 and then
	 * to 1.
	 */
	int mnTempImsi = 1;

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		Log.e("sys", "surfaceCreated was called.");

		// After a destroy systemState is 0, so the existing thread is only resumed and returning
		// here keeps checkPermission from running again.
		if (systemState == 0) {
			mThread.canRun2 = true;
			return;
		} else {
			Log.e("sys", "started thread");
			// First creation: the state stays 1 and the activity's permission check runs.
			systemState = 1;

			((MainActivity) mContext).checkPermission();
		}

	}

	/**
	 * Start-up sequence in a fixed order: copy progress, intro image, move to sheet 0, drawing
	 * directory, then timer and thread start. progress3 is dismissed only after the thread has
	 * started and the 500 ms wait has passed.
	 */
	void ProcessTempStart() {

		((MainActivity) mContext).InitCopyProgress();
		((MainActivity) mContext).PlayOnlySystemImageResourceID(R.drawable.app_intro);
		((MainActivity) mContext).MoveOtherSheetProcess_temp(0);

		// Drawing Mode Directory 생성
		String sdPath = ((MyApplication) mContext.getApplicationContext()).m_strTokFileDrawingModeDir;
		// mkdirs returns false without throwing when the directory exists or cannot be made; a
		// failed open later is handled where the PNG is saved.
		File file = new File(sdPath);
		file.mkdirs();

		mThread.TimerStart3();
		mThread.canRun2 = true;
		// The priority is set before start so the thread runs at it from its first step.
		mThread.setPriority(Thread.MAX_PRIORITY);
		mThread.start();

		try {
			// Thread.sleep is static, so this pauses the calling thread for 500 ms, not mThread.
			mThread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		((MainActivity) mContext).progress3.dismiss();

		((MainActivity) mContext).CheckShowUpdateWindow();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only logs the new format; size changes arrive through onSizeChanged.
		Log.d("test1", ("test1" + format));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("sys", "surfaceDestroyed was called.");

		((MainActivity) mContext).StopVideoProcess();

		// Clearing canRun2 and then waiting 200 ms on the calling thread comes before systemState
		// drops to 0, so the resume path in surfaceCreated sees a paused thread.
		mThread.canRun2 = false;

		try {
			mThread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Marks the surface as gone so the next surfaceCreated resumes instead of re-running
		// start-up.
		systemState = 0;
	}

	public void SoundEndGameProcess() {
		// Passes straight through to the thread.
		mThread.SoundEndGameProcess();
	}

	/**
	 * Reloads the animation for the item already in mThread.mnSelectionNum: counts the press,
	 * resets word selection and the character position to (width, height), loads the images, then
	 * resumes.
	 */
	public void Them02PorcessNext() {
		((MainActivity) mContext).StopMP3Process();

		mThread.mnCharImageNum = 0;

		// The thread is paused for 20 ms around the field changes, and canRun2 is set back only
		// after ImageLoadPlayAniBooks returns.
		mThread.canRun2 = false;

		try {
			mThread.sleep(20);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		mThread.IncreaseTotalImageButtonCount(mThread.mnSelectionNum);

		mThread.mnWordSelect = 0;
		mThread.mnMoveDrawStart = 1;
		mThread.mnCharMovePosX = mThread.width;
		mThread.mnCharMovePosY = mThread.height;
		mThread.ImageLoadPlayAniBooks(mThread.mnSelectionNum);

		mThread.canRun2 = true;
	}

	/**
	 * Any nSelection below 1 only stops the MP3; from 1 up it loads the item's animation and
	 * records the selection in both thread fields.
	 */
	public void Them02Porcess(int nSelection) {

		((MainActivity) mContext).StopMP3Process();

		if (nSelection >= 1) {
			mThread.mnCharMovePosX = mThread.width;
			mThread.mnCharMovePosY = mThread.height;
			mThread.ImageLoadPlayAniBooks(nSelection);
			mThread.mnWordSelect = 0;
			mThread.mnMoveDrawStart = 1;

			mThread.mn_SelectNumInSheet = nSelection;
			mThread.mnSelectionNum = nSelection;
		}

	}

	/**
	 * Posts message 533 with nValue in arg1 at the front of the thread handler's queue, so it is
	 * handled before messages already waiting.
	 */
	void keyProcessBooks_totovil(int nValue) {

		Message msg = Message.obtain();
		msg.what = 533;
		msg.arg1 = nValue;

		mThread.handler.sendMessageAtFrontOfQueue(msg);

	}

	/**
	 * With no game running (state 0) an enabled sheet item starts its function: 6, 7 and 8 go to
	 * TotovilProcess01..03 and 4 looks up and starts a game. In states 1 and 2 a game item ends
	 * the game and any other item is judged as an answer; other states ignore the key. nValue is
	 * 1-based, so 0 or a value past the item array throws ArrayIndexOutOfBoundsException.
	 */
	void keyProcessBooks_totovil_temp(int nValue) {

		if (mThread.m_nGameStartOrNot == 0) {
			if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue - 1].m_nIsUsed == 1) // 이시트아이템이
																													// 활성화되어있느냐.
			{	
				mThread.mn_SelectNumInSheet = nValue;

				((MainActivity) mContext).m_nYoutubeFirstPlay = 0;

				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue - 1].m_nFunction == 6) {
					((MainActivity) mContext).TotovilProcess01(nValue);
				}
				else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue-1].m_nFunction == 7) {

					((MainActivity) mContext).TotovilProcess02(nValue);
				}
				else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue-1].m_nFunction == 8) {

					((MainActivity) mContext).TotovilProcess03(nValue);
				}

				// 게임 아이템
				else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue - 1].m_nFunction == 4) {
					((MainActivity) MainActivity.mContext).StopVideoProcess();
					mThread.mn_SelectNumInSheet = nValue;
					mThread.mnSelectionNum = nValue;

					// 현재 nValue로 넘어온 값이 Game 설정이 되는지 판단하여 게임의 위치를 찾는다
					if (mThread.FindGamePosInTotovilGame(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, nValue)) {
						Log.d("hshs", "1010");
						StartGameInTotovilGame(1);
					}
				}

			}

		} else if (mThread.m_nGameStartOrNot == 1) {
			if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue - 1].m_nFunction == 4) {
				mThread.EndGameInTotovilGame();
			}
			else {
				// A right answer clears the timer count, sets MP3 state 1, cancels the timer and
				// posts message 5112 with arg1 1 ahead of other messages; a wrong one sets MP3
				// state 3 and leaves counting to InCorrectCountIncreaseAndResultInTotovilGame.
				if (mThread.DecideCorrectAnswerInTotovilGame(nValue) == true) {
					mThread.m_bGameCorrectAnswer = true;
					mThread.m_nTimeCurrentCountInTotovilGame = 0;
					mThread.m_nMP3PlayStateInTotovil = 1;
					mThread.TimerCancelTotovil();
					Message msg = Message.obtain();
					msg.what = 5112;
					msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

					mThread.handler.sendMessageAtFrontOfQueue(msg);

				} else {
					mThread.m_nTimeCurrentCountInTotovilGame = 0;
					mThread.m_nMP3PlayStateInTotovil = 3;
					mThread.TimerCancelTotovil();
					mThread.InCorrectCountIncreaseAndResultInTotovilGame();
				}
			}
		} else if (mThread.m_nGameStartOrNot == 2) {
			if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nValue - 1].m_nFunction == 4) {
				mThread.EndGameInTotovilGame();
			}
			else {
				// Same handling as state 1.
				if (mThread.DecideCorrectAnswerInTotovilGame(nValue) == true) {
					mThread.m_bGameCorrectAnswer = true;
					mThread.m_nTimeCurrentCountInTotovilGame = 0;

					mThread.m_nMP3PlayStateInTotovil = 1;

					mThread.TimerCancelTotovil();

					Message msg = Message.obtain();
					msg.what = 5112;
					msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

					mThread.handler.sendMessageAtFrontOfQueue(msg);

				} else {
					mThread.m_nTimeCurrentCountInTotovilGame = 0;

					mThread.m_nMP3PlayStateInTotovil = 3;

					mThread.TimerCancelTotovil();
					mThread.InCorrectCountIncreaseAndResultInTotovilGame();
				}
			}

		}

	}

	/**
	 * For states 3, 4, 20 and 21 it asks for the next game of the same type on the current sheet
	 * and, if one exists, starts it with nStart 2. When none is left, 20 and 21 end the game, 3
	 * hands over to a state-4 game if the sheet has one, and 4 runs one more round before ending
	 * all. Any other state ends the game at once.
	 */
	public void NexgGameStartInTotovilGame() {
		// 다음 게임으로 넘어감

		boolean bResultTemp = false;
		Log.d("pepe", "NexgGameStartInTotovilGame: ");
		if (mThread.m_nGameStartOrNot == 3) {
			bResultTemp = mThread.FindNextGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo,
					3);

		} else if (mThread.m_nGameStartOrNot == 4) {
			bResultTemp = mThread.FindNextGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, 4);
		} else if (mThread.m_nGameStartOrNot == 20) {
			// Raised before the search so each further type-20 question is counted; CheckGameMode
			// resets it to 0.
			mThread.m_nType20GameCount++;

			bResultTemp = mThread.FindNextGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo,
					20);

		}

		else if (mThread.m_nGameStartOrNot == 21) {
			bResultTemp = mThread.FindNextGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo,
					21);

		}

		// bResultTemp stays false for any state other than 3, 4, 20 and 21, so those reach the
		// last else.
		if (bResultTemp) {
			Log.d("lclc", "게임 다음 문제 시작 ");
			Log.d("hshs", "1111");
			// 다음게임이 있는경우 여기서 게임 시작
			StartGameInTotovilGame(2);

			((MainActivity) mContext).PlaySystemImageMP3Change(184);

		} else if (mThread.m_nGameStartOrNot == 20) {
			Log.d("zrzr", "퀴즈놀이 종료 ");
			((MainActivity) mContext).StopMP3ProcessBackground();

			mThread.GetNecessaryImagesType20();
			mThread.EndGameInTotovilGame();

		} else if (mThread.m_nGameStartOrNot == 21) {
			Log.d("lclc", "게임 종료 ");

			mThread.GetNecessaryImagesType20();
			mThread.EndGameInTotovilGame();

		} else if (mThread.m_nGameStartOrNot == 3) {
			// Ends the state-3 game, then pauses for 200 ms before clearing the title bitmap and
			// looking for a state-4 game.
			mThread.EndGameInQuizMemoryGame();

			mThread.canRun2 = false;
			try {
				mThread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			mThread.mBitmapThemeTitle = null;

			// With no state-4 game on the sheet, everything ends and the round marker returns to
			// 0.
			if (mThread.FindGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, 4)) {
				// 만약 그림 맞추기 게임이 있으면 그게임을 실행
				Log.d("hshs", "1212");

				((MainActivity) MainActivity.mContext).mGameView.StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlaySystemImageMP3Change(25);

				((MainActivity) MainActivity.mContext).PlayOnlySystemMP3Background(38);

				mThread.mnMoveDrawStart = -3;

			} else {
				mThread.EndGameInQuizMemoryGameAll();

				m_nMemoryGameCount = 0;

			}
			mThread.canRun2 = true;

		} else if (mThread.m_nGameStartOrNot == 4) {

			mThread.EndGameInQuizMemoryGame();

			mThread.canRun2 = false;
			try {
				mThread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			mThread.mBitmapThemeTitle = null;

			// First end (marker 0) starts a second state-4 round with sounds 33 and 39; the next
			// end (marker 1) ends all and resets the marker to 0.
			if (m_nMemoryGameCount == 0) {

				m_nMemoryGameCount = 1;

				if (mThread.FindGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, 4)) {
					// 만약 그림 맞추기 게임이 있으면 그게임을 실행
					Log.d("hshs", "1313");

					((MainActivity) MainActivity.mContext).mGameView.StartGameInTotovilGame(1);

					((MainActivity) MainActivity.mContext).PlaySystemImageMP3Change(33);
					((MainActivity) MainActivity.mContext).PlayOnlySystemMP3Background(39);

					mThread.mnMoveDrawStart = -3;

				}

			} else {
				mThread.EndGameInQuizMemoryGameAll();

				m_nMemoryGameCount = 0;

			}
			mThread.canRun2 = true;

		} else {
			mThread.EndGameInTotovilGame();
		}

	}

	/**
	 * Pauses the thread, clears the match count, sets up the type 20/21 question from the first
	 * code and the answer only, enters tutoring state 1, then resumes.
	 */
	public void GameMemoryGameType20Type21(int nFirstThing, int nAnswer, int nType) {

		mThread.canRun2 = false;

		try {
			mThread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		m_nCorrectCountInMemoryGame = 0;

		mThread.GoToNextGame_02_Type20Type21(nFirstThing, nAnswer, nType);

		mThread.InitTutoringSateMode(1);

		mThread.canRun2 = true;

	}

	/**
	 * Same pause and reset as above but sets up a two-picture question through
	 * GoToNextGame_02_quiz.
	 */
	public void GameMemoryGameStart(int nFirstThing, int nSecondThing, int nAnswer, int nType) {

		Log.d("xjxj", "test-test-0002-2: ");

		mThread.canRun2 = false;

		try {
			mThread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		m_nCorrectCountInMemoryGame = 0;

		mThread.GoToNextGame_02_quiz(nFirstThing, nSecondThing, nAnswer, nType);

		mThread.InitTutoringSateMode(1);

		mThread.canRun2 = true;

	}

	/**
	 * Unlike the two methods above it never clears canRun2 and leaves m_nCorrectCountInMemoryGame
	 * as it is; the state-21 caller wraps it in canRun3 instead.
	 */
	public void GameQuizQuizStart(int nFirstThing, int nSecondThing, int nAnswer, int nType) {

		Log.d("xjxj", "test-test-0002-1: ");

		try {
			mThread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		nVoiceRecognitionRandomValue = 1;

		mThread.GoToNextGame_02_quiz(nFirstThing, nSecondThing, nAnswer, nType);

		mThread.InitTutoringSateMode(1);

	}

	/**
	 * Draws the listen-and-repeat image, starts the thread's game for the type found at
	 * m_nCurrentGamePos, then reads that game's setting row to build the question. nStart 1 leaves
	 * mnMoveDrawStart at -3 and any other value at -2. Types other than 3, 4, 20 and 21 get a
	 * spoken question instead, with tutoring on, MP3 state 6 and mnMoveDrawStart 1.
	 */
	public void StartGameInTotovilGame(int nStart) {
		mThread.DrawListenAndRepeatImage();

		Log.d("xjxj", "test-test-0002-1-1: ");

		mThread.StartGameInTotovilGame(mThread.GetGameTypeInTotovilGame());

		if (mThread.m_nGameStartOrNot == 3)
		{
			int nType = 0;

			int nFirstThing = 0;
			int nSecondThing = 0;
			int nAnswer = 0;
			// 게임에 필요한 정보를 가지고 온다

			nFirstThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode01;

			// Matching codes 9 and 18 are moved up by one, so 9 becomes 10 and 18 becomes 19;
			// every other code passes as read. Types 4 and 20 apply the same rule.
			if (nFirstThing == 9 || nFirstThing == 18) {
				nFirstThing += 1;
			}
			nSecondThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode02;
			if (nSecondThing == 9 || nSecondThing == 18) {
				nSecondThing += 1;
			}
			nAnswer = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nCorrectAnswerCode;

			// nType stays 0 from its declaration, so the question is always set up with type 0.
			GameQuizQuizStart(nFirstThing, nSecondThing, nAnswer, nType);
			mThread.m_bTutoringQuestion = false;
			mThread.m_nMP3PlayStateInTotovil = 0;

			if (nStart == 1) {
				mThread.mnMoveDrawStart = -3;
			} else {
				mThread.mnMoveDrawStart = -2;
			}

		}
		else if (mThread.m_nGameStartOrNot == 4)
		{
			int nType = 0;
			int nFirstThing = 0;
			int nSecondThing = 0;
			int nAnswer = 0;
			// 게임에 필요한 정보를 가지고 온다

			nFirstThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode01;

			if (nFirstThing == 9 || nFirstThing == 18) {
				nFirstThing += 1;
			}
			nSecondThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode02;
			if (nSecondThing == 9 || nSecondThing == 18) {
				nSecondThing += 1;
			}
			nAnswer = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nCorrectAnswerCode;

			GameMemoryGameStart(nFirstThing, nSecondThing, nAnswer, nType);
			mThread.m_bTutoringQuestion = false;
			mThread.m_nMP3PlayStateInTotovil = 0;

			if (nStart == 1) {
				mThread.mnMoveDrawStart = -3;
			} else {
				mThread.mnMoveDrawStart = -2;
			}

		}
		else if (mThread.m_nGameStartOrNot == 20) // 퀴즈놀이
		{
			int nType = 0;
			int nFirstThing = 0;
			int nSecondThing = 0;
			int nAnswer = 0;
			// 게임에 필요한 정보를 가지고 온다

			nFirstThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode01;

			if (nFirstThing == 9 || nFirstThing == 18) {
				nFirstThing += 1;
			}
			nSecondThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode02;
			if (nSecondThing == 9 || nSecondThing == 18) {
				nSecondThing += 1;
			}
			nAnswer = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nCorrectAnswerCode;

			GameMemoryGameType20Type21(nFirstThing, nAnswer, nType);
			mThread.m_bTutoringQuestion = false;
			mThread.m_nMP3PlayStateInTotovil = 0;

			if (nStart == 1) {
				mThread.mnMoveDrawStart = -3;
			} else {
				mThread.mnMoveDrawStart = -2;
			}

		}
		else if (mThread.m_nGameStartOrNot == 21)
		{
			Log.d("xjxj", "test-test-0002-2-2: ");
			int nType = 0;
			int nFirstThing = 0;
			int nSecondThing = 0;
			int nAnswer = 0;
			// 게임에 필요한 정보를 가지고 온다

			nFirstThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode01;

			// Type 21 reads m_nMatchingCode01 for both nFirstThing and nSecondThing and applies no
			// 9/18 adjustment.
			nSecondThing = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nMatchingCode01;

			nAnswer = ((MainActivity) MainActivity.mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[mThread.m_nCurrentGamePos].m_nCorrectAnswerCode;

			// canRun3 is off while the question is built and mnMoveDrawStart is written, and comes
			// back on afterwards.
			mThread.canRun3 = false;

			GameQuizQuizStart(nFirstThing, nSecondThing, nAnswer, nType);
			mThread.m_bTutoringQuestion = false;
			mThread.m_nMP3PlayStateInTotovil = 0;

			if (nStart == 1) {
				mThread.mnMoveDrawStart = -3;
			} else {
				mThread.mnMoveDrawStart = -2;
			}

			mThread.canRun3 = true;

		} else {
			// Fallback for any other game type: play the question image and MP3 and wait in
			// tutoring mode.
			mThread.ImageAndPlayQuestionMP3InTotovilGame();

			mThread.m_bTutoringQuestion = true;
			mThread.m_nMP3PlayStateInTotovil = 6;
			mThread.mnMoveDrawStart = 1;

		}

	}

	/**
	 * Enters the colouring mode for sheet item nSelection. A disabled item returns early, but only
	 * after background music has stopped and the timer has been cancelled. Otherwise it sets state
	 * 101, clears the sound and video flags, lays out the select and finish boxes, the twelve
	 * circles and the palette, loads the start background and plays the start sound.
	 */
	public void KeyDrawingModeEnter(int nSelection) {

		((MainActivity) mContext).StopMP3ProcessBackground();

		Log.d("drawing_mode", "색칠놀이 진입 ");
		mThread.TimerCancelTotovil();

		if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nIsUsed == 0) {
			return;
		}
		((MainActivity) mContext).StopVideoProcess();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		m_nDrawingModeSelectKey = nSelection;
		nDrawingModeDisplayState = 0;
		mThread.m_nGameStartOrNot = 101;

		mThread.m_nEffectSoundButtonNormal = 100;
		((MainActivity) mContext).m_nThemaButtonPressed = 0;
		((MainActivity) mContext).m_nYoutubeFirstPlay = 0;
		((MainActivity) mContext).mnPlayTimerYoutube = 0;

		mThread.canRun2 = false;
		try {
			Thread.sleep(30);

		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Select box is 150 x 100 at the top left; the finish box has the same size 40 px from the
		// right edge, e.g. width 1920 gives (1730, 40, 1880, 140).
		m_rectDrawingSelect = new Rect(40, 40, 190, 140);
		m_rectDrawingFinish = new Rect(mThread.width - 150 - 40, 40, mThread.width - 40, 140);

		// The circles share the height below the select box in six bands starting 150 px down.
		// With height 1080: nHeight 980, nBaseHeight 163, so centres sit at y 150, 313, 476, 639,
		// 802 and 965, at x 90 on the left and width - 90 on the right.
		int nHeight = mThread.height - m_rectDrawingSelect.height();
		int nBaseHeight = nHeight / 6;
		int nStartHeight = m_rectDrawingSelect.height() + m_nCircleDiameter;

		// 색 선택 원: 왼쪽 6개, 오른쪽 6개
		for (int nLoopCnt01 = 0; nLoopCnt01 < 6; nLoopCnt01++) {
			m_pointCircle[nLoopCnt01] = new Point(m_nCircleDiameter + 40, nBaseHeight * nLoopCnt01 + nStartHeight);
			m_pointCircle[nLoopCnt01 + 6] = new Point(mThread.width - (m_nCircleDiameter + 40),
					nBaseHeight * nLoopCnt01 + nStartHeight);

		}

		// Palette items are centred on ten of eleven equal columns and sit on the bottom edge;
		// with width 1920 nBaseWidth is 174, so item 0 is centred at x 174 and item 9 at x 1740.
		int nBaseWidth = mThread.width / 11;
		for (int nLoopCnt01 = 0; nLoopCnt01 < 10; nLoopCnt01++) {
			Log.d("test242424", "nLoopCnt01: " + nLoopCnt01);
			// Normal and selected images alternate in the numbering: loop 0 asks for 265 then 266,
			// loop 9 for 283 then 284.
			PaletteBitmapSize paletteTemp = ((MainActivity) mContext).GetSystemBitmapDrawingModeImageInFile(1 + nLoopCnt01 * 2 + 264);
			if (paletteTemp != null) {
				int nHeightPos = mThread.height - paletteTemp.m_nHeight;
				int nWidthPos = (nLoopCnt01 + 1) * nBaseWidth - (paletteTemp.m_nWidth / 2);

				m_bitmapDrawingModePalette[nLoopCnt01] = paletteTemp.m_bitmap;
				m_rectDrawingModePalette[nLoopCnt01] = new Rect(nWidthPos, nHeightPos, nWidthPos + paletteTemp.m_nWidth, nHeightPos + paletteTemp.m_nHeight);
			}
			paletteTemp = ((MainActivity) mContext).GetSystemBitmapDrawingModeImageInFile(2 + nLoopCnt01 * 2 + 264);
			if (paletteTemp != null) {
				int nHeightPos = mThread.height - paletteTemp.m_nHeight;
				int nWidthPos = (nLoopCnt01 + 1) * nBaseWidth - (paletteTemp.m_nWidth / 2);

				m_bitmapDrawingModePaletteSelected[nLoopCnt01] = paletteTemp.m_bitmap;
				m_rectDrawingModePaletteSelected[nLoopCnt01] = new Rect(nWidthPos, nHeightPos, nWidthPos + paletteTemp.m_nWidth, nHeightPos + paletteTemp.m_nHeight);
			}
		}

		// The start background is stretched to the thread's full size without filtering; a missing
		// image leaves the field null, and display state 0 then draws nothing.
		Bitmap imsiBitmap = ((MainActivity) mContext).GetBitmapDrawingStartImage(m_nDrawingModeSelectKey);

		if (imsiBitmap != null) {
			m_bitmapDrawingModeBack = Bitmap.createScaledBitmap(imsiBitmap, mThread.width, mThread.height, false);
		} else {
			m_bitmapDrawingModeBack = null;
		}

		// Resumes before the start sound is requested.
		mThread.canRun2 = true;

		((MainActivity) mContext).mGameView.mThread.PlayProcessSheetDrawimgModeStartSound01(m_nDrawingModeSelectKey);

	}

	// nSelection은 시작 버튼 번호이다
	public void KeyPhotoModeEnter(int nSelection) {
		((MainActivity) mContext).StopMP3ProcessBackground();

		// Same entry sequence as the colouring mode but sets state 102, resets the shot count and
		// builds no circle or palette layout.
		mThread.TimerCancelTotovil();

		Log.d("selfcamera_mode", "모드진입 배경이미지  KeyPhotoModeEnter :" + nSelection);
		if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nIsUsed == 0) {
			return;
		}
		((MainActivity) mContext).StopVideoProcess();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		nCountShot = 0;

		m_nDrawingModeSelectKey = nSelection;
		nDrawingModeDisplayState = 0;
		mThread.m_nGameStartOrNot = 102;

		mThread.m_nEffectSoundButtonNormal = 100;
		((MainActivity) mContext).m_nThemaButtonPressed = 0;
		((MainActivity) mContext).m_nYoutubeFirstPlay = 0;
		((MainActivity) mContext).mnPlayTimerYoutube = 0;

		mThread.canRun2 = false;
		try {
			Thread.sleep(30);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Bitmap imsiBitmap = ((MainActivity) mContext).GetBitmapDrawingStartImage(m_nDrawingModeSelectKey);

		if (imsiBitmap != null) {
			m_bitmapDrawingModeBack = Bitmap.createScaledBitmap(imsiBitmap, mThread.width, mThread.height, false);
		} else {
			m_bitmapDrawingModeBack = null;
		}

		mThread.canRun2 = true;

		((MainActivity) mContext).mGameView.mThread.PlayProcessSheetDrawimgModeStartSound01(m_nDrawingModeSelectKey);

	}

	/**
	 * Swaps the background to the item's end image and plays the end sound. The image is fetched
	 * before canRun2 is cleared; only the scaling and assignment happen while paused.
	 */
	public void KeyDrawingModeReady() {
		Bitmap imsiBitmap = ((MainActivity) mContext).GetBitmapDrawingEndImage(m_nDrawingModeSelectKey);//이미지 불러오기 

		mThread.canRun2 = false;
		try {
			Thread.sleep(30);

		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if (imsiBitmap != null) {
			Log.d("drawing_mode", "KeyDrawingModeReady: 어디");

			m_bitmapDrawingModeBack = Bitmap.createScaledBitmap(imsiBitmap, mThread.width, mThread.height, false);
		} else {
			m_bitmapDrawingModeBack = null;
		}

		mThread.canRun2 = true;

		((MainActivity) mContext).mGameView.mThread.PlayProcessSheetDrawimgModeEndSound01(m_nDrawingModeSelectKey);

	}

	/**
	 * State 0 paints the background into mCanvas01 on each call and then copies mBitmap01 to the
	 * screen. State 1 copies mBitmap01 and draws the twelve circles over it, the selected one at
	 * radius m_nCircleDiameter + 20. Any other state draws nothing, and state 1 needs
	 * m_pointCircle filled by KeyDrawingModeEnter.
	 */
	public void KeyDrawingModeDisplay(Canvas canvas) {

		if (nDrawingModeDisplayState == 0) {
			if (m_bitmapDrawingModeBack != null) {
				Log.d("drawing_mode", "모드진입 배경이미지  nDrawingModeDisplayState == 000000");

				mThread.mCanvas01.drawBitmap(m_bitmapDrawingModeBack, 0, 0, null);
				canvas.drawBitmap(mThread.mBitmap01, 0, 0, null);
			}
		} else if (nDrawingModeDisplayState == 1) {
			Log.d("drawing_mode", "모드진입 배경이미지 nDrawingModeDisplayState == 111111");

			canvas.drawBitmap(mThread.mBitmap01, 0, 0, null);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);

			for (int nLoopCnt01 = 0; nLoopCnt01 < 12; nLoopCnt01++) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(m_nCircleSelectColor[nLoopCnt01]);
				canvas.drawCircle(m_pointCircle[nLoopCnt01].x, m_pointCircle[nLoopCnt01].y, m_nCircleDiameter, paint);
				if (m_nSelectedCircle == nLoopCnt01) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(m_nCircleSelectColor[nLoopCnt01]);
					canvas.drawCircle(m_pointCircle[nLoopCnt01].x, m_pointCircle[nLoopCnt01].y, m_nCircleDiameter + 20, paint);

					canvas.drawCircle(m_pointCircle[nLoopCnt01].x, m_pointCircle[nLoopCnt01].y, m_nCircleDiameter + 20, paint);

				} else {
					canvas.drawCircle(m_pointCircle[nLoopCnt01].x, m_pointCircle[nLoopCnt01].y, m_nCircleDiameter, paint);
				}

			}

		}

	}

	/**
	 * Photo counterpart of the method above without the circles: state 0 paints the background
	 * through mCanvas01, state 1 only copies mBitmap01.
	 */
	public void KeyPhotoModeDisplay(Canvas canvas) {
		if (nDrawingModeDisplayState == 0) {
			if (m_bitmapDrawingModeBack != null) {

				mThread.mCanvas01.drawBitmap(m_bitmapDrawingModeBack, 0, 0, null);
				canvas.drawBitmap(mThread.mBitmap01, 0, 0, null);
			}
		} else if (nDrawingModeDisplayState == 1) {
			Log.d("ggss", "KeyPhotoModeDisplay: 1111111");

			canvas.drawBitmap(mThread.mBitmap01, 0, 0, null);

		}

	}

	// 색칠놀이 할 그림 선택하기

	public void KeyDrawingModeDownProcess(int nSelection) {
		// Picks the picture to colour: switches to display state 1, loads the line art as the
		// compare bitmap, then prefers the saved file for this item and falls back to the
		// original. The canvas is first cleared to (254, 255, 255), a colour the fill refuses when
		// there is no compare bitmap, so area left at that colour cannot be filled.
		Log.d("색칠놀이 이미지", "선택번호: " + nSelection);

		mThread.m_nGameStartOrNot = 101;

		mThread.canRun2 = false;

		nDrawingModeDisplayState = 1;
		mn_DrawingModeSelectionNum = nSelection;

		Bitmap imsiBItmapCompare = ((MainActivity) mContext).GetBitmapDrawingImage(nSelection);

		if (imsiBItmapCompare != null) {
			m_DrawingModeCompareBitmap = Bitmap.createScaledBitmap(imsiBItmapCompare, mThread.width, mThread.height, false);
		} else {
			m_DrawingModeCompareBitmap = null;
		}

		// A saved file holds earlier fills, so reopening an item shows its last colouring; with
		// neither image the canvas keeps what it had.
		Bitmap imsiBitmap = ((MainActivity) mContext).GetBitmapDrawingImageInFile(nSelection);
		if (imsiBitmap == null) {

			imsiBitmap = ((MainActivity) mContext).GetBitmapDrawingImage(nSelection);
		}

		// The picture's sound is requested while the thread is still paused, before the canvas is
		// redrawn.
		mThread.PlayProcessSheetDrawimgModeSound01(nSelection);

		if (imsiBitmap != null)
		{
			m_DrawingModeBitmap = Bitmap.createScaledBitmap(imsiBitmap, mThread.width, mThread.height, false);

			if (m_DrawingModeBitmap != null) {

				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.argb(0xff, 0xfe, 0xff, 0xff));
				mThread.mCanvas01.drawRect(0, 0, mThread.width, mThread.height, paint);

				mThread.mCanvas01.drawBitmap(m_DrawingModeBitmap, 0, 0, null);
			}
		}

		mThread.canRun2 = true;

	}

	/**
	 * Holds the photo image fetched by the photo handlers; NumberDrawingPhoto declares a local of
	 * the same name, which shadows this field.
	 */
	Bitmap imsiBitmap;

	/**
	 * Only records the selection and fetches the photo image; state, display state and canRun2
	 * stay as they are.
	 */
	public void KeyReCameraModeDownProcess02(int nSelection) {

		mn_DrawingModeSelectionNum = nSelection;

		imsiBitmap = ((MainActivity) mContext).GetBitmapPhotoImage(nSelection);

	}

	/**
	 * Sets state 102 and display state 1, fetches the image while paused, resumes, then opens the
	 * camera activity.
	 */
	public void KeyPhotoModeDownProcess(int nSelection) {
		Log.d("test0522", "KeyPhotoModeDownProcess");

		mThread.m_nGameStartOrNot = 102;

		mThread.canRun2 = false;

		nDrawingModeDisplayState = 1;
		mn_DrawingModeSelectionNum = nSelection;

		imsiBitmap = ((MainActivity) mContext).GetBitmapPhotoImage(nSelection);

		mThread.canRun2 = true;

		((MainActivity) mContext).GoCameraActivity();

	}

	/**
	 * Like KeyReCameraModeDownProcess02, and also counts one more shot in nCountShot.
	 */
	public void KeyPhotoModeDownProcess02_02(int nSelection) {

		mn_DrawingModeSelectionNum = nSelection;

		imsiBitmap = ((MainActivity) mContext).GetBitmapPhotoImage(nSelection);

		nCountShot++;
	}

	/**
	 * Same as KeyPhotoModeDownProcess without opening the camera activity.
	 */
	public void KeyPhotoModeDownProcess02(int nSelection) {

		mThread.m_nGameStartOrNot = 102;

		mThread.canRun2 = false;

		nDrawingModeDisplayState = 1;
		mn_DrawingModeSelectionNum = nSelection;

		imsiBitmap = ((MainActivity) mContext).GetBitmapPhotoImage(nSelection);

		mThread.canRun2 = true;
	}

	/**
	 * Draws the photo for mn_DrawingModeSelectionNum, stretched to full size, into mCanvas01
	 * without pausing the thread; the local imsiBitmap leaves the field untouched, and nothing is
	 * drawn when the image is missing.
	 */
	public void NumberDrawingPhoto() {
		Bitmap imsiBitmap = ((MainActivity) mContext).GetBitmapPhotoImage(mn_DrawingModeSelectionNum);

		if (imsiBitmap != null) {
			m_DrawingModeBitmap = Bitmap.createScaledBitmap(imsiBitmap, mThread.width, mThread.height, false);

			if (m_DrawingModeBitmap != null) {

				mThread.mCanvas01.drawBitmap(m_DrawingModeBitmap, 0, 0, null);

				Log.d("ggss", "NumberDrawingPhoto: ");
			}
		}
	}

	/**
	 * A touch inside a circle's box only changes the selected colour; circles are checked in index
	 * order and the first hit wins. Any other touch goes on to the fill.
	 */
	public void KeyDrowingModeTouchDownProcess(int nX, int nY) {
		Log.d("test1234", "TouchDownProcess nX:" + nX + " nY:" + nY);

		Rect rectImsi;

		// 색 선택 원을 눌렀으면 색만 바꾸고, 아니면 채우기
		for (int nLoopCnt01 = 0; nLoopCnt01 < 12; nLoopCnt01++) {
			// Square of side 2 x m_nCircleDiameter around the centre, so its corners count as a
			// hit too; centre (90, 150) covers x from 40 up to 140 and y from 100 up to 200.
			rectImsi = new Rect(m_pointCircle[nLoopCnt01].x - m_nCircleDiameter,
					m_pointCircle[nLoopCnt01].y - m_nCircleDiameter, m_pointCircle[nLoopCnt01].x + m_nCircleDiameter,
					m_pointCircle[nLoopCnt01].y + m_nCircleDiameter);
			if (rectImsi.contains(nX, nY)) {
				m_nSelectedCircle = nLoopCnt01;
				return;
			}
		}

		KeyDrawingModeTouchFillProcess(nX, nY);
	}

	void KeyDrawingModeTouchFillProcessAfter() {

	}

	/**
	 * Checks the touched pixel, floods the area from the touch with the selected circle's colour,
	 * and saves mBitmap01 as a PNG named by the moving sheet number and picture number. A refused
	 * pixel returns before any grid is built or file written.
	 */
	void KeyDrawingModeTouchFillProcess(int nX, int nY) {

		// Bitmap.getPixel needs 0 <= x < width and 0 <= y < height, so the touch must lie inside
		// mBitmap01.
		if (nX > mThread.mBitmap01.getWidth()) {
			return;
		}

		// With a compare bitmap only pixels that are pure white (255, 255, 255) in the line art
		// can be filled, whatever colour they show now, so coloured areas can be recoloured but
		// lines cannot; the colour to replace is still read from mBitmap01.
		if (m_DrawingModeCompareBitmap != null) {
			int nSelectedColorCompare = m_DrawingModeCompareBitmap.getPixel(nX, nY);
			m_nSelectedColor = mThread.mBitmap01.getPixel(nX, nY);

			int nAlpha = Color.alpha(nSelectedColorCompare);
			int nRed = Color.red(nSelectedColorCompare);
			int nGreen = Color.green(nSelectedColorCompare);
			int nBlue = Color.blue(nSelectedColorCompare);

			// 원본 그림에서 흰색 영역만 채울 수 있다
			if (nRed != 255 || nGreen != 255 || nBlue != 255) {
				return;
			}

		} else {

			m_nSelectedColor = mThread.mBitmap01.getPixel(nX, nY);

			int nAlpha = Color.alpha(m_nSelectedColor);
			int nRed = Color.red(m_nSelectedColor);
			int nGreen = Color.green(m_nSelectedColor);
			int nBlue = Color.blue(m_nSelectedColor);

			Log.d("test3434343", "nAlpha:" + nAlpha + "  nRed:" + nRed + "  nGreen:" + nGreen + "  nBlue:" + nBlue);

			// Without a compare bitmap the current pixel itself is tested: near-white (253, 253,
			// 253), the clear colour (254, 255, 255) and black are refused; alpha is not compared.
			if ((nRed == 253 && nGreen == 253 && nBlue == 253) || (nRed == 254 && nGreen == 255 && nBlue == 255)
					|| (nRed == 0 && nGreen == 0 && nBlue == 0)) {
				return;
			}

		}

		m_DrawingXPos = nX;
		m_nDrawingYPos = nY;

		// The grid holds width x height ints, about 2 million at 1920 x 1080, and is rebuilt on
		// every accepted touch.
		m_nDrawingFillSetColor = new int[mThread.width][];
		for (int nLoopCnt01 = 0; nLoopCnt01 < mThread.width; nLoopCnt01++) {
			m_nDrawingFillSetColor[nLoopCnt01] = new int[mThread.height];
			Arrays.fill(m_nDrawingFillSetColor[nLoopCnt01], 0);
		}

		// The filler gets mBitmap01, the colour under the touch and the selected circle's colour,
		// with tolerance 10, and runs from the touch point.
		QueueLinearFloodFiller filler = new QueueLinearFloodFiller(mThread.mBitmap01, m_nSelectedColor,
				m_nCircleSelectColor[m_nSelectedCircle]);
		filler.setTolerance(10);
		filler.floodFill(nX, nY);

		// 칠한 그림을 파일로 저장
		String sdPath = ((MyApplication) mContext.getApplicationContext()).m_strTokFileDrawingModeDir
				+ "/"
				+ ((MyApplication) mContext.getApplicationContext()).m_strDrawingModeImageName;

		// For sheet 3 and picture 7 the path becomes <dir>/<name>_03_07<ext>; %02d pads to two
		// digits and wider numbers print in full.
		sdPath = String.format("%s_%02d_%02d%s", sdPath, MainActivity.m_nMoveOtherSheetProcessingSheetNum,
				mn_DrawingModeSelectionNum,
				((MyApplication) mContext.getApplicationContext()).m_strDrawingModeImageExt);

		FileOutputStream fOut = null;
		// If the file cannot be opened the fill stays on screen and the method returns without
		// saving.
		try {
			fOut = new FileOutputStream(sdPath);
		} catch (FileNotFoundException e) {
			// The fill stays on screen; only its saved copy is missing.
			e.printStackTrace();
			return;
		}

		// PNG is lossless, so Bitmap.compress ignores the quality argument 0 for this format.
		mThread.mBitmap01.compress(Bitmap.CompressFormat.PNG, 0, fOut);

		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks (nX, nY) visited and recurses into each of its four neighbours that lies inside width
	 * x height, is not yet marked and is exactly m_nSelectedColor in mBitmap01. It only marks the
	 * grid and paints no pixels, and it needs m_nDrawingFillSetColor built first.
	 */
	void KeyDrawingModeTouchFillSub(int nX, int nY) {

		m_nDrawingFillSetColor[nX][nY] = 1;
		Log.d("test232323", "SetPixel");

		if (nX - 1 >= 0) {
			if (m_nDrawingFillSetColor[nX - 1][nY] == 0) {
				if (mThread.mBitmap01.getPixel(nX - 1, nY) == m_nSelectedColor) {
					KeyDrawingModeTouchFillSub(nX - 1, nY);

				}
			}
		}

		if (nX + 1 < mThread.width) {
			if (m_nDrawingFillSetColor[nX + 1][nY] == 0) {
				if (mThread.mBitmap01.getPixel(nX + 1, nY) == m_nSelectedColor) {
					KeyDrawingModeTouchFillSub(nX + 1, nY);
				}
			}
		}

		if (nY - 1 >= 0) {
			if (m_nDrawingFillSetColor[nX][nY - 1] == 0) {
				if (mThread.mBitmap01.getPixel(nX, nY - 1) == m_nSelectedColor) {
					KeyDrawingModeTouchFillSub(nX, nY - 1);
				}
			}
		}

		if (nY + 1 < mThread.height) {
			if (m_nDrawingFillSetColor[nX][nY + 1] == 0) {
				if (mThread.mBitmap01.getPixel(nX, nY + 1) == m_nSelectedColor) {
					KeyDrawingModeTouchFillSub(nX, nY + 1);
				}
			}
		}

	}

	/**
	 * Posts message 126 with the selection in arg1 at the front of the thread handler's queue.
	 */
	public void keyProcessBooks_02(int nSelection) {
		Message msg = Message.obtain();
		msg.what = 126;
		msg.arg1 = nSelection;

		mThread.handler.sendMessageAtFrontOfQueue(msg);

		Log.d("gjgj", "keyProcessBooks_02");

	}

	/**
	 * Resets the image button numbers, counts this item, clears the character image, then loads
	 * its animation through Them02Porcess, which stops the MP3 first.
	 */
	public void BasicFunctionProcess(int nSelection) {
		mThread.ImageButtonNumInit();
		mThread.IncreaseTotalImageButtonCount(nSelection);
		mThread.mnCharImageNum = 0;

		Them02Porcess(nSelection);
	}

	/**
	 * Acts only while mnMoveDrawStart is exactly 1, the only int in (0, 1]. A right answer posts
	 * 5112 ahead of the queue, locks keys and moves mnMoveDrawStart to 2, so a later result is
	 * ignored; a wrong one sets MP3 state 6 and turns tutoring back on only when
	 * InCorrectCountIncreaseAndResultInTotovilGame returns true.
	 */
	void voiceRecognitionCompare(boolean bTrueFalse) {

		if (mThread.mnMoveDrawStart > 0 && mThread.mnMoveDrawStart <= 1) {
			Log.d("testkey", "말하기---11111111");

			((MainActivity) mContext).StopMP3Process();

			// 여기서는 정답유무를 전달 받는다(음성인식에서)
			if (bTrueFalse) {
				Log.d("testkey", "말하기---22222222");
				mThread.mnCharImageNum = -1;
				mThread.m_nTimeCurrentCountInTotovilGame = 0;
				mThread.m_nMP3PlayStateInTotovil = 0;
				mThread.TimerCancelTotovil();

				mThread.m_TotovilBitmap = null;

				Message msg = Message.obtain();
				msg.what = 5112;
				msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

				mThread.handler.sendMessageAtFrontOfQueue(msg);
				((MainActivity) mContext).m_boolKeyLock = 1;
				mThread.m_bTutoringQuestion = false;
				mThread.mnGameCorrectInCorrectAnswerEnd = 1;
				mThread.mnMoveDrawStart++;

			} else {
				Log.d("testkey", "말하기---33333333");
				mThread.mnCharImageNum = -1;
				mThread.m_nTimeCurrentCountInTotovilGame = 0;
				mThread.m_nMP3PlayStateInTotovil = 6;

				mThread.mnGameCorrectInCorrectAnswerEnd = 2;
				mThread.TimerCancelTotovil();

				if (mThread.InCorrectCountIncreaseAndResultInTotovilGame()) {
					mThread.m_bTutoringQuestion = true;
				}

			}

		}

	}

	/**
	 * Records the item and, if the current sheet has a game at it, starts it. Types 3, 4 and 21
	 * then play image sound 1, type 20 first starts one of background tracks 37, 38 or 39, and
	 * other types start with no sound call. With no game found only the video stop and the
	 * selection fields remain.
	 */
	void CheckGameMode(int nSelection) {
		((MainActivity) MainActivity.mContext).StopVideoProcess();
		m_nTempSheetItemValue01 = nSelection;

		mThread.mn_SelectNumInSheet = nSelection;
		mThread.mnSelectionNum = nSelection;

		// 현재 넘어온 값이 Game 설정이 되는지 판단하여 게임의 위치를 찾는다
		if (mThread.FindGamePosInTotovilGame(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, nSelection)) {
			if (mThread.GetGameTypeInTotovilGame() == 3)
			{
				Log.d("hshs", "1414");

				StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlayImageMP3Change(1);

			} else if (mThread.GetGameTypeInTotovilGame() == 4)
			{
				Log.d("hshs", "1414");

				StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlayImageMP3Change(1);

			}

			else if (mThread.GetGameTypeInTotovilGame() == 20)
			{
				// 배경음 37~39 중 하나를 고른다
				Random randomValue = new Random();

				// nextInt(3) returns 0, 1 or 2, giving track 37, 38 or 39.
				int nQuizBgmValue = randomValue.nextInt(3);

				((MainActivity) MainActivity.mContext).PlayOnlySystemMP3Background((37 + nQuizBgmValue));

				Log.d("hshs", "1515");

				StartGameInTotovilGame(1);

				// Type 20 loads its images and resets m_nType20GameCount after the game has
				// started; NexgGameStartInTotovilGame raises that count for each next question.
				mThread.GetNecessaryImagesType20();

				mThread.m_nType20GameCount = 0;

				((MainActivity) MainActivity.mContext).PlayImageMP3Change(1);

			}

			else if (mThread.GetGameTypeInTotovilGame() == 21)
			{

				Log.d("hshs", "1616");

				StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlayImageMP3Change(1);

			}

			else {
				Log.d("hshs", "1717");

				StartGameInTotovilGame(1);

			}

		}
	}

	/**
	 * Main key dispatcher for a 1-based sheet item. A disabled item returns after the timer is
	 * cancelled, before the thread is paused or m_nPreviousKey changes. Otherwise it pauses the
	 * thread and routes by m_nGameStartOrNot: 101 and 102 pick a picture unless the item is a
	 * game, running games judge the answer, and the rest resets the state to 0 and runs the item's
	 * function. Every path past the enabled check ends by setting canRun2 and storing the key.
	 */
	public void keyProcessBooks_02_temp(int nSelection) {

		mThread.TimerCancelTotovil();
		Log.d("testkey", "number---00");

		if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nIsUsed != 1) {
			return;
		}

		// A very large X is set before any branch; the mnFunction 2 branch later sets it back to
		// mThread.width.
		mThread.mnCharMovePosX = 1000000;
		((MainActivity) mContext).m_nThemaButtonPressed = 0;
		((MainActivity) mContext).m_nYoutubeFirstPlay = 0;

		((MainActivity) mContext).StopVideoProcess();
		((MainActivity) mContext).mnPlayTimerYoutube = 0;

		mThread.canRun2 = false;
		try {
			mThread.sleep(20);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		mThread.n_mSquCount = 0;

		Log.d("testkey", "number---01");

		if (mThread.m_nGameStartOrNot == 101) // 색칠놀이
		{
			Log.d("testkey", "number---02");

			if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) {
				Log.d("testkey", "number---03");
				CheckGameMode(nSelection);

			} else {
				Log.d("testkey", "number---04");
				KeyDrawingModeDownProcess(nSelection);

			}
		}

		else if (mThread.m_nGameStartOrNot == 102) {
			if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) {
				Log.d("testkey", "number---05");
				CheckGameMode(nSelection);

			} else {
				Log.d("test0522", "사물 선택");
				KeyPhotoModeDownProcess(nSelection);
			}
		}

		else if (mThread.m_nGameStartOrNot != 0
				&& (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction < 1
						|| ((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction > 3)) {

			// Reached only while a game is running and the item's function is not 1, 2 or 3; such
			// an item pressed during a game falls to the last else, which resets the state to 0.
			if (mThread.m_nGameStartOrNot == 1)
			{
				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) {
					mThread.EndGameInTotovilGame();
				}
				else {
					if (mThread.DecideCorrectAnswerInTotovilGame(nSelection) == true) {
						Log.d("testkey", "number---27");
						mThread.m_bGameCorrectAnswer = true;
						mThread.m_nTimeCurrentCountInTotovilGame = 0;
						mThread.m_nMP3PlayStateInTotovil = 1;

						mThread.TimerCancelTotovil();

						Message msg = Message.obtain();
						msg.what = 5112;
						msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

						mThread.handler.sendMessageAtFrontOfQueue(msg);

					} else {
						Log.d("testkey", "number---28");
						mThread.m_nTimeCurrentCountInTotovilGame = 0;
						mThread.m_nMP3PlayStateInTotovil = 3;
						mThread.TimerCancelTotovil();
						mThread.InCorrectCountIncreaseAndResultInTotovilGame();
					}
				}
			} else if (mThread.m_nGameStartOrNot == 2)
			{
				Log.d("testkey", "number---29");
				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) {
					mThread.EndGameInTotovilGame();
				}
				else {
					if (mThread.DecideCorrectAnswerInTotovilGame(nSelection) == true) {
						Log.d("testkey", "number---30");
						mThread.m_bGameCorrectAnswer = true;
						mThread.m_nTimeCurrentCountInTotovilGame = 0;

						mThread.m_nMP3PlayStateInTotovil = 1;

						mThread.TimerCancelTotovil();

						Message msg = Message.obtain();
						msg.what = 5112;
						msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

						mThread.handler.sendMessageAtFrontOfQueue(msg);

					} else {
						mThread.m_nTimeCurrentCountInTotovilGame = 0;
						mThread.m_nMP3PlayStateInTotovil = 3;
						mThread.TimerCancelTotovil();
						mThread.InCorrectCountIncreaseAndResultInTotovilGame();
					}
				}

			}

			else if (mThread.m_nGameStartOrNot == 3) {
				// A game item ends the quiz only when it is itself a type-3 game on this sheet.
				// Answers count only while mnMoveDrawStart is 1 and are compared with
				// mnTutoringAnswer.
				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) {
					if (mThread.FindGamePosInTotovilGame(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, nSelection)
							&& mThread.GetGameTypeInTotovilGame() == 3) {
						mThread.EndGameInQuizMemoryGame();
					}
				} else {
					if (mThread.mnMoveDrawStart > 0 && mThread.mnMoveDrawStart <= 1) {

						((MainActivity) mContext).StopMP3Process();

						if (nSelection == mThread.mnTutoringAnswer)
						{
							mThread.mnCharImageNum = -1;
							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 0;
							mThread.TimerCancelTotovil();

							mThread.m_TotovilBitmap = null;

							Message msg = Message.obtain();
							msg.what = 5112;
							msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

							mThread.handler.sendMessageAtFrontOfQueue(msg);
							((MainActivity) mContext).m_boolKeyLock = 1;
							mThread.m_bTutoringQuestion = false;
							mThread.mnGameCorrectInCorrectAnswerEnd = 1;
							mThread.mnMoveDrawStart++;

						} else {
							mThread.mnCharImageNum = -1;
							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 6;

							mThread.mnGameCorrectInCorrectAnswerEnd = 2;
							mThread.TimerCancelTotovil();

							if (mThread.InCorrectCountIncreaseAndResultInTotovilGame()) {
								mThread.m_bTutoringQuestion = true;
							}

						}

					}
				}

			} else if (mThread.m_nGameStartOrNot == 20) {
				// A game item here re-enters CheckGameMode; a right answer shows the correct image
				// and jumps mnMoveDrawStart straight to 5, and a wrong one goes through the
				// type-20 incorrect counter.
				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4)
				{
					CheckGameMode(nSelection);

				}
				else {
					if (mThread.mnMoveDrawStart > 0 && mThread.mnMoveDrawStart <= 1) {
						Log.d("testkey", "number---0404");

						((MainActivity) mContext).StopMP3Process();

						if (nSelection == mThread.mnTutoringAnswer) {

							Log.d("testkey", "퀴즈놀이 오답---0505");
							mThread.SetCorrectImageToGameImage();
							mThread.mnCharImageNum = -1;
							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 0;
							mThread.TimerCancelTotovil();

							mThread.m_TotovilBitmap = null;

							Message msg = Message.obtain();
							msg.what = 5112;
							msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

							mThread.handler.sendMessageAtFrontOfQueue(msg);
							((MainActivity) mContext).m_boolKeyLock = 1;
							mThread.m_bTutoringQuestion = false;
							mThread.mnGameCorrectInCorrectAnswerEnd = 1;
							mThread.mnMoveDrawStart = 5;

						} else {
							Log.d("testkey", "퀴즈놀이 오답---0606");
							mThread.mnCharImageNum = -1;
							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 6;
							mThread.ImageAndPlayInCorrectAnswerInTotovilGame_01();

							mThread.TimerCancelTotovil();

							if (mThread.InCorrectCountIncreaseAndResultInTotovilGameType20()) {
								mThread.m_bTutoringQuestion = true;
							}

						}
					}
				}
			} else if (mThread.m_nGameStartOrNot == 21) {
				// Same as state 20 except a right answer adds one to mnMoveDrawStart and a wrong
				// one uses the general incorrect counter.
				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4)
				{
					Log.d("testkey", "number---33");

					CheckGameMode(nSelection);

				}
				else {
					if (mThread.mnMoveDrawStart > 0 && mThread.mnMoveDrawStart <= 1) {
						Log.d("testkey", "number---0707");

						((MainActivity) mContext).StopMP3Process();

						if (nSelection == mThread.mnTutoringAnswer) {

							Log.d("testkey", "말하기놀이 맞았을 때---0808");
							mThread.mnCharImageNum = -1;
							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 0;
							mThread.TimerCancelTotovil();

							mThread.m_TotovilBitmap = null;

							Message msg = Message.obtain();
							msg.what = 5112;
							msg.arg1 = 1; // 맞추었는지 틀렸는지 정보 전달

							mThread.handler.sendMessageAtFrontOfQueue(msg);
							((MainActivity) mContext).m_boolKeyLock = 1;
							mThread.m_bTutoringQuestion = false;
							mThread.mnGameCorrectInCorrectAnswerEnd = 1;
							mThread.mnMoveDrawStart++;

						} else {
							Log.d("testkey", "말하기 틀렸을 때---0909");

							mThread.mnCharImageNum = -1;
							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 6;
							mThread.ImageAndPlayInCorrectAnswerInTotovilGame_01();

							mThread.mnGameCorrectInCorrectAnswerEnd = 2;
							mThread.TimerCancelTotovil();

							if (mThread.InCorrectCountIncreaseAndResultInTotovilGame()) {
								mThread.m_bTutoringQuestion = true;
							}

						}
					}
				}
			} else if (mThread.m_nGameStartOrNot == 4) {
				// 그림맞추기 게임(MEMORY GAME): 두 그림을 순서대로 맞춘다
				if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) {
					if (mThread.FindGamePosInTotovilGame(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, nSelection)
							&& mThread.GetGameTypeInTotovilGame() == 4) {
						mThread.EndGameInQuizMemoryGame();
					}
				}

				else {
					if (mThread.mnMoveDrawStart > 0) {
						Log.d("testkey", "number---04");

						// The expected picture depends on progress: mnTempRandomValue01 first,
						// then mnTempRandomValue02. With values 3 and 8, pressing 3 then 8 moves
						// the count 0→1→2 and ends with mnMoveDrawStart 4 and keys locked;
						// pressing 5 at count 1 sets mnMoveDrawStart back to 3 and counts a miss.
						// At count 2 every press is taken as a miss.
						if (m_nCorrectCountInMemoryGame == 0) {
							mThread.mnTutoringAnswer = mThread.mnTempRandomValue01;
						} else if (m_nCorrectCountInMemoryGame == 1) {
							mThread.mnTutoringAnswer = mThread.mnTempRandomValue02;
						}

						Log.d("testkey", "number07::" + mThread.mnTutoringAnswer);

						if (m_nCorrectCountInMemoryGame < 2) {
							if (nSelection == mThread.mnTutoringAnswer) {
								((MainActivity) mContext).StopMP3Process();
								Log.d("testkey", "number---05");

								mThread.mnCharImageNum = -1;
								mThread.m_nTimeCurrentCountInTotovilGame = 0;
								mThread.m_nMP3PlayStateInTotovil = 0;
								mThread.TimerCancelTotovil();

								mThread.m_TotovilBitmap = null;

								((MainActivity) mContext).PlaySystemImageMP3Change(24);

								mThread.m_bTutoringQuestion = false;

								if (m_nCorrectCountInMemoryGame == 0) // 그림을 한개 맞춘경우
								{
									mThread.mnMoveDrawStart++;

								} else if (m_nCorrectCountInMemoryGame == 1) // 두번째 그림을 맞춘 경우
								{
									((MainActivity) mContext).m_boolKeyLock = 1;
									mThread.mnMoveDrawStart = 4;
								}

								m_nCorrectCountInMemoryGame++;
							} else {
								((MainActivity) mContext).StopMP3Process();
								Log.d("testkey", "number---06");

								mThread.mnGameCorrectInCorrectAnswerEnd = 2;
								mThread.m_nTimeCurrentCountInTotovilGame = 0;
								mThread.m_nMP3PlayStateInTotovil = 6;

								if (m_nCorrectCountInMemoryGame == 0) {
									mThread.mnMoveDrawStart = 1;
								} else if (m_nCorrectCountInMemoryGame == 1) {
									mThread.mnMoveDrawStart = 3;
								}

								mThread.TimerCancelTotovil();

								mThread.m_TotovilBitmap = null;

								if (mThread.InCorrectCountIncreaseAndResultInTotovilGame()) {
									mThread.m_bTutoringQuestion = true;
								}
							}
						} else {
							((MainActivity) mContext).StopMP3Process();
							Log.d("testkey", "number---06");

							mThread.m_nTimeCurrentCountInTotovilGame = 0;
							mThread.m_nMP3PlayStateInTotovil = 6;

							mThread.TimerCancelTotovil();

							mThread.m_TotovilBitmap = null;

							if (mThread.InCorrectCountIncreaseAndResultInTotovilGame()) {
								mThread.m_bTutoringQuestion = true;
							}
						}
					}
				}
			}
		}

		else {
			// Not a running game: the state drops to 0 and the item's function decides. Function 0
			// depends on the thread's static mnFunction and theme mode, functions 1..3 start the
			// general game of that number, and 4 checks for a game.
			mThread.m_nGameStartOrNot = 0; // 게임시작으로 처리안한다

			Log.d("testkey", "number---06");
			if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 0) // 일반동화인
																														// 경우
			{
				Log.d("testkey", "number---07");
				// mnFunction 0, 1 and 2 are handled in this block; 3 and 7 take the theme or video
				// path in the else, and any other value does nothing here.
				if (GameThread.mnFunction != 3 && GameThread.mnFunction != 7) {

					if (GameThread.mnFunction == 0)
					{
						Log.d("testkey", "number---15");
						mThread.mn_SelectNumInSheet = nSelection;
						mThread.mnSelectionNum = nSelection;

						// The right key is mnTempRandomValue01: the third MP3 and timer 2 stop,
						// the correct image and sound play, keys lock and mnMoveDrawStart becomes
						// 6.
						if (nSelection == mThread.mnTempRandomValue01) {
							Log.d("testkey", "number---16");
							((MainActivity) mContext).StopMP3ProcessThirdMP3();

							mThread.TimerCancel2();

							mThread.SystemGameCorrectAnswerImageAndMP3();
							((MainActivity) mContext).m_boolKeyLock = 1;
							mThread.mnGameCorrectInCorrectAnswerEnd = 1;
							mThread.mnMoveDrawStart = 6;

						}

						// 아니면 오답모드이다
						else {
							Log.d("testkey", "number---17");

							if (mThread.mnPlayTimer2 == 1) // 틀린 계이름 음을 재생중이면
							{

								// A wrong key while mnPlayTimer2 is 1 keeps the scale going for
								// early tries: a count of 1 gives 2 < 3 and mnMoveDrawStart 22,
								// while a count of 2 gives 3, which stops the third MP3, sets 21
								// and cancels timer 2.
								if ((mThread.m_nGameCurrentCountInTotovilGame + 1) < 3)
								{
									mThread.mnMoveDrawStart = 22;

									try {
										mThread.sleep(100);

									} catch (InterruptedException e1) {

										e1.printStackTrace();
									}
								}

								else {
									((MainActivity) mContext).StopMP3ProcessThirdMP3();
									mThread.mnMoveDrawStart = 21;

									// 음계 타이머 종료
									mThread.TimerCancel2();
								}
							}

							else {
								((MainActivity) mContext).StopMP3ProcessThirdMP3();
								mThread.mnMoveDrawStart = 21;

								// 음계 타이머 종료
								mThread.TimerCancel2();
							}

							// The picture miss is counted after either wrong-key path.
							mThread.InCorrectCountIncreaseAndResultInCorrectPicture();

							mThread.mnGameCorrectInCorrectAnswerEnd = 2;
						}

					} else if (GameThread.mnFunction == 1)
					{
						Log.d("testkey", "number---18");
						if (nSelection == mThread.mnTempRandomValue01) // 정답클릭
						{
							Log.d("testkey", "number---19");
							mThread.mn_SelectNumInSheet = nSelection;
							mThread.mnSelectionNum = nSelection;

							mThread.TimerCancel2();

							((MainActivity) mContext).PlaySystemImageMP3Change(174);

							mThread.mnMoveDrawStart = 7;
						} else // 오답클릭
						{
							// Both language branches play sound 11.
							if (((MainActivity) mContext).mnLanguage == 1) {
								Log.d("testkey", "number---20");
								((MainActivity) mContext).PlaySystemImageMP3Change(11);
							} else {
								Log.d("testkey", "number---21");
								((MainActivity) mContext).PlaySystemImageMP3Change(11);
							}

						}

					} else if (GameThread.mnFunction == 2)
					{
						Log.d("testkey", "number---22");

						mThread.mn_SelectNumInSheet = nSelection;
						mThread.mnSelectionNum = nSelection;

						((MainActivity) mContext).StopMP3Process();
						// canRun2 is cleared here without a sleep and is set again only at the end
						// of the method.
						mThread.canRun2 = false;
						mThread.mnWordSelect = 0;
						mThread.mnCharMovePosX = mThread.width;
						mThread.mnCharMovePosY = mThread.height;
						mThread.ImageLoadPlayAni02();
						mThread.mnMoveDrawStart = 100;

						mThread.PlayProcessSheetSound();
					}

				} else {
					Log.d("testkey", "number---08");

					if (mThread.mThemeMode == 4)
					{
						mThread.mn_SelectNumInSheet = nSelection;
						mThread.mnSelectionNum = nSelection;

						// Any positive mnMoveDrawStart is accepted here, unlike the == 1 checks in
						// the game states; a right key adds one step.
						if (mThread.mnMoveDrawStart > 0) {
							Log.d("testkey", "number---09");
							((MainActivity) mContext).StopMP3Process();
							if (nSelection == mThread.mnTutoringAnswer) {
								Log.d("testkey", "number---10");

								mThread.mnCharImageNum = -1;

								mThread.PlayProcessCorrectAnswerSoundInTutoring();
								mThread.m_bTutoringQuestion = false;
								mThread.mnMoveDrawStart++;
							} else {
								Log.d("testkey", "number---11");

								mThread.PlayProcessInCorrectAnswerSoundInTutoring();
								mThread.m_bTutoringQuestion = true;
							}

						}

					} else {
						Log.d("testkey", "number---12");
						mThread.mnFingerStartType = 0;
						mThread.mn_SelectNumInSheet = nSelection;
						mThread.mnSelectionNum = nSelection;

						((MainActivity) mContext).StopMP3Process();

						// A new key loads the item's video range; a start and end of 0 and 0 means
						// no video, so the plain button effect plays.
						if (m_nPreviousKey != nSelection) {
							Log.d("testkey", "number---13");
							m_nSelectionKeyCount = 0;

							((MainActivity) mContext).m_nYoutubeStartPlay = ((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection
									- 1].m_nYoutubeStartNo;
							((MainActivity) mContext).m_nYoutubeEndPlay = ((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection
									- 1].m_nYoutubeEndNo;
							((MainActivity) mContext).m_nYoutubeTotalNo = ((MainActivity) mContext).m_nYoutubeStartPlay;

							if (((MainActivity) mContext).m_nYoutubeStartPlay == 0
									&& ((MainActivity) mContext).m_nYoutubeEndPlay == 0) {
								mThread.EffectSoundButtonNormal(nSelection);
							} else {
								mThread.EffectSoundButtonNormalForYoutube(nSelection);
							}
						} else {
							// 같은 키를 다시 누르면 다음 유튜브 영상으로 넘어간다
							Log.d("testkey", "number---14");
							// For range 5..7 the first press sets the total to 5 and repeats give
							// 6, 7 and back to 5; m_nSelectionKeyCount runs 0, 1, 2, 0 alongside
							// but does not pick the video.
							m_nSelectionKeyCount++;
							if (m_nSelectionKeyCount >= 3) {
								m_nSelectionKeyCount = 0;
							}

							if (((MainActivity) mContext).m_nYoutubeTotalNo < ((MainActivity) mContext).m_nYoutubeEndPlay) {
								((MainActivity) mContext).m_nYoutubeTotalNo++;
								mThread.EffectSoundButtonNormalForYoutube(nSelection);
							} else {
								((MainActivity) mContext).m_nYoutubeTotalNo = ((MainActivity) mContext).m_nYoutubeStartPlay;
								mThread.EffectSoundButtonNormalForYoutube(nSelection);
							}
						}
					}
				}
			}

			else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 1)
			{
				Log.d("testkey", "number---23");

				mThread.mn_SelectNumInSheet = nSelection;
				mThread.mnSelectionNum = nSelection;

				((MainActivity) mContext).PlayGeneralGame(1);

			} else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 2)
			{
				Log.d("testkey", "number---24");

				mThread.mn_SelectNumInSheet = nSelection;
				mThread.mnSelectionNum = nSelection;

				((MainActivity) mContext).PlayGeneralGame(2);

			} else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 3)
			{
				Log.d("testkey", "number---25");

				mThread.mn_SelectNumInSheet = nSelection;
				mThread.mnSelectionNum = nSelection;

				((MainActivity) mContext).PlayGeneralGame(3);

			} else if (((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1].m_nFunction == 4) // 게임
			{
				Log.d("testkey", "number---26");

				CheckGameMode(nSelection);

			}

		}

		mThread.canRun2 = true;
		m_nPreviousKey = nSelection;
	}

	/**
	 * Loads the book animation for nSelection by mnFunction 0..3, each with the MP3 stopped, word
	 * selection cleared and the character placed at (width, height). Function 1 also turns
	 * follow-sound off and sets function mode 3, and function 2 loads ImageLoadPlayAni02, which
	 * takes no selection.
	 */
	public void keyProcessBooks(int nSelection) {
		if (GameThread.mnFunction == 0) {
			((MainActivity) mContext).StopMP3Process();
			mThread.canRun2 = false;
			mThread.mnWordSelect = 0;
			mThread.mnCharMovePosX = mThread.width;
			mThread.mnCharMovePosY = mThread.height;
			mThread.ImageLoadPlayAniBooks(nSelection);
			mThread.mnMoveDrawStart = 1;
			mThread.canRun2 = true;
		} else if (GameThread.mnFunction == 1) {
			((MainActivity) mContext).StopMP3Process();
			mThread.canRun2 = false;
			mThread.mFollowSound = false;
			mThread.PlayFunctionModeSetting(3);
			mThread.mnWordSelect = 0;
			mThread.mnMoveDrawStart = 1;
			mThread.mnCharMovePosX = mThread.width;
			mThread.mnCharMovePosY = mThread.height;
			mThread.ImageLoadPlayAniBooks(nSelection);
			mThread.canRun2 = true;
		} else if (GameThread.mnFunction == 2) {
			((MainActivity) mContext).StopMP3Process();
			mThread.canRun2 = false;
			mThread.mnWordSelect = 0;
			mThread.mnCharMovePosX = mThread.width;
			mThread.mnCharMovePosY = mThread.height;
			mThread.ImageLoadPlayAni02();
			mThread.mnMoveDrawStart = 1;
		} else if (GameThread.mnFunction == 3) {
			((MainActivity) mContext).StopMP3Process();
			mThread.canRun2 = false;

			// Only the mnFunction 3 branch waits 20 ms, on the calling thread, before changing the
			// fields.
			try {
				mThread.sleep(20);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			mThread.mnWordSelect = 0;
			mThread.mnMoveDrawStart = 1;
			mThread.mnCharMovePosX = mThread.width;
			mThread.mnCharMovePosY = mThread.height;
			mThread.ImageLoadPlayAniBooks(nSelection);
			mThread.canRun2 = true;
		}

		// Re-enables canRun2 for every mnFunction value, including ones no branch handles.
		mThread.canRun2 = true;
	}

	/**
	 * Sets the shared movement fields once before branching, then loads the animation for
	 * mnFunction; 0 and 3 both use ImageLoadPlayAni, and any other value only resets the fields.
	 */
	public void keyProcess() {
		mThread.canRun2 = false;
		mThread.mnWordSelect = 0;
		mThread.mnMoveDrawStart = 1;
		mThread.mnCharMovePosX = mThread.width;
		mThread.mnCharMovePosY = mThread.height;

		if (GameThread.mnFunction == 0) {
			((MainActivity) mContext).StopMP3Process();
			mThread.ImageLoadPlayAni();
		} else if (GameThread.mnFunction == 1) {
			((MainActivity) mContext).StopMP3Process();
			mThread.ImageLoadPlayAni01();
		} else if (GameThread.mnFunction == 2) {
			((MainActivity) mContext).StopMP3Process();
			mThread.ImageLoadPlayAni02();
		} else if (GameThread.mnFunction == 3) {
			((MainActivity) mContext).StopMP3Process();
			mThread.ImageLoadPlayAni();
		}

		mThread.canRun2 = true;
	}

	/**
	 * Runs the circular volume control, then decides for each of the three players whether it is
	 * silent: a missing player counts as silent, as does one that is not playing.
	 */
	public void keyVolumeProcessCircule() {
		((MainActivity) mContext).VolControlProcessNewCircular();

		boolean bmPlayerEnableSound = false;
		boolean bmpEnableSound = false;
		boolean bmYouTubePlayerEnableSound = false;

		if (((MainActivity) mContext).mPlayer != null) {
			if (!((MainActivity) mContext).mPlayer.isPlaying()) {
				bmPlayerEnableSound = true;
			}
		} else {
			bmPlayerEnableSound = true;
		}

		if (((MainActivity) mContext).mYouTubePlayer != null) {
			if (!((MainActivity) mContext).mYouTubePlayer.isPlaying()) {
				bmYouTubePlayerEnableSound = true;
			}
		} else {
			bmYouTubePlayerEnableSound = true;
		}

		if (((MainActivity) mContext).mp != null) {
			if (!((MainActivity) mContext).mp.isPlaying()) {
				bmpEnableSound = true;
			}
		} else {
			bmpEnableSound = true;
		}
	}

	/**
	 * Status key 0 passes 1 to VolControlProcessNew and any other key passes 0.
	 */
	public void keyVolumeProcess(int nStatusKey) {
		if (nStatusKey == 0) {
			((MainActivity) mContext).VolControlProcessNew(1);
		} else {
			((MainActivity) mContext).VolControlProcessNew(0);
		}
	}

	/**
	 * Maps key 0 to answer 1 and any other key to answer 2, through Game01Answer for mnFunction 1
	 * and Game02Answer for 2; other functions ignore the key.
	 */
	public void keyTriUpDownProcess(int nStatusKey) {
		if (GameThread.mnFunction == 1) {
			if (nStatusKey == 0) {
				mThread.Game01Answer(1);
			} else {
				mThread.Game01Answer(2);
			}
		} else if (GameThread.mnFunction == 2) {
			if (nStatusKey == 0) {
				mThread.Game02Answer(1);
			} else {
				mThread.Game02Answer(2);
			}
		}
	}

	/**
	 * Sound ids follow nSound + 157, so 1 plays 158 and 8 plays 165; values outside 1..8 play
	 * nothing.
	 */
	void PlayDuckSound(int nSound) {
		switch (nSound) {
		case 1:
			((MainActivity) mContext).PlaySystemImageMP3Change(158);
			break;
		case 2:
			((MainActivity) mContext).PlaySystemImageMP3Change(159);
			break;
		case 3:
			((MainActivity) mContext).PlaySystemImageMP3Change(160);
			break;
		case 4:
			((MainActivity) mContext).PlaySystemImageMP3Change(161);
			break;
		case 5:
			((MainActivity) mContext).PlaySystemImageMP3Change(162);
			break;
		case 6:
			((MainActivity) mContext).PlaySystemImageMP3Change(163);
			break;
		case 7:
			((MainActivity) mContext).PlaySystemImageMP3Change(164);
			break;
		case 8:
			((MainActivity) mContext).PlaySystemImageMP3Change(165);
			break;
		default:
			break;
		}
	}

	/**
	 * The duck number is stored even when mbMusicInstrument is false, but the move state and sound
	 * change only when it is true; duck mode goes from 0 to 1 and keeps any other value.
	 */
	void ProcessDuckPlay(int nDuckNum) {
		mThread.mnDuckNum = nDuckNum;

		if (mThread.mbMusicInstrument) {
			mThread.mnMoveDrawStart = 1;

			if (mThread.mnDuckMode == 0) {
				mThread.mnDuckMode = 1;
			}

			PlayDuckSound(mThread.mnDuckNum);
		}
	}

	/**
	 * Clears the activity's pause lock on every event and returns true, so the view keeps
	 * receiving the rest of each gesture. Only ACTION_DOWN in state 101 reaches the colouring
	 * code, with coordinates cut to int by the cast.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((MainActivity) MainActivity.mContext).m_bLockAllPause = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mThread.m_nGameStartOrNot == 101) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				KeyDrowingModeTouchDownProcess(x, y);
			}

			if (mnTempImsi == 1) {
				mnTempImsi = 2;
			} else if (mnTempImsi == 2) {
				mnTempImsi = 3;
			} else if (mnTempImsi == 3) {
				mnTempImsi = 4;
			} else if (mnTempImsi == 4) {
				mnTempImsi = 5;
			} else if (mnTempImsi == 5) {
				mnTempImsi = 2;
			} else if (mnTempImsi == 6) {
				mnTempImsi = 7;
			} else if (mnTempImsi == 7) {
				mnTempImsi = 1;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_CANCEL) {
		}

		return true;
	}

	public void ProcessHIDData(int nLanguate, String strDataTemp) {

	}

	/**
	 * Steps mnFingerStartType around 2, 3 and 4 and opens the matching game. Direction 0 goes
	 * 2→3→4→2 and turns 1 or less into 2; any other direction goes 4→3→2→4. State 2 (or 0) starts
	 * a type-3 game with sounds 26 and 37, 3 starts a type-4 first round with 25 and 38, and 4
	 * starts a type-4 second round with 33 and 39.
	 */
	void MainGameCircular(int nDirection) {
		if (nDirection == 0) {
			if (mThread.mnFingerStartType == 4) {
				mThread.mnFingerStartType = 2;
			} else if (mThread.mnFingerStartType <= 1) {
				mThread.mnFingerStartType = 2;
			} else {
				mThread.mnFingerStartType++;
			}
		} else {
			if (mThread.mnFingerStartType <= 2) {
				mThread.mnFingerStartType = 4;
			} else {
				mThread.mnFingerStartType--;
			}
		}

		if (mThread.mnFingerStartType == 1) {
			mThread.EndGameInQuizMemoryGame();
			mThread.StartFingerRandMain();
		} else if (mThread.mnFingerStartType == 2 || mThread.mnFingerStartType == 0) {
			((MainActivity) MainActivity.mContext).StopVideoProcess();

			mThread.canRun2 = false;

			// Thread.sleep is static, so this waits 200 ms on the calling thread while canRun2 is
			// off.
			try {
				mThread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			mThread.mBitmapThemeTitle = null;

			if (mThread.FindGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, 3)) {
				// 만약 선도 게임이 있으면 그게임을 실행
				Log.d("hshs", "1818");

				((MainActivity) MainActivity.mContext).mGameView.StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlaySystemImageMP3Change(26);

				((MainActivity) MainActivity.mContext).PlayOnlySystemMP3Background(37);
			}
			mThread.canRun2 = true;

		} else if (mThread.mnFingerStartType == 3) {
			mThread.canRun2 = false;

			try {
				mThread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			mThread.mBitmapThemeTitle = null;

			// Marker 0 makes this the first round, so NexgGameStartInTotovilGame offers one more
			// when it ends; state 4 sets 1 so the next end finishes all.
			m_nMemoryGameCount = 0;

			if (mThread.FindGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, 4)) {
				// 만약 그림 맞추기 게임이 있으면 그게임을 실행
				Log.d("hshs", "1818");

				((MainActivity) MainActivity.mContext).mGameView.StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlaySystemImageMP3Change(25);
				((MainActivity) MainActivity.mContext).PlayOnlySystemMP3Background(38);
			}
			mThread.canRun2 = true;

		} else if (mThread.mnFingerStartType == 4) {
			((MainActivity) MainActivity.mContext).StopVideoProcess();

			mThread.canRun2 = false;

			try {
				mThread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			mThread.mBitmapThemeTitle = null;

			m_nMemoryGameCount = 1;

			if (mThread.FindGamePosInTotovilGameByType(((MainActivity) MainActivity.mContext).m_nCurrentSheetNo, 4)) {
				// 만약 그림 맞추기 게임이 있으면 그게임을 실행

				((MainActivity) MainActivity.mContext).mGameView.StartGameInTotovilGame(1);

				((MainActivity) MainActivity.mContext).PlaySystemImageMP3Change(33);
				((MainActivity) MainActivity.mContext).PlayOnlySystemMP3Background(39);

				// Only the state-4 path writes -3 again after the sound calls.
				mThread.mnMoveDrawStart = -3;
			}
			mThread.canRun2 = true;

		}

	}

}
