/*
 * Runs the main screen: it loads a packed content file into in-memory sheet, system, game and
 * tutoring models, plays sounds and pictures from byte ranges of that file, and turns reader codes
 * into sheet moves, item presses, play modes and sub-screens. Reader bytes come in as UartService
 * broadcasts and land in a one-slot mailbox, strDataTemp, guarded by mCodeLock, which worker
 * threads drain through TakeCode. HIDProcessData parses a code of the form "M" plus two group
 * digits and two key digits and dispatches it, while MoveOtherSheet and LeaveModes reset the game
 * thread's fields before a new sheet or mode starts. The main player mp can chain several blobs
 * through mSoundQueue and its completion listener, other channels play beside it, and recorded
 * tunes step through note files on mPlayer. Sub-screens opened through StartSubScreen pause the
 * thread's code reading, and onActivityResult resumes it and replays any code handed back.
 */
package com.calvefen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;

/**
 * The main screen: the game view with the theme sheets, the video player above it, the sound
 * channels, and the dispatch of the codes that the reader sends.
 */
public class MainActivity extends YouTubeBaseActivity {

	public static final String TAG = "MainActivity";
	static final String CONTENTS_FILE_NAME = "contents.bin";
	static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	/**
	 * Request codes for startActivityForResult: results of REQUEST_SONG_LIST may carry a song
	 * number, while the others are searched for a code string in onActivityResult.
	 */
	static final int REQUEST_PERMISSIONS = 1;
	static final int REQUEST_SUB_SCREEN = 2;
	static final int REQUEST_SONG_LIST = 3;

	/** The twelve note names of the instrument's note files and recorded tunes. */
	static final String[] PITCHES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
	/**
	 * Folder that PlayPianoMusic reads recorded tune text files from, by the file name it is
	 * given.
	 */
	static final String PIANO_DIR = "/sdcard//MTB-100_SOUND/";

	/**
	 * Set to this activity in onCreate, so code that holds no reference to the activity can reach
	 * it.
	 */
	static Context mContext;
	/**
	 * Sheet of the last move, which is part of the saved colouring and photo file names.
	 */
	static int m_nMoveOtherSheetProcessingSheetNum = 0;

	GGGameView mGameView;
	YouTubePlayerView mYouTubePlayerView;
	YouTubePlayer mYouTubePlayer;
	ProgressDialog progress3;

	DataStorageHeader m_DataStorageHeader = new DataStorageHeader();
	DataStorageSheetSetting m_DataStorageSheetSetting = new DataStorageSheetSetting();
	DataStorageSystemSetting m_DataStorageSystemSetting = new DataStorageSystemSetting();
	DataStorageGameSetting m_DataStorageGameSetting = new DataStorageGameSetting();
	/**
	 * Sized by the sheet count, and each slot is replaced by a freshly read sheet on every
	 * ReadContentsFile.
	 */
	DataStorageSheet[] m_DataStorageSheetAll = new DataStorageSheet[m_DataStorageSheetSetting.m_fnSheetSize];
	/**
	 * Points into m_DataStorageSheetAll at m_nCurrentSheetNo, and item lookups by 1-based number
	 * go through it.
	 */
	DataStorageSheet m_DataStorageSheet = new DataStorageSheet();
	DataStorageTutoring m_DataStorageTutoring = new DataStorageTutoring();
	File mContentsFile;
	int m_nCurrentSheetNo = 0;

	/**
	 * mp is the main channel with the queue and completion chain, mpSecond and mpThird sound
	 * beside it, mpBackground loops, and mPlayer plays note files.
	 */
	MediaPlayer mp = new MediaPlayer();
	MediaPlayer mpSecond = new MediaPlayer();
	MediaPlayer mpThird = new MediaPlayer();
	MediaPlayer mpBackground = new MediaPlayer();
	MediaPlayer mPlayer = new MediaPlayer();
	/** System number of the sound mp holds, or -1. */
	int mnMpSystemSound = -1;
	/** Note file mPlayer holds, or null. */
	String mStrPianoFile;
	/**
	 * {address, size} pairs still to play on mp after the current blob; StopMP3Process empties it.
	 */
	private final ArrayList<long[]> mSoundQueue = new ArrayList<long[]>();
	/**
	 * Lines of the current tune not yet played, each a note name with an optional length.
	 */
	private final ArrayList<String> mPianoNotes = new ArrayList<String>();

	/** The code last received from the reader, until someone takes it. */
	volatile String strDataTemp = null;
	/**
	 * Monitor for strDataTemp, so the receiver's write with notifyAll and TakeCode's
	 * wait-and-clear never interleave.
	 */
	private final Object mCodeLock = new Object();
	/**
	 * Set when the service binds and cleared when it disconnects.
	 */
	UartService mService = null;

	int n_nomalCam = 0;
	/**
	 * While 1, ProcessItemKey ignores every item key.
	 */
	int m_boolKeyLock = 0;
	int mnLanguage = 0;
	int myoutube_palying = 0;
	int m_nYoutubeStartPlay = 0;
	int m_nYoutubeEndPlay = 0;
	int m_nYoutubeTotalNo = 0;
	int m_nYoutubeFirstPlay = 0;
	int mnPlayTimerYoutube = 0;
	int m_nThemaButtonPressed = 0;
	/**
	 * Toggled by M0303, and while true HIDProcessData drops every other code.
	 */
	boolean m_bLockAllPause = false;
	/** A sub-screen that reads the codes itself is open. */
	boolean m_bSubScreenOpen = false;
	SpeechRecognizer mSpeechRecognizer;

