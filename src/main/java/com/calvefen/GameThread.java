/*
 * Runs a render loop of at most 25 frames a second and holds the state that the game view,
 * MainActivity and the sound-end callback pass between them: the active game or mode, the current
 * question, wrong-answer counts and timers. Drawing only reads the bitmap fields, so what appears
 * on screen changes when a method sets mBitmapThemeTitle, mBitmapItem, mBitmapMoving,
 * mBitmapChoice or m_TotovilBitmap. Game flow is a chain: a method plays a sound and sets
 * m_nMP3PlayStateInTotovil or mnMoveDrawStart, and SoundEndGameProcess reads those when the sound
 * ends to choose the next step. The waiting-time tick and the scale tones run on the main looper,
 * while code polling runs on a timer thread.
 */
package com.calvefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws the game screen and holds the state of the sheet's content, games and tutoring. Each
 * frame is drawn into mBitmap01 through mCanvas01, then into the frame bitmap, then onto the
 * surface. While canRun2 is false nothing is drawn.
 */
public class GameThread extends Thread {

	/** 3 plays content; 0..2 are the general games of item functions 1..3. */
	static int mnFunction = 3;

	SurfaceHolder mSurfaceHolder;
	Context mContext;

	/**
	 * Always the longer screen side, so drawing is always landscape, and height is the shorter
	 * side: a 1080x1920 portrait screen gives width 1920 and height 1080.
	 */
	int width;
	int height;
	/**
	 * Scale factors against a 1920x1080 layout; a 1280x720 screen gives 0.6667 both ways.
	 */
	float mfTotRatioWidth;
	float mfTotRatioHeight;

	/**
	 * Off-screen layer that DrawLayers paints on every frame before it is copied into
	 * mBitmapFrame.
	 */
	Bitmap mBitmap01;
	Canvas mCanvas01;
	/** The last whole frame, as it was put on the surface. */
	Bitmap mBitmapFrame;
	Canvas mCanvasFrame;

	/**
	 * canRun keeps the loop alive, canRun2 turns drawing on, and canRun3 turns code polling on.
	 * They are volatile because other threads set them while this thread reads them.
	 */
	volatile boolean canRun = true;
	volatile boolean canRun2 = false;
	volatile boolean canRun3 = false;

	Bitmap mBitmapThemeTitle;
	/** Picture of the pressed item, or null. */
	Bitmap mBitmapItem;
	/** Moving images of the item being animated. */
	Bitmap[] mBitmapMoving;
	Bitmap m_TotovilBitmap;
	/** The two pictures of a quiz or picture-matching question. */
	Bitmap[] mBitmapChoice = new Bitmap[2];

	int mThemeMode = 0;
	int m_nGameStartOrNot = 0;
	int m_nCurrentGamePos = 0;
	int mnMoveDrawStart = 0;
	int mnCharImageNum = 0;
	int mnCharMovePosX = 0;
	int mnCharMovePosY = 0;
	int mnWordSelect = 0;
	int mnSelectionNum = 0;
	int mn_SelectNumInSheet = 0;
	int n_mSquCount = 0;
	int mnTempRandomValue01 = 0;
	int mnTempRandomValue02 = 0;
	int mnTutoringAnswer = 0;
	int mnGameCorrectInCorrectAnswerEnd = 0;
	int m_nGameCurrentCountInTotovilGame = 0;
	int m_nType20GameCount = 0;
	int m_nTimeCurrentCountInTotovilGame = 0;
	/**
	 * What the end of the main player's sound leads to in a game: 1 and 2 the next question
	 * (after a right answer, or after the answer was shown), 3 and 6 waiting for an answer again,
	 * 7 the next tutoring question.
	 */
	int m_nMP3PlayStateInTotovil = 0;
	/**
	 * Item whose press sound plays before its animation, until another sound replaces or stops
	 * it; colouring and photo play set 100.
	 */
	int m_nEffectSoundButtonNormal = 0;
	int mnPlayTimer2 = 0;
	int mnFingerStartType = 0;
	int mnDuckMode = 0;
	int mnDuckNum = 0;
	/**
	 * Press counts indexed by selection; IncreaseTotalImageButtonCount ignores indexes outside
	 * 0..63.
	 */
	int[] mnImageButtonCount = new int[64];

	/** The tutoring question being asked. */
	private DataStorageTutoringItem mTutoringItem;

	boolean m_bTutoringQuestion = false;
	boolean m_bGameCorrectAnswer = false;
	boolean mFollowSound = false;
	boolean mbMusicInstrument = false;

	private Timer mTimer3;
	private Timer mTimer2;
	private int mnScaleTone = 0;

	/**
	 * Runs on the main thread. Messages 126 and 533 pass arg1 through to the game view's handlers,
	 * and only message 5112 with arg1 equal to 1 takes the branch below.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			GGGameView gameView = ((MainActivity) mContext).mGameView;
			if (msg.what == 126) {
				gameView.keyProcessBooks_02_temp(msg.arg1);
			} else if (msg.what == 533) {
				gameView.keyProcessBooks_totovil_temp(msg.arg1);
			} else if (msg.what == 5112 && msg.arg1 == 1) {
				// 정답: 정답 그림과 소리, 소리가 끝나면 다음 문제
				TimerCancelTotovil();
				SetCorrectImageToGameImage();
				// State 1 makes SoundEndGameProcess unlock the keys and start the next game when
				// the right-answer sound ends.
				m_nMP3PlayStateInTotovil = 1;
				PlayGameSound(CurrentGame().m_lCorrectAnswerMP3ImageAddr01, CurrentGame().m_lCorrectAnswerMP3ImageSize01);
			}
		}
	};

	/**
	 * Ticks once a second on the main looper and reposts itself until the waiting time runs out. A
	 * waiting time of 0 or less never runs out, so the tick keeps going until it is cancelled.
	 * With a waiting time of 5, the fifth tick, about five seconds in, counts a wrong answer and
	 * stops reposting.
	 */
	private final Runnable mTotovilTick = new Runnable() {
		@Override
		public void run() {
			m_nTimeCurrentCountInTotovilGame++;
			int nWaitingTime = CurrentGame().m_nWaitingTime;
			if (nWaitingTime > 0 && m_nTimeCurrentCountInTotovilGame >= nWaitingTime) {
				// 대기 시간이 지나면 오답으로 처리
				m_nTimeCurrentCountInTotovilGame = 0;
				if (m_nGameStartOrNot == 20) {
					((MainActivity) mContext).StopMP3Process();
					// Type 20 plays its wrong-answer picture and sound here, because
					// InCorrectCountIncreaseAndResultInTotovilGame skips them for that type.
					ImageAndPlayInCorrectAnswerInTotovilGame_01();
					InCorrectCountIncreaseAndResultInTotovilGameType20();
				} else {
					InCorrectCountIncreaseAndResultInTotovilGame();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Must be built with a MainActivity as its context, because every method casts mContext to
	 * that class.
	 */
	GameThread(SurfaceHolder holder, Context context) {
		mSurfaceHolder = holder;
		mContext = context;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
		mfTotRatioWidth = width / 1920f;
		mfTotRatioHeight = height / 1080f;

		mBitmap01 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas01 = new Canvas(mBitmap01);
		mBitmapFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvasFrame = new Canvas(mBitmapFrame);
	}

	@Override
	public void run() {
		// The 40 ms sleep after each pass caps frames at 25 a second. An interrupt ends the
		// thread, and so does clearing canRun.
		while (canRun) {
			if (canRun2) {
				DrawFrame();
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void DrawFrame() {
		GGGameView gameView = ((MainActivity) mContext).mGameView;
		// The whole frame is composed under the frame bitmap's lock, so code holding the same lock
		// never sees a half-drawn frame. Posting to the surface happens after the lock is
		// released.
		synchronized (mBitmapFrame) {
			// Modes 101 and 102 let the game view draw its drawing and photo screens straight into
			// the frame, bypassing the layers.
			if (m_nGameStartOrNot == 101) {
				gameView.KeyDrawingModeDisplay(mCanvasFrame);
			} else if (m_nGameStartOrNot == 102) {
				gameView.KeyPhotoModeDisplay(mCanvasFrame);
			} else {
				DrawLayers();
				mCanvasFrame.drawBitmap(mBitmap01, 0, 0, null);
			}
		}

		// lockCanvas returns null while the surface is unavailable, and that frame is then simply
		// not shown.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(mBitmapFrame, 0, 0, null);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	private void DrawLayers() {
		mCanvas01.drawColor(Color.WHITE);
		// Each field is read once into a local, so a field cleared on the main thread between the
		// check and the draw cannot reach drawBitmap as null.
		Bitmap title = mBitmapThemeTitle;
		if (title != null) {
			mCanvas01.drawBitmap(title, null, new Rect(0, 0, width, height), null);
		}
		if (mbMusicInstrument) {
			DrawInstrument();
		}

		Bitmap[] moving = mBitmapMoving;
		if (moving != null && moving.length > 0) {
			// 움직이는 그림: 오른쪽 아래에서 가운데로 들어오며 프레임을 바꾼다
			mnCharMovePosX = Math.max(0, mnCharMovePosX - width / 20);
			mnCharMovePosY = Math.max(0, mnCharMovePosY - height / 20);
			// Each image stays for four frames. With three images the counter runs 0..11, and
			// counter/4 gives the indexes 0,0,0,0,1,1,1,1,2,2,2,2.
			mnCharImageNum = (mnCharImageNum + 1) % (moving.length * 4);
			DrawCentered(moving[mnCharImageNum / 4], mnCharMovePosX, mnCharMovePosY);
		} else if (mBitmapItem != null) {
			// Moving images take precedence, so the still item picture shows only when no
			// animation is loaded.
			DrawCentered(mBitmapItem, 0, 0);
		}

		Bitmap choice01 = mBitmapChoice[0];
		Bitmap choice02 = mBitmapChoice[1];
		if (choice01 != null) {
			// The two choices sit a third of the screen left and right of centre, and the game
			// picture is drawn last, on top of them.
			DrawCentered(choice01, -width / 3, 0);
		}
		if (choice02 != null) {
			DrawCentered(choice02, width / 3, 0);
		}
		if (m_TotovilBitmap != null) {
			DrawCentered(m_TotovilBitmap, 0, 0);
		}
	}

	private void DrawCentered(Bitmap bitmap, int nOffsetX, int nOffsetY) {
		if (bitmap == null) {
			return;
		}
		// The bitmap is centred at its own size and then shifted. A bitmap larger than the screen
		// overflows by the same amount on opposite sides.
		int nLeft = (width - bitmap.getWidth()) / 2 + nOffsetX;
		int nTop = (height - bitmap.getHeight()) / 2 + nOffsetY;
		mCanvas01.drawBitmap(bitmap, nLeft, nTop, null);
	}

	/** The instrument: eight keys, one a duck, the pressed one marked. */
	private void DrawInstrument() {
		Paint paint = new Paint();
		// On a 1920-wide screen each key is 240 px wide. It is drawn from 4 px inside its slot to
		// 4 px short of the next slot and covers the lower half of the screen.
		int nKeyWidth = width / 8;
		for (int nKey = 1; nKey <= 8; nKey++) {
			boolean bPressed = mnDuckMode != 0 && mnDuckNum == nKey;
			// Unpressed keys step the hue by 45 degrees at low saturation, which gives eight pale
			// colours; the pressed key turns orange.
			paint.setColor(bPressed ? Color.rgb(255, 140, 0) : Color.HSVToColor(new float[] { (nKey - 1) * 45f, 0.3f, 1f }));
			mCanvas01.drawRect((nKey - 1) * nKeyWidth + 4, height / 2, nKey * nKeyWidth - 4, height, paint);
		}
	}

	// ---- 코드 읽기 ----

	/** While canRun3 is set, hands each code from the reader to MainActivity on the main thread. */
	void TimerStart3() {
		// Cancelling the old timer first leaves only one poller running.
		if (mTimer3 != null) {
			mTimer3.cancel();
		}
		// A daemon timer that polls every 30 ms from the start. Each code is posted to the main
		// thread, where the codes are handled in the order they were taken.
		mTimer3 = new Timer(true);
		mTimer3.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!canRun3) {
					return;
				}
				final String strCode = ((MainActivity) mContext).TakeCode(0);
				if (strCode != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							((MainActivity) mContext).HIDProcessData(strCode);
						}
					});
				}
			}
		}, 0, 30);
	}