	/**
	 * Completion of mp either starts the next queued blob or, once the queue is empty, tells the
	 * game view the sound has ended. Because the chain advances only from a completion, it
	 * continues only while each queued blob actually starts.
	 */
	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			if (!mSoundQueue.isEmpty()) {
				long[] next = mSoundQueue.remove(0);
				PlayContents(mp, next[0], next[1]);
				mp.setOnCompletionListener(mCompletionListener);
				return;
			}
			mGameView.SoundEndGameProcess();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_main);

		mGameView = (GGGameView) findViewById(R.id.gameView);
		mYouTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		// Initialisation is asynchronous, so mYouTubePlayer stays null until success and
		// PlayYoutubeVideo returns false before then.
		mYouTubePlayerView.initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
				mYouTubePlayer = player;
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
				Log.e(TAG, "player: " + result);
			}
		});
		mpBackground.setLooping(true);

		IntentFilter filter = new IntentFilter();
		filter.addAction(UartService.ACTION_GATT_CONNECTED);
		filter.addAction(UartService.ACTION_GATT_DISCONNECTED);
		filter.addAction(UartService.ACTION_DATA_AVAILABLE);
		// The receiver is registered before the service is bound, so the GATT broadcasts that
		// follow the connect in onServiceConnected are already heard.
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, filter);
		bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

		// Fills both video models from the store file before any code can ask for a video.
		ReadYoutubeProcess();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A sub-screen just asked for keeps reading the codes itself.
		if (!m_bSubScreenOpen) {
			// canRun3 is the game thread's code-reading flag, which StartSubScreen clears and
			// onActivityResult sets again.
			mGameView.mThread.canRun3 = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration and binding of onCreate, and clears both thread flags so the
		// game thread's loops can end.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
		unbindService(mServiceConnection);
		mGameView.mThread.canRun = false;
		mGameView.mThread.canRun3 = false;
		super.onDestroy();
	}

	// ---- 리더기 연결 ----

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((UartService.LocalBinder) rawBinder).getService();
			((MyApplication) getApplicationContext()).SetmService(mService);
			if (!mService.initialize()) {
				Log.e(TAG, "no Bluetooth adapter");
				return;
			}
			// 첫 번째로 페어링된 리더기에 연결
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
			if (devices != null && !devices.isEmpty()) {
				// Connects to whichever paired device the bonded set yields first; with several
				// paired devices, the order is that of the returned set.
				mService.connect(devices.iterator().next().getAddress());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyApplication myApp = (MyApplication) getApplicationContext();
			// Connection changes only update the application's state; data broadcasts fill the
			// code slot.
			if (UartService.ACTION_GATT_CONNECTED.equals(action)) {
				myApp.SetmState(MyApplication.UART_PROFILE_CONNECTED);
			} else if (UartService.ACTION_GATT_DISCONNECTED.equals(action)) {
				myApp.SetmState(MyApplication.UART_PROFILE_DISCONNECTED);
			} else if (UartService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] value = intent.getByteArrayExtra(UartService.EXTRA_DATA);
				if (value != null) {
					synchronized (mCodeLock) {
						// Bytes are decoded as UTF-8 and trimmed, and a code not yet taken is
						// overwritten, so the newest code wins.
						strDataTemp = new String(value, StandardCharsets.UTF_8).trim();
						mCodeLock.notifyAll();
					}
				}
			}
		}
	};

	/** Takes the pending code, waiting up to nWaitMs for one; null when none came. */
	String TakeCode(long nWaitMs) {
		synchronized (mCodeLock) {
			// It waits only when the slot is empty and nWaitMs is positive, and only once, so a
			// wake-up with nothing stored still returns null; a wait of 0 just polls.
			if (strDataTemp == null && nWaitMs > 0) {
				try {
					mCodeLock.wait(nWaitMs);
				} catch (InterruptedException e) {
					// On interrupt the slot is left untouched for the next caller.
					return null;
				}
			}
			String strCode = strDataTemp;
			// Clearing the slot means each code is taken once: after "M0405" is taken, a second
			// call within 100 ms returns null unless a new code arrives.
			strDataTemp = null;
			return strCode;
		}
	}

	String HIDProcessCamera() {
		// Both readers draw on the same slot with a 100 ms wait, so whichever thread calls first
		// receives the code.
		return TakeCode(100);
	}

	String HIDProcessDataClassSong() {
		return TakeCode(100);
	}

	// ---- 시작 ----

	void checkPermission() {
		// The Bluetooth permission asked for depends on the SDK level: BLUETOOTH_CONNECT from 31
		// on, BLUETOOTH below that.
		String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
				Build.VERSION.SDK_INT >= 31 ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH };
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			// With everything already granted, the game starts at once without a request.
			mGameView.ProcessTempStart();
		} else {
			requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denial leaves the game unstarted; an empty grantResults passes this loop.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		if (requestCode == REQUEST_PERMISSIONS) {
			mGameView.ProcessTempStart();
		}
	}

	/** Copies the content file from the assets when no copy exists, then reads the copy. */
	void InitCopyProgress() {
		progress3 = ProgressDialog.show(this, "", "Loading...", true);
		// The copy lives in the app's files folder and is reused from then on, so a newer asset
		// reaches it only through CheckShowUpdateWindow.
		mContentsFile = new File(getFilesDir(), CONTENTS_FILE_NAME);
		try {
			if (!mContentsFile.exists()) {
				CopyContentsFile();
			}
			ReadContentsFile();
		} catch (IOException e) {
			// On a read error the models keep what they held before.
			Log.e(TAG, "content file", e);
		}
	}

	void CopyContentsFile() throws IOException {
		try (InputStream in = getAssets().open(CONTENTS_FILE_NAME); OutputStream out = new FileOutputStream(mContentsFile)) {
			byte[] buffer = new byte[65536];
			int nRead;
			// read returns -1 at the end of the asset, which ends the loop, and the output file is
			// truncated and rewritten from the start.
			while ((nRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, nRead);
			}
		}
	}

	/** Asks to update the copy when the asset's DB version differs from the copy's. */
	void CheckShowUpdateWindow() {
		DataStorageHeader assetHeader = new DataStorageHeader();
		// Only the asset's header is read, which is enough to compare versions.
		try (DataInputStream in = new DataInputStream(getAssets().open(CONTENTS_FILE_NAME))) {
			ReadHeader(in, assetHeader);
		} catch (IOException e) {
			Log.e(TAG, "content asset", e);
			return;
		}
		// This compares against m_DataStorageHeader, so ReadContentsFile must already have filled
		// it; any difference, whether older or newer, brings up the prompt.
		if (assetHeader.m_sDBVersion.equals(m_DataStorageHeader.m_sDBVersion)) {
			return;
		}
		new AlertDialog.Builder(this).setMessage("새 내용이 있습니다. 업데이트할까요?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							CopyContentsFile();
							ReadContentsFile();
						} catch (IOException e) {
							Log.e(TAG, "content update", e);
						}
						// After the reload, the current sheet is shown again from the new data,
						// without its sound.
						MoveOtherSheetProcess_temp(m_nCurrentSheetNo);
					}
				}).setNegativeButton("NO", null).show();
	}

	// ---- 내용 파일 읽기 (DataInputStream, big-endian) ----

	static void ReadHeader(DataInputStream in, DataStorageHeader header) throws IOException {
		in.readInt(); // m_nHeaderSize, always 128
		header.m_strCustomID = in.readUTF();
		header.m_nSheetSizeNo = in.readInt();
		header.m_lContentsStartAddress = in.readLong();
		header.m_nGameSizeNo = in.readInt();
		header.m_nDBType = in.readInt();
		header.m_nLangType = in.readInt();
		header.m_sDBVersion = in.readUTF();
	}

	void ReadContentsFile() throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mContentsFile)))) {
			// Reading exactly the header block and parsing it through its own stream leaves the
			// main stream at the first sheet setting, whatever padding follows the header fields.
			byte[] header = new byte[m_DataStorageHeader.m_nHeaderSize];
			in.readFully(header);
			ReadHeader(new DataInputStream(new ByteArrayInputStream(header)), m_DataStorageHeader);
			GGGameView.m_strDBVersion = m_DataStorageHeader.m_sDBVersion;

			// The file is read strictly in sequence: sheet settings, system settings, games,
			// sheets, then tutoring. A count or width that differs from the file shifts every
			// later field.
			for (DataStorageSheetSettingItem sheet : m_DataStorageSheetSetting.m_DataStorageSheetSettingItem) {
				sheet.m_nSheetNum = in.readInt();
				sheet.m_nIsUsed = in.readInt();
				sheet.m_nFunction = in.readInt();
				sheet.m_lImageAddress = in.readLong();
				sheet.m_lImageSize = in.readLong();
				sheet.m_lSoundAddress = in.readLong();
				sheet.m_lSoundSize = in.readLong();
			}
			for (DataStorageSystemSettingItem system : m_DataStorageSystemSetting.m_DataStorageSystemSettingItem) {
				system.m_nIsUsed = in.readInt();
				system.m_lImageAddress = in.readLong();
				system.m_lImageSize = in.readLong();
				system.m_lSoundAddress = in.readLong();
				system.m_lSoundSize = in.readLong();
			}
			m_DataStorageGameSetting = new DataStorageGameSetting();
			// The number of game records comes from the header, and the item array must have at
			// least that many slots.
			m_DataStorageGameSetting.m_nCountNo = m_DataStorageHeader.m_nGameSizeNo;
			for (int nLoopCnt01 = 0; nLoopCnt01 < m_DataStorageHeader.m_nGameSizeNo; nLoopCnt01++) {
				ReadGameItem(in, m_DataStorageGameSetting.m_aDataStorageGameSettingItem[nLoopCnt01]);
			}
			for (int nSheet = 0; nSheet < m_DataStorageSheetSetting.m_fnSheetSize; nSheet++) {
				DataStorageSheet sheet = new DataStorageSheet();
				sheet.m_nSheetNum = nSheet;
				// Each sheet stores a count, followed by that many pairs of a 0-based slot index
				// and an item; slots not listed keep the new sheet's defaults.
				int nCount = in.readInt();
				for (int nLoopCnt01 = 0; nLoopCnt01 < nCount; nLoopCnt01++) {
					int nIndex = in.readInt();
					ReadSheetItem(in, sheet.m_aDataStorageSheetItem[nIndex]);
					// The sheet's random draw runs over its content items (function 0) among the
					// printed spots 1..35.
					if (nIndex < 35 && sheet.m_aDataStorageSheetItem[nIndex].m_nFunction == 0) {
						// For example, content items at indexes 0, 4 and 12 plus a function-6 item
						// at 20 give m_nActiveItemNum 13.
						sheet.m_nActiveItemNum = Math.max(sheet.m_nActiveItemNum, nIndex + 1);
					}
				}
				m_DataStorageSheetAll[nSheet] = sheet;
			}
			m_DataStorageTutoring = new DataStorageTutoring();
			// Each sheet's tutoring starts with eight ints, and its two counts decide how many
			// items of each list follow.
			for (DataStorageTutoring.DataStorageTutoringBySheet tutoring : m_DataStorageTutoring.m_aDataStorageTutoringBySheet) {
				tutoring.m_nSheetNo = in.readInt();
				tutoring.m_nIsUsed = in.readInt();
				tutoring.m_nItemCountNo01 = in.readInt();
				tutoring.m_nItemCountNo02 = in.readInt();
				tutoring.m_nItemSeqType01 = in.readInt();
				tutoring.m_nItemSeqNum01 = in.readInt();
				tutoring.m_nItemSeqType02 = in.readInt();
				tutoring.m_nItemSeqNum02 = in.readInt();
				for (int nLoopCnt01 = 0; nLoopCnt01 < tutoring.m_nItemCountNo01; nLoopCnt01++) {
					ReadTutoringItem(in, tutoring.m_aDataStorageTutoringItem01[nLoopCnt01]);
				}
				for (int nLoopCnt01 = 0; nLoopCnt01 < tutoring.m_nItemCountNo02; nLoopCnt01++) {
					ReadTutoringItem(in, tutoring.m_aDataStorageTutoringItem02[nLoopCnt01]);
				}
			}
		}
		// The sheet objects were just replaced, so the current sheet is re-pointed at the new one.
		m_DataStorageSheet = m_DataStorageSheetAll[m_nCurrentSheetNo];
	}

	static void ReadGameItem(DataInputStream in, DataStorageGameSettingItem game) throws IOException {
		// A fixed-layout record: the address and size pairs are byte offsets into the content
		// file, later handed to GetContentsBitmap or PlayContents.
		game.m_nSheetNum = in.readInt();
		game.m_nButtonNum = in.readInt();
		game.m_nType = in.readInt();
		game.m_nWaitingTime = in.readInt();
		game.m_nSetNum = in.readInt();
		game.m_nSquNum = in.readInt();
		game.m_lQuestionImageAddr = in.readLong();
		game.m_lQuestionImageSize = in.readLong();
		game.m_lQuestionMP3ImageAddr = in.readLong();
		game.m_lQuestionMP3ImageSize = in.readLong();
		game.m_nCorrectAnswerCode = in.readInt();
		game.m_lCorrectAnswerImageAddr01 = in.readLong();
		game.m_lCorrectAnswerImageSize01 = in.readLong();
		game.m_lCorrectAnswerMP3ImageAddr01 = in.readLong();
		game.m_lCorrectAnswerMP3ImageSize01 = in.readLong();
		game.m_lInCorrectAnswerImageAddr01 = in.readLong();
		game.m_lInCorrectAnswerImageSize01 = in.readLong();
		game.m_lInCorrectAnswerMP3ImageAddr01 = in.readLong();
		game.m_lInCorrectAnswerMP3ImageSize01 = in.readLong();
		game.m_lCorrectAnswerImageAddr02 = in.readLong();
		game.m_lCorrectAnswerImageSize02 = in.readLong();
		game.m_lCorrectAnswerMP3ImageAddr02 = in.readLong();
		game.m_lCorrectAnswerMP3ImageSize02 = in.readLong();
		game.m_lInCorrectAnswerImageAddr02 = in.readLong();
		game.m_lInCorrectAnswerImageSize02 = in.readLong();
		game.m_lInCorrectAnswerMP3ImageAddr02 = in.readLong();
		game.m_lInCorrectAnswerMP3ImageSize02 = in.readLong();
		game.m_nMatchingNum = in.readInt();
		game.m_nMatchingCode01 = in.readInt();
		game.m_nMatchingCode02 = in.readInt();
		game.m_nMatchingCode03 = in.readInt();
		game.m_nMatchingCode04 = in.readInt();
		game.m_nMatchingCode05 = in.readInt();
	}

	static void ReadLongs(DataInputStream in, long[] values) throws IOException {
		// The array's own length decides how many longs are read, so the file must store exactly
		// that many.
		for (int nLoopCnt01 = 0; nLoopCnt01 < values.length; nLoopCnt01++) {
			values[nLoopCnt01] = in.readLong();
		}
	}

	static void ReadSheetItem(DataInputStream in, DataStorageSheetItem item) throws IOException {
		item.m_nFunction = in.readInt();
		item.m_nNum = in.readInt();
		item.m_lGuideMP3StartAddr = in.readLong();
		item.m_lGuideMP3StartSize = in.readLong();
		item.m_lPresentiveImageStarAddr = in.readLong();
		item.m_lPresentiveImageStartSize = in.readLong();
		item.m_lPresentiveMP3StarAddr01 = in.readLong();
		item.m_lPresentiveMP3StartSize01 = in.readLong();
		item.m_lPresentiveMP3StarAddr02 = in.readLong();
		item.m_lPresentiveMP3StartSize02 = in.readLong();
		// readBoolean consumes one byte, and any nonzero value reads as true.
		item.m_bWebMuteOrNot = in.readBoolean();
		ReadLongs(in, item.m_lStartAddr);
		ReadLongs(in, item.m_lStartSize);
		item.m_lPlayImageStartAddr = in.readLong();
		item.m_lPlayImageStartSize = in.readLong();
		item.m_lPlayMP3StartAddr = in.readLong();
		item.m_lPlayMP3StartSize = in.readLong();
		item.m_lPlayImageEndAddr = in.readLong();
		item.m_lPlayImageEndSize = in.readLong();
		item.m_lPlayMP3EndAddr = in.readLong();
		item.m_lPlayMP3EndSize = in.readLong();
		item.m_nYoutubeStartNo = in.readInt();
		item.m_nYoutubeEndNo = in.readInt();
		item.m_nIsUsed = in.readInt();
		item.m_cStrWebAddress = in.readUTF();
		item.m_nWebTimeSlapse = in.readInt();
		item.m_nWebTimeSlapseLast = in.readInt();
		item.m_lPhotoImageStartAddr = in.readLong();
		item.m_lPhotoImageStartSize = in.readLong();
		item.m_lPhotoMP3StartAddr = in.readLong();
		item.m_lPhotoMP3StartSize = in.readLong();
		item.m_lDrawingImageStartAddr = in.readLong();
		item.m_lDrawingImageStartSize = in.readLong();
		item.m_lDrawingMP3StartAddr = in.readLong();
		item.m_lDrawingMP3StartSize = in.readLong();
		item.m_lAnimalMP3StartAddr = in.readLong();
		item.m_lAnimalMP3StartSize = in.readLong();
		item.m_lLaterMP3StartAddr = in.readLong();
		item.m_lLaterMP3StartSize = in.readLong();
		item.m_lInfo01MP3StartAddr = in.readLong();
		item.m_lInfo01MP3StartSize = in.readLong();
		item.m_lInfo02MP3StartAddr = in.readLong();
		item.m_lInfo02MP3StartSize = in.readLong();
		item.m_lInfo03MP3StartAddr = in.readLong();
		item.m_lInfo03MP3StartSize = in.readLong();
		// Each character table is the full address array, then the full size array, then the word,
		// then how many entries are in use.
		ReadLongs(in, item.m_lEachCharAddress01);
		ReadLongs(in, item.m_lEachCharSize01);
		item.m_strEachCharacter01 = in.readUTF();
		item.m_nEachCharacterSizeNum01 = in.readInt();
		ReadLongs(in, item.m_lEachCharAddress02);
		ReadLongs(in, item.m_lEachCharSize02);
		item.m_strEachCharacter02 = in.readUTF();
		item.m_nEachCharacterSizeNum02 = in.readInt();
		ReadLongs(in, item.m_lMovingImageStartAddr);
		ReadLongs(in, item.m_lMovingImageStartSize);
		item.m_lMovingMP3StartAddr = in.readLong();
		item.m_lMovingMP3StartSize = in.readLong();
		item.m_nMovingCountNum = in.readInt();
	}

	static void ReadTutoringItem(DataInputStream in, DataStorageTutoringItem item) throws IOException {
		// A fixed-layout record like the game record, read field by field in the same order as the
		// file.
		item.m_nType = in.readInt();
		item.m_lGuideImageStarAddr = in.readLong();
		item.m_lGuideImageStartSize = in.readLong();
		item.m_lGuideMP3StarAddr = in.readLong();
		item.m_lGuideMP3StartSize = in.readLong();
		item.m_lQuestionMP3StarAddr = in.readLong();
		item.m_lQuestionMP3StartSize = in.readLong();
		item.m_nQuestionCode01 = in.readInt();
		item.m_nQuestionCode02 = in.readInt();
		item.m_nQuestionCode03 = in.readInt();
		item.m_nAnswerCode = in.readInt();
		item.m_lCorrectAnswerMP3StarAddr = in.readLong();
		item.m_lCorrectAnswerMP3StartSize = in.readLong();
		item.m_lCorrectAnswerImageStarAddr = in.readLong();
		item.m_lCorrectAnswerImageStartSize = in.readLong();
		item.m_lInCorrectAnswerMP3StarAddr = in.readLong();
		item.m_lInCorrectAnswerMP3StartSize = in.readLong();
		item.m_lInCorrectAnswerImageStarAddr = in.readLong();
		item.m_lInCorrectAnswerImageStartSize = in.readLong();
		item.m_nWaitingTime = in.readInt();
	}

	/** Decodes the PNG blob at lAddr, or returns null when there is none. */
	Bitmap GetContentsBitmap(long lAddr, long lSize) {
		if (lSize <= 0 || mContentsFile == null) {
			return null;
		}
		// Each call opens the file again and reads the bytes lAddr to lAddr+lSize-1; an address of
		// 4096 with a size of 2000 reads bytes 4096 to 6095.
		try (RandomAccessFile file = new RandomAccessFile(mContentsFile, "r")) {
			byte[] data = new byte[(int) lSize];
			file.seek(lAddr);
			// A range running past the end of the file throws EOFException, and the result is
			// null.
			file.readFully(data);
			// decodeByteArray returns null for bytes it cannot decode.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			Log.e(TAG, "image at " + lAddr, e);
			return null;
		}
	}

	Bitmap GetSheetBitmap(int nSheet) {
		// nSheet indexes the sheet settings directly, without any range check.
		DataStorageSheetSettingItem sheet = m_DataStorageSheetSetting.m_DataStorageSheetSettingItem[nSheet];
		return GetContentsBitmap(sheet.m_lImageAddress, sheet.m_lImageSize);
	}

	Bitmap PlayOnlySystemImageReturn(int nSystemNum) {
		DataStorageSystemSettingItem system = m_DataStorageSystemSetting.m_DataStorageSystemSettingItem[nSystemNum];
		return GetContentsBitmap(system.m_lImageAddress, system.m_lImageSize);
	}

	void PlayOnlySystemImageResourceID(int nResId) {
		mGameView.mThread.mBitmapThemeTitle = BitmapFactory.decodeResource(getResources(), nResId);
	}

	void PlayOnlySystemImageForSongList(int nSystemNum) {
		// A system item without an image leaves the title empty.
		mGameView.mThread.mBitmapThemeTitle = PlayOnlySystemImageReturn(nSystemNum);
	}

	// ---- 소리 ----

	private boolean PlayContents(MediaPlayer player, long lAddr, long lSize) {
		// Resetting first stops whatever was playing; a zero size then returns false with the
		// player idle and silent.
		player.reset();
		if (lSize <= 0 || mContentsFile == null) {
			return false;
		}
		try (FileInputStream in = new FileInputStream(mContentsFile)) {
			// The player reads only the byte range of the blob, and MediaPlayer allows the caller
			// to close the descriptor once setDataSource returns.
			player.setDataSource(in.getFD(), lAddr, lSize);
			// prepare is synchronous, so the decoder is set up on the calling thread before
			// playback starts.
			player.prepare();
			player.start();
			return true;
		} catch (IOException | IllegalStateException e) {
			Log.e(TAG, "sound at " + lAddr, e);
			return false;
		}
	}

	/** Plays a blob of the content file on the main player. */
	void PlayContentsMP3(long lAddr, long lSize) {
		// Stopping first drops any queue and any system-sound mark left from the previous sound.
		StopMP3Process();
		PlayContents(mp, lAddr, lSize);
		// The listener is attached after start; the completion arrives later through the looper.
		mp.setOnCompletionListener(mCompletionListener);
	}

	/** Plays the blobs {addr, size} one after another on the main player. */
	void PlayContentsMP3InTurn(ArrayList<long[]> sounds) {
		if (sounds.isEmpty()) {
			return;
		}
		// The order matters: PlayContentsMP3 empties the queue through StopMP3Process, so the rest
		// is queued only afterwards. With A, B and C, A plays and the queue is [B, C], then B
		// plays with [C] left, then C, then SoundEndGameProcess.
		PlayContentsMP3(sounds.get(0)[0], sounds.get(0)[1]);
		mSoundQueue.addAll(sounds.subList(1, sounds.size()));
	}

	void PlayOnlySystemMP3(int nSystemNum) {
		DataStorageSystemSettingItem system = m_DataStorageSystemSetting.m_DataStorageSystemSettingItem[nSystemNum];
		PlayContentsMP3(system.m_lSoundAddress, system.m_lSoundSize);
		// Set after the call, because StopMP3Process inside it resets the mark to -1.
		mnMpSystemSound = nSystemNum;
	}

	/** Shows system image nSystemNum on the game screen, when it has one, and plays its sound. */
	void PlaySystemImageMP3Change(int nSystemNum) {
		Bitmap image = PlayOnlySystemImageReturn(nSystemNum);
		// Without an image, the previous picture stays on screen.
		if (image != null) {
			mGameView.mThread.m_TotovilBitmap = image;
		}
		PlayOnlySystemMP3(nSystemNum);
	}

	/** 1: the current game's question picture and sound. */
	void PlayImageMP3Change(int nKind) {
		if (nKind == 1) {
			mGameView.mThread.ImageAndPlayQuestionMP3InTotovilGame();
			// A negative value is normalised to -1, and other values are kept as they are.
			if (mGameView.mThread.mnMoveDrawStart < 0) {
				mGameView.mThread.mnMoveDrawStart = -1;
			}
		}
	}

	void PlayOnlySystemMP3SecondMP3(int nSystemNum) {
		DataStorageSystemSettingItem system = m_DataStorageSystemSetting.m_DataStorageSystemSettingItem[nSystemNum];
		// The second and third channels leave mp and its queue alone, so they can sound at the
		// same time as it.
		PlayContents(mpSecond, system.m_lSoundAddress, system.m_lSoundSize);
	}

	void PlayOnlySystemMP3ThirdMP3(int nSystemNum) {
		DataStorageSystemSettingItem system = m_DataStorageSystemSetting.m_DataStorageSystemSettingItem[nSystemNum];
		PlayContents(mpThird, system.m_lSoundAddress, system.m_lSoundSize);
	}

	void PlayOnlySystemMP3Background(int nSystemNum) {
		DataStorageSystemSettingItem system = m_DataStorageSystemSetting.m_DataStorageSystemSettingItem[nSystemNum];
		PlayContents(mpBackground, system.m_lSoundAddress, system.m_lSoundSize);
		// Looping is set again after PlayContents resets the player.
		mpBackground.setLooping(true);
	}

	/** Stops the main player; a pressed item's animation waits for no other sound than its own. */
	void StopMP3Process() {
		// The queue is cleared before the reset, and since reset does not report a completion,
		// SoundEndGameProcess does not run for a stopped sound.
		mSoundQueue.clear();
		mnMpSystemSound = -1;
		mGameView.mThread.m_nEffectSoundButtonNormal = 0;
		mp.reset();
	}

	void StopMP3ProcessBackground() {
		mpBackground.reset();
	}

	void StopMP3ProcessThirdMP3() {
		mpThird.reset();
	}

	void VolControlProcessNew(int nUp) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// nUp 1 raises the volume and every other value lowers it; flags 0 means no system volume
		// panel is shown.
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, nUp == 1 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
	}

	/** One step up, back to silent after the maximum. */
	void VolControlProcessNewCircular() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int nVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// With a maximum of 15, volume 15 goes to 0 and volume 7 goes to 8.
		int nNext = nVolume >= audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ? 0 : nVolume + 1;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, nNext, 0);
	}

	// ---- 동영상 ----

	void StopVideoProcess() {
		// The player can still be null before initialisation, but the view is hidden either way.
		if (mYouTubePlayer != null) {
			mYouTubePlayer.pause();
		}
		mYouTubePlayerView.setVisibility(View.GONE);
		myoutube_palying = 0;
	}

	/** Plays stored video nNo (1-based: house (nNo-1)/32, icon (nNo-1)%32); false when none is stored. */
	boolean PlayYoutubeVideo(int nNo) {
		MyApplication myApp = (MyApplication) getApplicationContext();
		// The upper bound is the house count times the icon count; with 32 icons a house, nNo 70
		// gives house 69/32 = 2 and icon 69%32 = 5.
		if (nNo < 1 || nNo > myApp.m_nfinalBeeHouseSize * myApp.m_nfinalBeeIconSize || mYouTubePlayer == null) {
			return false;
		}
		BeeIconClass icon = myApp.m_classBeeHouseClassPlay.m_classBeeHouse[(nNo - 1) / myApp.m_nfinalBeeIconSize].m_classBeeIcon[(nNo - 1) % myApp.m_nfinalBeeIconSize];
		// Slots stored as "[NoData]" are unchecked and are not played.
		if (!icon.m_bChecked) {
			return false;
		}
		StopMP3Process();
		mYouTubePlayerView.setVisibility(View.VISIBLE);
		mYouTubePlayer.loadVideo(icon.m_strYoutubeAddress);
		// Marked as watched as soon as loading begins, since loadVideo returns before playback
		// starts.
		icon.m_bVideoWatched = true;
		myoutube_palying = 1;
		return true;
	}

	/** Reads the store file into both video models, so a later save keeps the earlier slots. */
	void ReadYoutubeProcess() {
		MyApplication myApp = (MyApplication) getApplicationContext();
		// The store file holds four lines a slot (number, address, contents, thumbnail), with
		// houses in the outer loop and icons in the inner one.
		File file = new File(myApp.m_strTokFileDir + myApp.m_strTokFileName);
		if (!file.exists()) {
			return;
		}
		// isData is cleared here and OR'd with each slot, so it ends true if any slot read has a
		// video.
		myApp.isData = false;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			for (int nHouse = 0; nHouse < myApp.m_nfinalBeeHouseSize; nHouse++) {
				for (int nIcon = 0; nIcon < myApp.m_nfinalBeeIconSize; nIcon++) {
					String strNumber = br.readLine();
					String strAddress = br.readLine();
					String strContents = br.readLine();
					String strThumbnail = br.readLine();
					// Lines are read in order, so a present fourth line means the first three
					// exist too; a short file stops here, and the remaining slots keep their
					// earlier values.
					if (strNumber == null || strThumbnail == null) {
						return;
					}
					boolean bChecked = !strAddress.equalsIgnoreCase("[NoData]");
					// Both models get identical values, so the play model matches the stored one.
					for (BeeHouseClassMain model : new BeeHouseClassMain[] { myApp.m_classBeeHouseClassMain, myApp.m_classBeeHouseClassPlay }) {
						BeeIconClass icon = model.m_classBeeHouse[nHouse].m_classBeeIcon[nIcon];
						icon.m_bChecked = bChecked;
						icon.m_strYoutubeAddress = bChecked ? strAddress : "";
						icon.m_strContents = bChecked ? strContents : "";
						icon.m_strThumbnail = bChecked ? strThumbnail : "";
					}
					myApp.isData |= bChecked;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "video store", e);
		}
	}

	// ---- 시트 이동 ----

	void MoveOtherSheetProcess(int nSheet) {
		MoveOtherSheet(nSheet, true);
	}

	/** At the start: the same move without the sheet's sound. */
	void MoveOtherSheetProcess_temp(int nSheet) {
		MoveOtherSheet(nSheet, false);
	}

	/** From worker threads: the move runs on the main thread. */
	void MoveOtherSheetProcess_temp_02(final int nSheet) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MoveOtherSheet(nSheet, true);
			}
		});
	}

	private void MoveOtherSheet(final int nSheet, final boolean bSound) {
		// A call from another thread reposts itself to the main thread and returns, so the steps
		// below always run there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MoveOtherSheet(nSheet, bSound);
				}
			});
			return;
		}
		// Modes are left before the sheet changes, so no sound, timer or picture of the old sheet
		// survives.
		LeaveModes();
		GameThread thread = mGameView.mThread;
		m_DataStorageSheet = m_DataStorageSheetAll[nSheet];
		// The new sheet's random draw store starts fresh on every move.
		m_DataStorageSheet.InitRandomStore01();
		m_nCurrentSheetNo = nSheet;
		m_nMoveOtherSheetProcessingSheetNum = nSheet;
		DataStorageSheetSettingItem sheet = m_DataStorageSheetSetting.m_DataStorageSheetSettingItem[nSheet];
		thread.mBitmapThemeTitle = GetSheetBitmap(nSheet);
		// The theme mode comes from the sheet setting's function, and mode 4 is the tutoring
		// sheet.
		thread.mThemeMode = sheet.m_nFunction;
		GameThread.mnFunction = 3;

		if (bSound) {
			PlayContentsMP3(sheet.m_lSoundAddress, sheet.m_lSoundSize);
		} else if (thread.mThemeMode == 4) {
			// With no sound to wait for, a tutoring sheet asks its first question right away.
			thread.NextTutoringQuestion();
		}
	}

	/** Stops sound and video and leaves any game, colouring, photo play or the instrument. */
	private void LeaveModes() {
		GameThread thread = mGameView.mThread;
		// Sounds, video, tune and timers stop first; then the record list closes if it is open;
		// then the thread's mode fields go back to their idle values.
		StopMP3Process();
		StopMP3ProcessBackground();
		StopMP3ProcessThirdMP3();
		StopVideoProcess();
		StopPianoMusic();
		thread.TimerCancelTotovil();
		thread.TimerCancel2();
		// A non-null mContext is taken to mean that the record list screen is open.
		if (RecordListActivity.mContext != null) {
			((RecordListActivity) RecordListActivity.mContext).closeActivityFinish();
		}

		thread.m_nGameStartOrNot = 0;
		thread.mbMusicInstrument = false;
		thread.mnDuckMode = 0;
		thread.mnMoveDrawStart = 0;
		thread.m_nMP3PlayStateInTotovil = 0;
		thread.m_nEffectSoundButtonNormal = 0;
		thread.m_TotovilBitmap = null;
		thread.mBitmapItem = null;
		thread.mBitmapMoving = null;
		thread.mBitmapChoice[0] = null;
		thread.mBitmapChoice[1] = null;
		m_boolKeyLock = 0;
	}

	// ---- 코드 처리 ----

	/** The main screen's reaction to a code from the reader or from a sub-screen's result. */
	void HIDProcessData(String strCode) {
		// Codes are matched case-insensitively, and anything other than "M" plus four digits, null
		// included, is ignored.
		if (strCode == null || !strCode.toUpperCase().matches("M\\d{4}")) {
			return;
		}
		strCode = strCode.toUpperCase();
		// M0303 is checked before the pause lock, so the same code can lift the lock.
		if (strCode.equals("M0303")) {
			m_bLockAllPause = !m_bLockAllPause;
			if (m_bLockAllPause) {
				StopMP3Process();
				StopVideoProcess();
			}
			return;
		}
		if (m_bLockAllPause) {
			return;
		}

		// While the record list is open, M0105, M0104 and M0504 go to it; any other code falls
		// through to the main screen.
		if (RecordListActivity.mContext != null) {
			RecordListActivity recordList = (RecordListActivity) RecordListActivity.mContext;
			if (strCode.equals("M0105")) {
				recordList.onRecListUp();
				return;
			} else if (strCode.equals("M0104")) {
				recordList.onRecListDown();
				return;
			} else if (strCode.equals("M0504")) {
				if (!recordList.mListRecord.isEmpty()) {
					recordList.onRecListSelect();
				}
				return;
			}
		}

		// "M0602" gives group 6 and key 2.
		int nGroup = Integer.parseInt(strCode.substring(1, 3));
		int nKey = Integer.parseInt(strCode.substring(3, 5));

		// Keys 0 to 5 of group 4 select sheet 6-nKey: M0405 gives sheet 1, M0401 sheet 5, and
		// M0400 sheet 6.
		if (nGroup == 4 && nKey <= 5) {
			MoveOtherSheetProcess(6 - nKey);
		} else if (strCode.equals("M0406")) {
			MoveOtherSheetProcess(0);
		} else if (nGroup >= 5 && nGroup <= 8 && nKey >= 1 && nKey <= 8) {
			// M0808..M0801: 1..8, M0708..M0701: 10..17, M0608..M0601: 19..26, M0508..M0501: 28..35
			ProcessItemKey((8 - nGroup) * 9 + 9 - nKey);
		} else if (nGroup >= 5 && nGroup <= 8 && nKey == 0) {
			// colouring, photo play, quiz play, speaking play: a mode code ends the instrument and the key lock
			mGameView.mThread.mbMusicInstrument = false;
			// For example, M0602 presses item (8-6)*9+9-2 = 25; the mode codes arrive with key 0.
			m_boolKeyLock = 0;
			if (nGroup == 8) {
				mGameView.KeyDrawingModeEnter(55);
			} else if (nGroup == 7) {
				mGameView.KeyPhotoModeEnter(56);
			} else {
				mGameView.keyProcessBooks_02_temp(nGroup == 6 ? 57 : 58);
			}
		} else if (strCode.equals("M0307")) {
			// Both the video list and the no-data screen use the PLAY_YOUTUBE request code, so
			// onActivityResult treats them alike.
			MyApplication myApp = (MyApplication) getApplicationContext();
			StartSubScreen(myApp.isData ? GameYoutubeActivity.class : NoDataActivity.class, GameYoutubeActivity.PLAY_YOUTUBE);
		} else if (strCode.equals("M0407") || strCode.equals("M0408")) {
			Intent intent = new Intent(this, CustomTabListFragActivity.class);
			// The search list is given the name of the video store file.
			intent.putExtra("KEY_FILENAME", ((MyApplication) getApplicationContext()).m_strTokFileName);
			StartSubScreen(intent, REQUEST_SUB_SCREEN);
		} else if (strCode.equals("M0305")) {
			GoActivityListSong_temp();
		} else if (strCode.equals("M0304")) {
			// A second M0304 while the instrument is on opens the recorded tune list; otherwise it
			// switches the instrument on.
			if (mGameView.mThread.mbMusicInstrument) {
				// 녹음 목록은 메인 화면이 직접 조작한다 (canRun3 유지)
				startActivityForResult(new Intent(this, RecordListActivity.class), REQUEST_SUB_SCREEN);
			} else {
				MoveToMusicInstrumnet();
			}
		} else if (strCode.equals("M0107")) {
			// n_nomalCam 1 makes GoCameraActivity open the shooting camera even in photo play.
			n_nomalCam = 1;
			GoCameraActivity();
		} else if (strCode.equals("M0106")) {
			StartSubScreen(CameraListActivity.class, REQUEST_SUB_SCREEN);
		} else if (strCode.equals("M0105")) {
			// Reached only when the record list is closed, since M0105 and M0104 go to the list
			// otherwise.
			mGameView.keyVolumeProcess(0);
		} else if (strCode.equals("M0104")) {
			mGameView.keyVolumeProcess(1);
		}
	}

	private void ProcessItemKey(int nItem) {
		// the keys stay locked while a game shows its answer
		if (m_boolKeyLock == 1) {
			return;
		}
		// nItem is 1-based; M0808 gives item 1, which is slot 0.
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nItem - 1];
		// Items of functions 6 to 8 always go to their own handling, even while the instrument is
		// on.
		if (item.m_nFunction >= 6 && item.m_nFunction <= 8) {
			mGameView.keyProcessBooks_totovil(nItem);
		} else if (mGameView.mThread.mbMusicInstrument && nItem <= 8) {
			mGameView.ProcessDuckPlay(nItem);
		} else {
			mGameView.keyProcessBooks_02(nItem);
		}
	}

	private void StartSubScreen(Class<?> screen, int nRequestCode) {
		StartSubScreen(new Intent(this, screen), nRequestCode);
	}

	private void StartSubScreen(Intent intent, int nRequestCode) {
		StopMP3Process();
		StopVideoProcess();
		// The main screen stops reading codes while the sub-screen reads them, and the flag keeps
		// onResume from turning reading back on too early.
		mGameView.mThread.canRun3 = false;
		m_bSubScreenOpen = true;
		startActivityForResult(intent, nRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android calls this before onResume on return, so the flags are reset here for every
		// result, cancelled ones included.
		m_bSubScreenOpen = false;
		mGameView.mThread.canRun3 = true;
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == GameYoutubeActivity.PLAY_YOUTUBE && data.hasExtra("nHouse")) {
			MyApplication myApp = (MyApplication) getApplicationContext();
			// This inverts the numbering of PlayYoutubeVideo; house 2 and icon 5 with 32 icons a
			// house give 2*32+5+1 = 70.
			int nNo = data.getIntExtra("nHouse", 0) * myApp.m_nfinalBeeIconSize + data.getIntExtra("nIcon", 0) + 1;
			PlayYoutubeVideo(nNo);
			return;
		}
		int nSong = data.getIntExtra("nResultValue", -1);
		// Songs 0 to 9 map to system items 14 to 23, so song 3 plays system item 17.
		if (requestCode == REQUEST_SONG_LIST && nSong >= 0 && nSong <= 9) {
			PlaySystemImageMP3Change(14 + nSong);
			return;
		}
		// The first of these keys that is present is replayed as a code, in this order.
		for (String strKey : new String[] { "mValue", "STR_LIST", "STR_CODE", "sResultValueString" }) {
			String strCode = data.getStringExtra(strKey);
			if (strCode != null) {
				HIDProcessData(strCode);
				return;
			}
		}
		if (requestCode == GameYoutubeActivity.PLAY_YOUTUBE) {
			// the stored videos' screen hands back M0407 with no icon: to the search
			HIDProcessData("M0407");
		}
	}

	// ---- 일반 게임, 6~8 기능 아이템 ----

	/** General game of item function nFunction (1..3): asks for an item drawn from the sheet. */
	void PlayGeneralGame(int nFunction) {
		GameThread thread = mGameView.mThread;
		// Item functions 1 to 3 become mnFunction 0 to 2.
		GameThread.mnFunction = nFunction - 1;
		thread.m_nGameCurrentCountInTotovilGame = 0;
		int nValue = m_DataStorageSheet.GetRandomValue01();
		// A negative draw means the store is used up, so it is refilled and drawn once more.
		if (nValue < 0) {
			m_DataStorageSheet.InitRandomStore01();
			nValue = m_DataStorageSheet.GetRandomValue01();
		}
		thread.mnTempRandomValue01 = nValue;
		thread.mnSelectionNum = nValue;
		thread.mBitmapItem = null;
		thread.mBitmapMoving = null;
		thread.mnMoveDrawStart = 1;
		m_boolKeyLock = 0;
		thread.PlayProcessSheetSound();
		// Only function 1 starts the second timer.
		if (GameThread.mnFunction == 0) {
			thread.TimerStart2();
		}
	}

	/** Function 6: the item's picture with its animal sound. */
	void TotovilProcess01(int nSelection) {
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		ShowItemPicture(item);
		PlayContentsMP3(item.m_lAnimalMP3StartAddr, item.m_lAnimalMP3StartSize);
	}

	/** Function 7: the item's word read sound by sound. */
	void TotovilProcess02(int nSelection) {
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		ShowItemPicture(item);
		ArrayList<long[]> sounds = new ArrayList<long[]>();
		// The count is capped at the table size, so a 6-character word with a 4-entry table gives
		// 4 sounds.
		for (int nLoopCnt01 = 0; nLoopCnt01 < Math.min(item.m_nEachCharacterSizeNum01, item.m_fnEachCharSoundSize); nLoopCnt01++) {
			sounds.add(new long[] { item.m_lEachCharAddress01[nLoopCnt01], item.m_lEachCharSize01[nLoopCnt01] });
		}
		PlayContentsMP3InTurn(sounds);
	}

	/** Function 8: the item's information sounds 01..03 in turn. */
	void TotovilProcess03(int nSelection) {
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		ShowItemPicture(item);
		ArrayList<long[]> sounds = new ArrayList<long[]>();
		sounds.add(new long[] { item.m_lInfo01MP3StartAddr, item.m_lInfo01MP3StartSize });
		sounds.add(new long[] { item.m_lInfo02MP3StartAddr, item.m_lInfo02MP3StartSize });
		sounds.add(new long[] { item.m_lInfo03MP3StartAddr, item.m_lInfo03MP3StartSize });
		PlayContentsMP3InTurn(sounds);
	}

	private void ShowItemPicture(DataStorageSheetItem item) {
		// Stopping first ends the previous sound and its queue before the new picture and sound
		// start.
		StopMP3Process();
		mGameView.mThread.mBitmapMoving = null;
		mGameView.mThread.mBitmapItem = GetContentsBitmap(item.m_lPresentiveImageStarAddr, item.m_lPresentiveImageStartSize);
	}

	// ---- 말하기 놀이 ----

	/** Listens once; the best result is compared with the answer item's word. */
	void StartVoiceRecognition() {
		// The recogniser is created once and reused by later calls.
		if (mSpeechRecognizer == null) {
			mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
				@Override
				public void onResults(Bundle results) {
					ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					int nAnswer = mGameView.mThread.mnTutoringAnswer;
					// Results count only while the game state is 21 and an answer item is set.
					if (matches == null || matches.isEmpty() || nAnswer < 1 || mGameView.mThread.m_nGameStartOrNot != 21) {
						return;
					}
					String strWord = m_DataStorageSheet.m_aDataStorageSheetItem[nAnswer - 1].m_strEachCharacter01;
					// Only the best match is compared, ignoring case and outer spaces, with the
					// answer item's first word.
					mGameView.voiceRecognitionCompare(matches.get(0).trim().equalsIgnoreCase(strWord.trim()));
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
				}

				@Override
				public void onBeginningOfSpeech() {
				}

				@Override
				public void onRmsChanged(float rmsdB) {
				}

				@Override
				public void onBufferReceived(byte[] buffer) {
				}

				@Override
				public void onEndOfSpeech() {
				}

				@Override
				public void onError(int error) {
					Log.d(TAG, "speech error " + error);
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
				}

				@Override
				public void onEvent(int eventType, Bundle params) {
				}
			});
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Each call starts one listening session, and the result arrives through onResults.
		mSpeechRecognizer.startListening(intent);
	}

	// ---- 색칠놀이, 사진놀이 ----

	Bitmap GetBitmapDrawingStartImage(int nSelection) {
		// nSelection is 1-based, so picture 1 reads slot 0.
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		return GetContentsBitmap(item.m_lPlayImageStartAddr, item.m_lPlayImageStartSize);
	}

	Bitmap GetBitmapDrawingEndImage(int nSelection) {
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		return GetContentsBitmap(item.m_lPlayImageEndAddr, item.m_lPlayImageEndSize);
	}

	Bitmap GetBitmapDrawingImage(int nSelection) {
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		return GetContentsBitmap(item.m_lDrawingImageStartAddr, item.m_lDrawingImageStartSize);
	}

	/** The saved colouring of this sheet and picture, as KeyDrawingModeTouchFillProcess names it, or null. */
	Bitmap GetBitmapDrawingImageInFile(int nSelection) {
		MyApplication myApp = (MyApplication) getApplicationContext();
		// Sheet 3 and picture 7 give the name <name>_03_07<ext> inside the colouring folder.
		String strPath = String.format("%s/%s_%02d_%02d%s", myApp.m_strTokFileDrawingModeDir, myApp.m_strDrawingModeImageName,
				m_nMoveOtherSheetProcessingSheetNum, nSelection, myApp.m_strDrawingModeImageExt);
		return new File(strPath).exists() ? BitmapFactory.decodeFile(strPath) : null;
	}

	Bitmap GetBitmapPhotoImage(int nSelection) {
		DataStorageSheetItem item = m_DataStorageSheet.m_aDataStorageSheetItem[nSelection - 1];
		return GetContentsBitmap(item.m_lPhotoImageStartAddr, item.m_lPhotoImageStartSize);
	}

	PaletteBitmapSize GetSystemBitmapDrawingModeImageInFile(int nSystemNum) {
		Bitmap bitmap = PlayOnlySystemImageReturn(nSystemNum);
		if (bitmap == null) {
			return null;
		}
		// Wraps the system picture together with its width and height, or returns null when the
		// item has no picture.
		PaletteBitmapSize palette = new PaletteBitmapSize();
		palette.m_bitmap = bitmap;
		palette.m_nWidth = bitmap.getWidth();
		palette.m_nHeight = bitmap.getHeight();
		return palette;
	}

	/** The camera; in photo play a saved photo of this sheet and animal is shown instead. */
	void GoCameraActivity() {
		MyApplication myApp = (MyApplication) getApplicationContext();
		// No separator is added between folder and name, so the photo folder must end with one.
		String strPhoto = String.format("%s%s_%02d_%02d%s", myApp.m_strTokFilePhotoModeDir, myApp.m_strPhotoModeImageName,
				m_nMoveOtherSheetProcessingSheetNum, mGameView.mn_DrawingModeSelectionNum, myApp.m_strPhotoModeImageExt);
		// Photo play means game state 102, and an existing saved photo is shown instead of the
		// camera.
		boolean bPhotoMode = n_nomalCam != 1 && mGameView.mThread.m_nGameStartOrNot == 102;
		StartSubScreen(bPhotoMode && new File(strPhoto).exists() ? CameraPhotoActivity.class : CameraShotActivity.class, REQUEST_SUB_SCREEN);
	}

	// ---- 노래, 악기 ----

	void GoActivityListSong_temp() {
		// The result comes back under REQUEST_SONG_LIST and may carry a song number.
		StartSubScreen(ListMainActivitySong.class, REQUEST_SONG_LIST);
	}

	/** The instrument on the main screen: items 1..8 sound the ducks' notes. */
	void MoveToMusicInstrumnet() {
		// Like MoveOtherSheet, this reposts itself to the main thread when called from elsewhere.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MoveToMusicInstrumnet();
				}
			});
			return;
		}
		LeaveModes();
		GameThread thread = mGameView.mThread;
		thread.mBitmapThemeTitle = null;
		thread.mbMusicInstrument = true;
		thread.mnDuckMode = 0;
		thread.mnDuckNum = 0;
		// The first note file, "C01.mid", stands for the whole set; when it is missing, the note
		// files are generated.
		File noteFile = new File(getDir("", Context.MODE_PRIVATE), PITCHES[0] + "0" + "1.mid");
		if (!noteFile.exists()) {
			try {
				new MidiFileCreator(this).createMidiFiles(0, 2);
			} catch (IOException e) {
				Log.e(TAG, "note files", e);
			}
		}
	}

	/** Plays a recorded tune: one note a line, "C#3" and an optional length in ms. */
	void PlayPianoMusic(String strFile) {
		// The previous tune is stopped first, so the queue holds only this file's notes.
		StopPianoMusic();
		try (BufferedReader br = new BufferedReader(new FileReader(PIANO_DIR + strFile))) {
			String strLine;
			// The whole file is read before playback; after a read error, the lines already read
			// still play.
			while ((strLine = br.readLine()) != null) {
				if (!strLine.trim().isEmpty()) {
					mPianoNotes.add(strLine.trim());
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "tune " + strFile, e);
		}
		PlayNextPianoNote();
	}

	private final Runnable mNextPianoNote = new Runnable() {
		@Override
		public void run() {
			PlayNextPianoNote();
		}
	};

	private void PlayNextPianoNote() {
		if (mPianoNotes.isEmpty()) {
			return;
		}
		// A line splits on whitespace into a note and an optional length in milliseconds.
		String[] strParts = mPianoNotes.remove(0).split("\\s+");
		String strNote = strParts[0];
		// The last character is the octave, so "C#3" becomes "C#03.mid".
		mStrPianoFile = strNote.substring(0, strNote.length() - 1) + "0" + strNote.charAt(strNote.length() - 1) + ".mid";
		mPlayer.reset();
		try {
			mPlayer.setDataSource(new File(getDir("", Context.MODE_PRIVATE), mStrPianoFile).getAbsolutePath());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | IllegalStateException e) {
			Log.e(TAG, "note " + mStrPianoFile, e);
		}
		if (strParts.length > 1) {
			// With a length, the next note starts after that many milliseconds, whatever the
			// note's own duration.
			mGameView.mThread.handler.postDelayed(mNextPianoNote, Long.parseLong(strParts[1]));
		} else {
			// Without a length, the next note waits for this one to finish; the listener stays set
			// until StopPianoMusic removes it.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					PlayNextPianoNote();
				}
			});
		}
	}

	private void StopPianoMusic() {
		// The pending delayed step is removed, the queue emptied and the listener dropped before
		// the reset, so nothing restarts the tune.
		mGameView.mThread.handler.removeCallbacks(mNextPianoNote);
		mPianoNotes.clear();
		mPlayer.setOnCompletionListener(null);
		mPlayer.reset();
		mStrPianoFile = null;
	}
}