	// ---- 소리 ----

	private DataStorageGameSettingItem CurrentGame() {
		// Assumes m_nCurrentGamePos indexes a loaded game; FindGamePosInTotovilGameByType falls
		// back to 0 when its search misses.
		return ((MainActivity) mContext).m_DataStorageGameSetting.m_aDataStorageGameSettingItem[m_nCurrentGamePos];
	}

	private DataStorageSheetItem SheetItem(int nSelection) {
		// Selections are 1-based: selection 1 is element 0, and selection 0 would index -1.
		return ((MainActivity) mContext).m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
	}

	private void PlayGameSound(long lAddr, long lSize) {
		((MainActivity) mContext).PlayContentsMP3(lAddr, lSize);
	}

	/** Called when the main player's sound ends. */
	void SoundEndGameProcess() {
		GGGameView gameView = ((MainActivity) mContext).mGameView;
		// Game types 1..21 are checked first. Within them the play state wins over
		// mnMoveDrawStart, so after a third wrong answer (state 2, mnMoveDrawStart 5) the next
		// game starts.
		if (m_nGameStartOrNot >= 1 && m_nGameStartOrNot <= 21) {
			if (m_nMP3PlayStateInTotovil == 1 || m_nMP3PlayStateInTotovil == 2) {
				m_nMP3PlayStateInTotovil = 0;
				((MainActivity) mContext).m_boolKeyLock = 0;
				gameView.NexgGameStartInTotovilGame();
			} else if (mnMoveDrawStart == -3 || mnMoveDrawStart == -2) {
				// Values -3 and -2 lead to the question. When the question ends at -1, the waiting
				// time starts and, in type 21, voice recognition starts too.
				ImageAndPlayQuestionMP3InTotovilGame();
				mnMoveDrawStart = -1;
			} else if (mnMoveDrawStart == -1) {
				mnMoveDrawStart = 1;
				TimerStartTotovil();
				if (m_nGameStartOrNot == 21) {
					((MainActivity) mContext).StartVoiceRecognition();
				}
			} else if (m_nGameStartOrNot == 4 && mnMoveDrawStart == 2) {
				// 첫 번째 그림을 맞춤: 두 번째 그림을 기다린다
				mnMoveDrawStart = 3;
				TimerStartTotovil();
			} else if (m_nGameStartOrNot == 4 && mnMoveDrawStart == 4) {
				((MainActivity) mContext).m_boolKeyLock = 0;
				gameView.NexgGameStartInTotovilGame();
			} else if (m_nMP3PlayStateInTotovil == 3 || m_nMP3PlayStateInTotovil == 6) {
				TimerStartTotovil();
				if (m_nGameStartOrNot == 21) {
					((MainActivity) mContext).StartVoiceRecognition();
				}
			}
		} else if (mThemeMode == 4 && m_nGameStartOrNot == 0 && GameThread.mnFunction == 3) {
			// The end of a question sound leaves mnMoveDrawStart at 1 and the state at 0, which
			// changes nothing. Only a right answer (state 7), or a mode not yet started (0 or
			// below), moves on to the next question.
			if (mnMoveDrawStart <= 0 || m_nMP3PlayStateInTotovil == 7) {
				m_nMP3PlayStateInTotovil = 0;
				NextTutoringQuestion();
			}
		} else if (m_nEffectSoundButtonNormal > 0 && m_nEffectSoundButtonNormal < 100 && m_nGameStartOrNot == 0) {
			// 아이템 누름 소리가 끝나면 움직이는 그림
			int nSelection = m_nEffectSoundButtonNormal;
			// Cleared first, so the next sound end does not repeat this step.
			m_nEffectSoundButtonNormal = 0;
			gameView.BasicFunctionProcess(nSelection);
		} else if (mnMoveDrawStart >= 6 && mnMoveDrawStart <= 7 && GameThread.mnFunction < 3) {
			// 일반 게임의 정답 뒤: 다음 문제
			((MainActivity) mContext).m_boolKeyLock = 0;
			((MainActivity) mContext).PlayGeneralGame(GameThread.mnFunction + 1);
		}
	}

	// ---- 아이템 내용 ----

	/** The item's picture with its press sound; its animation follows when the sound ends. */
	void EffectSoundButtonNormal(int nSelection) {
		MainActivity activity = (MainActivity) mContext;
		DataStorageSheetItem item = SheetItem(nSelection);
		// Clearing the moving images lets DrawLayers show mBitmapItem, which the animation would
		// otherwise hide.
		mBitmapMoving = null;
		mBitmapItem = activity.GetContentsBitmap(item.m_lPresentiveImageStarAddr, item.m_lPresentiveImageStartSize);
		activity.PlayContentsMP3(item.m_lPresentiveMP3StarAddr01, item.m_lPresentiveMP3StartSize01);
		// SoundEndGameProcess reads this value when the press sound ends and hands the item to the
		// game view's BasicFunctionProcess.
		m_nEffectSoundButtonNormal = nSelection;
	}

	/** Plays the item's stored video m_nYoutubeTotalNo, or its press sound when none is stored. */
	void EffectSoundButtonNormalForYoutube(int nSelection) {
		if (!((MainActivity) mContext).PlayYoutubeVideo(((MainActivity) mContext).m_nYoutubeTotalNo)) {
			EffectSoundButtonNormal(nSelection);
		}
	}

	/** The item's guide sound. */
	void PlayProcessSheetSound() {
		DataStorageSheetItem item = SheetItem(mnSelectionNum);
		((MainActivity) mContext).PlayContentsMP3(item.m_lGuideMP3StartAddr, item.m_lGuideMP3StartSize);
	}

	void IncreaseTotalImageButtonCount(int nSelection) {
		if (nSelection >= 0 && nSelection < mnImageButtonCount.length) {
			mnImageButtonCount[nSelection]++;
		}
	}

	void ImageButtonNumInit() {
		Arrays.fill(mnImageButtonCount, 0);
	}

	void PlayFunctionModeSetting(int nFunction) {
		GameThread.mnFunction = nFunction;
	}

	/** Loads the item's moving images and plays its moving sound; DrawLayers moves them in. */
	void ImageLoadPlayAniBooks(int nSelection) {
		MainActivity activity = (MainActivity) mContext;
		DataStorageSheetItem item = SheetItem(nSelection);
		// Takes the smaller of the two counts, so neither the address arrays nor the declared
		// count is overrun. With zero images, the still picture is shown instead.
		int nCount = Math.min(item.m_nMovingCountNum, item.m_fnMovingImageSize);
		Bitmap[] moving = new Bitmap[nCount];
		for (int nLoopCnt01 = 0; nLoopCnt01 < nCount; nLoopCnt01++) {
			moving[nLoopCnt01] = activity.GetContentsBitmap(item.m_lMovingImageStartAddr[nLoopCnt01], item.m_lMovingImageStartSize[nLoopCnt01]);
		}
		// Resetting the frame counter starts the animation at its first image.
		mnCharImageNum = 0;
		mBitmapItem = null;
		mBitmapMoving = nCount > 0 ? moving : null;
		if (mBitmapMoving == null) {
			mBitmapItem = activity.GetContentsBitmap(item.m_lPresentiveImageStarAddr, item.m_lPresentiveImageStartSize);
		}
		activity.PlayContentsMP3(item.m_lMovingMP3StartAddr, item.m_lMovingMP3StartSize);
	}

	void ImageLoadPlayAni() {
		ImageLoadPlayAniBooks(mnSelectionNum);
	}

	void ImageLoadPlayAni01() {
		ImageLoadPlayAniBooks(mnSelectionNum);
	}

	/** The selected item's moving images without their sound (the caller plays the guide sound). */
	void ImageLoadPlayAni02() {
		ImageLoadPlayAniBooks(mnSelectionNum);
		((MainActivity) mContext).StopMP3Process();
	}

	// ---- 일반 게임 (mnFunction 0..2) ----

	/** The drawn item's picture with the system's right-answer sound. */
	void SystemGameCorrectAnswerImageAndMP3() {
		DataStorageSheetItem item = SheetItem(mnTempRandomValue01);
		mBitmapMoving = null;
		mBitmapItem = ((MainActivity) mContext).GetContentsBitmap(item.m_lPresentiveImageStarAddr, item.m_lPresentiveImageStartSize);
		// Resets the wrong count, so the next question starts from zero.
		m_nGameCurrentCountInTotovilGame = 0;
		((MainActivity) mContext).PlayOnlySystemMP3(24);
	}

	/** A wrong item: the third one shows the drawn item's picture, with the keys locked, and moves on. */
	void InCorrectCountIncreaseAndResultInCorrectPicture() {
		// Wrong answers 1 and 2 play system sound 11. The third one stops the scale tones, shows
		// the item, locks the keys and sets mnMoveDrawStart to 6, so the next game follows when
		// the sound ends.
		m_nGameCurrentCountInTotovilGame++;
		if (m_nGameCurrentCountInTotovilGame >= 3) {
			TimerCancel2();
			SystemGameCorrectAnswerImageAndMP3();
			((MainActivity) mContext).m_boolKeyLock = 1;
			mnMoveDrawStart = 6;
		} else {
			((MainActivity) mContext).PlayOnlySystemMP3(11);
		}
	}

	/** Plays the scale tones (sounds 158..165) one a second on the third channel. */
	void TimerStart2() {
		TimerCancel2();
		mnPlayTimer2 = 1;
		mnScaleTone = 0;
		mTimer2 = new Timer(true);
		mTimer2.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread, so a tick posted before TimerCancel2 plays
						// nothing. The tones cycle through 158, 159, ..., 165 and then back to
						// 158.
						if (mnPlayTimer2 == 1) {
							((MainActivity) mContext).PlayOnlySystemMP3ThirdMP3(158 + mnScaleTone);
							mnScaleTone = (mnScaleTone + 1) % 8;
						}
					}
				});
			}
		}, 0, 1000);
	}

	void TimerCancel2() {
		// Cleared before the timer is cancelled, for the posted-tick check in TimerStart2.
		mnPlayTimer2 = 0;
		if (mTimer2 != null) {
			mTimer2.cancel();
			mTimer2 = null;
		}
	}

	/** Answer 1 says the shown item is the one asked for, 2 that it is not. */
	void Game01Answer(int nAnswer) {
		// The answer is right when it agrees with the comparison. With selection 5 and drawn item
		// 5, answer 1 is right and answer 2 is wrong; with drawn item 7, answer 2 is right.
		if ((nAnswer == 1) == (mnSelectionNum == mnTempRandomValue01)) {
			TimerCancel2();
			((MainActivity) mContext).PlaySystemImageMP3Change(174);
			// Value 7 makes SoundEndGameProcess unlock the keys and start the next general game
			// when sound 174 ends, provided no answer game is running.
			mnMoveDrawStart = 7;
		} else {
			InCorrectCountIncreaseAndResultInCorrectPicture();
		}
	}

	void Game02Answer(int nAnswer) {
		Game01Answer(nAnswer);
	}

	void StartFingerRandMain() {
		((MainActivity) mContext).PlayGeneralGame(1);
	}

	// ---- 게임 자리 찾기 ----

	boolean FindGamePosInTotovilGame(int nSheet, int nButton) {
		MainActivity activity = (MainActivity) mContext;
		// Scans as many games as the header counts, in order, and takes the first one matching
		// both sheet and button. On a miss, m_nCurrentGamePos keeps its old value.
		for (int nLoopCnt01 = 0; nLoopCnt01 < activity.m_DataStorageHeader.m_nGameSizeNo; nLoopCnt01++) {
			DataStorageGameSettingItem game = activity.m_DataStorageGameSetting.m_aDataStorageGameSettingItem[nLoopCnt01];
			if (game.m_nSheetNum == nSheet && game.m_nButtonNum == nButton) {
				m_nCurrentGamePos = nLoopCnt01;
				return true;
			}
		}
		return false;
	}

	boolean FindGamePosInTotovilGameByType(int nSheet, int nType) {
		// Setting -1 makes the shared search start at index 0. On a miss, the position is set back
		// to 0 so that CurrentGame stays in range.
		m_nCurrentGamePos = -1;
		boolean bFound = FindNextGamePosInTotovilGameByType(nSheet, nType);
		if (!bFound) {
			m_nCurrentGamePos = 0;
		}
		return bFound;
	}

	boolean FindNextGamePosInTotovilGameByType(int nSheet, int nType) {
		MainActivity activity = (MainActivity) mContext;
		// Searches only past the current position, so repeated calls step through one sheet's
		// games of one type in order and return false after the last of them.
		for (int nLoopCnt01 = m_nCurrentGamePos + 1; nLoopCnt01 < activity.m_DataStorageHeader.m_nGameSizeNo; nLoopCnt01++) {
			DataStorageGameSettingItem game = activity.m_DataStorageGameSetting.m_aDataStorageGameSettingItem[nLoopCnt01];
			if (game.m_nSheetNum == nSheet && game.m_nType == nType) {
				m_nCurrentGamePos = nLoopCnt01;
				return true;
			}
		}
		return false;
	}

	int GetGameTypeInTotovilGame() {
		return CurrentGame().m_nType;
	}

	// ---- 게임 진행 ----

	void StartGameInTotovilGame(int nType) {
		((MainActivity) mContext).StopMP3Process();
		// Both timers are stopped, so a tick left over from the previous game cannot count against
		// this one.
		TimerCancelTotovil();
		TimerCancel2();
		m_nGameStartOrNot = nType;
		m_nGameCurrentCountInTotovilGame = 0;
		m_nTimeCurrentCountInTotovilGame = 0;
		m_bGameCorrectAnswer = false;
		mnGameCorrectInCorrectAnswerEnd = 0;
		m_TotovilBitmap = null;
		Arrays.fill(mBitmapChoice, null);
	}

	/** Clears the sheet's picture and the item off the screen for the game's pictures. */
	void DrawListenAndRepeatImage() {
		mBitmapThemeTitle = null;
		mBitmapItem = null;
		mBitmapMoving = null;
	}

	boolean DecideCorrectAnswerInTotovilGame(int nSelection) {
		return nSelection == CurrentGame().m_nCorrectAnswerCode;
	}

	void ImageAndPlayQuestionMP3InTotovilGame() {
		DataStorageGameSettingItem game = CurrentGame();
		Bitmap question = ((MainActivity) mContext).GetContentsBitmap(game.m_lQuestionImageAddr, game.m_lQuestionImageSize);
		// When there is no question picture, whatever picture was shown before stays on screen.
		if (question != null) {
			m_TotovilBitmap = question;
		}
		PlayGameSound(game.m_lQuestionMP3ImageAddr, game.m_lQuestionMP3ImageSize);
	}

	void ImageAndPlayInCorrectAnswerInTotovilGame_01() {
		DataStorageGameSettingItem game = CurrentGame();
		m_TotovilBitmap = ((MainActivity) mContext).GetContentsBitmap(game.m_lInCorrectAnswerImageAddr01, game.m_lInCorrectAnswerImageSize01);
		PlayGameSound(game.m_lInCorrectAnswerMP3ImageAddr01, game.m_lInCorrectAnswerMP3ImageSize01);
	}

	void SetCorrectImageToGameImage() {
		DataStorageGameSettingItem game = CurrentGame();
		// The choices are cleared, so only the right-answer picture is drawn.
		Arrays.fill(mBitmapChoice, null);
		m_TotovilBitmap = ((MainActivity) mContext).GetContentsBitmap(game.m_lCorrectAnswerImageAddr01, game.m_lCorrectAnswerImageSize01);
	}

	/**
	 * Counts a wrong answer. Returns true while the question stays; the third wrong answer shows
	 * the answer with its sound, after which the next question comes.
	 */
	boolean InCorrectCountIncreaseAndResultInTotovilGame() {
		// A wrong item in speaking play has started its sound already; a wrong word has not.
		boolean bPlaying = m_nGameStartOrNot == 21 && ((MainActivity) mContext).mp.isPlaying();
		// Type 20 gets its wrong-answer picture and sound outside this method, for example from
		// the waiting-time tick.
		if (m_nGameStartOrNot != 20 && !bPlaying) {
			((MainActivity) mContext).StopMP3Process();
			ImageAndPlayInCorrectAnswerInTotovilGame_01();
		}
		return InCorrectCountIncrease();
	}

	boolean InCorrectCountIncreaseAndResultInTotovilGameType20() {
		return InCorrectCountIncrease();
	}

	private boolean InCorrectCountIncrease() {
		m_nGameCurrentCountInTotovilGame++;
		// On the third wrong answer the answer is shown, and state 2 moves on to the next question
		// when its sound ends. Before the third, state 6 restarts the waiting time when the
		// wrong-answer sound ends.
		if (m_nGameCurrentCountInTotovilGame >= 3) {
			((MainActivity) mContext).StopMP3Process();
			SetCorrectImageToGameImage();
			mnMoveDrawStart = 5;
			m_nMP3PlayStateInTotovil = 2;
			PlayGameSound(CurrentGame().m_lCorrectAnswerMP3ImageAddr01, CurrentGame().m_lCorrectAnswerMP3ImageSize01);
			return false;
		}
		m_nMP3PlayStateInTotovil = 6;
		return true;
	}

	/** Counts the seconds of the game's waiting time; running out counts as a wrong answer. */
	void TimerStartTotovil() {
		// Cancelling first keeps a single tick chain, since removeCallbacks drops every pending
		// post of mTotovilTick.
		TimerCancelTotovil();
		m_nTimeCurrentCountInTotovilGame = 0;
		handler.postDelayed(mTotovilTick, 1000);
	}

	void TimerCancelTotovil() {
		handler.removeCallbacks(mTotovilTick);
	}

	/** Quiz (3) and picture matching (4): the two items' pictures; the answer is checked on a key. */
	void GoToNextGame_02_quiz(int nFirstThing, int nSecondThing, int nAnswer, int nType) {
		MainActivity activity = (MainActivity) mContext;
		mnTempRandomValue01 = nFirstThing;
		mnTempRandomValue02 = nSecondThing;
		mnTutoringAnswer = nAnswer;
		m_TotovilBitmap = null;
		DataStorageSheetItem first = SheetItem(nFirstThing);
		mBitmapChoice[0] = activity.GetContentsBitmap(first.m_lPresentiveImageStarAddr, first.m_lPresentiveImageStartSize);
		// Only different items get a second picture, so the single-item games show one picture, in
		// the left choice position.
		if (nSecondThing != nFirstThing) {
			DataStorageSheetItem second = SheetItem(nSecondThing);
			mBitmapChoice[1] = activity.GetContentsBitmap(second.m_lPresentiveImageStarAddr, second.m_lPresentiveImageStartSize);
		} else {
			mBitmapChoice[1] = null;
		}
	}

	/** Quiz play (20) and speaking play (21): one item's picture and the answer. */
	void GoToNextGame_02_Type20Type21(int nFirstThing, int nAnswer, int nType) {
		GoToNextGame_02_quiz(nFirstThing, nFirstThing, nAnswer, nType);
	}

	/** The quiz-play board: the current game's question picture. */
	void GetNecessaryImagesType20() {
		DataStorageGameSettingItem game = CurrentGame();
		Bitmap question = ((MainActivity) mContext).GetContentsBitmap(game.m_lQuestionImageAddr, game.m_lQuestionImageSize);
		if (question != null) {
			m_TotovilBitmap = question;
		}
	}

	/** Leaves the game: the sheet's picture comes back. */
	void EndGameInTotovilGame() {
		MainActivity activity = (MainActivity) mContext;
		TimerCancelTotovil();
		activity.StopMP3Process();
		// Both players are stopped, so no sound end can push the ended game forward.
		activity.StopMP3ProcessBackground();
		m_nGameStartOrNot = 0;
		mnMoveDrawStart = 0;
		m_nMP3PlayStateInTotovil = 0;
		m_TotovilBitmap = null;
		Arrays.fill(mBitmapChoice, null);
		activity.m_boolKeyLock = 0;
		mBitmapThemeTitle = activity.GetSheetBitmap(activity.m_nCurrentSheetNo);
	}

	/** Ends the quiz or picture-matching game as a game item ends the answer games. */
	void EndGameInQuizMemoryGame() {
		EndGameInTotovilGame();
	}

	void EndGameInQuizMemoryGameAll() {
		EndGameInTotovilGame();
	}

	// ---- 학습지 (mThemeMode 4) ----

	void InitTutoringSateMode(int nState) {
		m_nGameCurrentCountInTotovilGame = 0;
		mnGameCorrectInCorrectAnswerEnd = 0;
		mnCharImageNum = 0;
		m_bTutoringQuestion = nState == 1;
	}

	/** Draws the next question of the sheet's tutoring list and asks it. */
	void NextTutoringQuestion() {
		MainActivity activity = (MainActivity) mContext;
		DataStorageTutoring.DataStorageTutoringBySheet sheet = activity.m_DataStorageTutoring.m_aDataStorageTutoringBySheet[activity.m_nCurrentSheetNo];
		// A sheet with no tutoring items asks nothing.
		if (sheet.m_nItemSeqNum01 <= 0) {
			return;
		}
		// Once every item has been drawn, the random store is reset and the draws start over.
		if (sheet.nRandomTutoringStoreCount01 >= sheet.m_nItemSeqNum01) {
			sheet.InitRandomStore01();
		}
		// The drawn value is used 1-based, so 1 picks element 0.
		DataStorageTutoringItem item = sheet.m_aDataStorageTutoringItem01[sheet.GetRandomValue01() - 1];
		InitTutoringSateMode(1);
		mnTutoringAnswer = item.m_nAnswerCode;
		mBitmapItem = null;
		mBitmapMoving = null;
		m_TotovilBitmap = activity.GetContentsBitmap(item.m_lGuideImageStarAddr, item.m_lGuideImageStartSize);
		// With mnMoveDrawStart 1 and state 0, the end of the question sound changes nothing, and
		// the sheet waits for an answer.
		mnMoveDrawStart = 1;
		m_nMP3PlayStateInTotovil = 0;
		activity.PlayContentsMP3(item.m_lQuestionMP3StarAddr, item.m_lQuestionMP3StartSize);
		// The answer-sound methods below read this item, so a question must have been asked before
		// either of them is called.
		mTutoringItem = item;
	}

	void PlayProcessCorrectAnswerSoundInTutoring() {
		MainActivity activity = (MainActivity) mContext;
		m_TotovilBitmap = activity.GetContentsBitmap(mTutoringItem.m_lCorrectAnswerImageStarAddr, mTutoringItem.m_lCorrectAnswerImageStartSize);
		// State 7 sends SoundEndGameProcess on to the next question after this sound. The
		// wrong-answer method sets state 0 instead, which keeps the same question.
		m_nMP3PlayStateInTotovil = 7;
		activity.PlayContentsMP3(mTutoringItem.m_lCorrectAnswerMP3StarAddr, mTutoringItem.m_lCorrectAnswerMP3StartSize);
	}

	void PlayProcessInCorrectAnswerSoundInTutoring() {
		MainActivity activity = (MainActivity) mContext;
		m_TotovilBitmap = activity.GetContentsBitmap(mTutoringItem.m_lInCorrectAnswerImageStarAddr, mTutoringItem.m_lInCorrectAnswerImageStartSize);
		m_nMP3PlayStateInTotovil = 0;
		activity.PlayContentsMP3(mTutoringItem.m_lInCorrectAnswerMP3StarAddr, mTutoringItem.m_lInCorrectAnswerMP3StartSize);
	}

	// ---- 색칠놀이, 사진놀이 ----

	void PlayProcessSheetDrawimgModeStartSound01(int nSelection) {
		DataStorageSheetItem item = SheetItem(nSelection);
		((MainActivity) mContext).PlayContentsMP3(item.m_lPlayMP3StartAddr, item.m_lPlayMP3StartSize);
	}

	void PlayProcessSheetDrawimgModeEndSound01(int nSelection) {
		DataStorageSheetItem item = SheetItem(nSelection);
		((MainActivity) mContext).PlayContentsMP3(item.m_lPlayMP3EndAddr, item.m_lPlayMP3EndSize);
	}

	void PlayProcessSheetDrawimgModeSound01(int nSelection) {
		DataStorageSheetItem item = SheetItem(nSelection);
		((MainActivity) mContext).PlayContentsMP3(item.m_lDrawingMP3StartAddr, item.m_lDrawingMP3StartSize);
	}
}
