/*
 * Plays the host around the app under Robolectric. start fakes permissions, a bonded reader,
 * cameras, media lengths and the UART binding, launches MainActivity and connects the fake reader;
 * later calls act on whichever screen is in front and then settle. settle advances real and looper
 * time and runs ManageScreens, which turns started intents into new Screens on the stack and tears
 * down finishing ones, handing their results back before the screen underneath resumes. finish
 * must end every run to destroy the screens and put /sdcard back.
 */
package com.calvefen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import stub.youtubesearch.YouTubeSearchServer;

/**
 * Plays the host's part for the app under Robolectric: the permissions, a paired reader, sound
 * lengths, a front camera, the activity stack (launching what the app starts and handing results
 * back), and the reader's codes, touches and speech.
 */
public class AppHost {

    /**
     * Length every MediaPlayer reports, through the info provider set in start.
     */
    static final int SOUND_LENGTH_MS = 1000;

    /**
     * One activity on the fake back stack; resultTarget and requestCode say where its result goes,
     * and requestCode -1 means nowhere.
     */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Screen resultTarget;
        int requestCode;
        /** Results of finished screens, kept until this screen is in front again. */
        final List<Runnable> results = new ArrayList<Runnable>();
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last element is the screen in front; element 0 is always MainActivity.
     */
    final List<Screen> stack = new ArrayList<Screen>();
    /**
     * The app writes under /sdcard, which this machine has not got: a test sets an earlier
     * /sdcard aside while it runs and removes what it made (a run keeps its files).
     */
    static final File SDCARD = new File("/sdcard");
    static final File SDCARD_SET_ASIDE = new File("/sdcard.set-aside");
    /**
     * When true, start leaves /sdcard where it is and finish neither deletes it nor restores the
     * set-aside copy.
     */
    boolean bKeepFiles = false;
    MainActivity main;
    android.bluetooth.BluetoothGatt gatt;

    /** Starts the app: MainActivity, its service and its surface, then lets it settle. */
    private static YouTubeSearchServer sSearch;
    /**
     * Read from youtube.rootUrl; URI.getPort gives -1 when that URL names no port. writeStore also
     * puts it in thumbnail URLs.
     */
    static int sSearchPort;

    /** The video search stand-in, on the port of youtube.rootUrl; one for the whole JVM. */
    static synchronized void StartSearchStandIn() throws IOException {
        // Started once per JVM; later calls return at once.
        if (sSearch != null) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = AppHost.class.getResourceAsStream("/youtube.properties")) {
            properties.load(in);
        }
        sSearchPort = URI.create(properties.getProperty("youtube.rootUrl")).getPort();
        // Path relative to the working directory the tests run in.
        sSearch = new YouTubeSearchServer(Path.of("stubs/youtube-search/catalogue.tsv"), sSearchPort).start();
    }

    AppHost start() {
        try {
            StartSearchStandIn();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Skipped when a set-aside copy already exists, so a leftover from an earlier run is never
        // overwritten.
        if (!bKeepFiles && SDCARD.exists() && !SDCARD_SET_ASIDE.exists()) {
            SDCARD.renameTo(SDCARD_SET_ASIDE);
        }
        // Granted before MainActivity is built, so its permission checks already pass when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set holds only this one device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH_MS, 0));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 faces back and id 1 faces front.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        UartService service = Robolectric.setupService(UartService.class);
        // Binding to UartService hands back this instance's LocalBinder, so the activity and the
        // test share one service and its GATT object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                service.onBind(new Intent(app, UartService.class)));

        Screen screen = new Screen();
        // setup runs the activity through create, start and resume.
        screen.controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen.requestCode = -1;
        stack.add(screen);
        main = (MainActivity) screen.controller.get();
        idle(50);

        // Read after the idle, so it depends on the activity having called connect by then;
        // otherwise gatt is null and callback() fails.
        gatt = service.mBluetoothGatt;
        BluetoothGattService uart = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        uart.addCharacteristic(new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        // Registered before the connected callback, because that callback calls discoverServices.
        shadowOf(gatt).addDiscoverableService(uart);
        // Calls the service's callback directly: it broadcasts ACTION_GATT_CONNECTED and starts
        // discovery.
        callback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);

        // The fake surface never fires its callbacks itself, so they are called by hand, sized to
        // the game thread's own width and height.
        SurfaceHolder holder = shadowOf(main.mGameView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback surfaceCallback : shadowOf(main.mGameView).getFakeSurfaceHolder().getCallbacks()) {
            surfaceCallback.surfaceCreated(holder);
            surfaceCallback.surfaceChanged(holder, 0, main.mGameView.mThread.width, main.mGameView.mThread.height);
        }
        settle(500);
        return this;
    }

    /** Closes every screen, the main one last, and removes /sdcard when the test made it. */
    void finish() {
        // Top screen first, MainActivity last.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            stack.get(i).controller.pause().stop().destroy();
            // Runs after destroy, clearing the activity's polling flags so those loops can end.
            EndPolling(activity);
        }
        stack.clear();
        if (!bKeepFiles) {
            Delete(SDCARD);
            // Fails quietly when nothing was set aside.
            SDCARD_SET_ASIDE.renameTo(SDCARD);
        }
    }

    /** The process ends with the app: the screen's code-polling loops (m...Run flags) stop. */
    private static void EndPolling(Activity activity) {
        for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
            // Only boolean fields declared on the activity's own class match, such as mPollRun;
            // fields of superclasses are not seen.
            if (field.getType() == boolean.class && field.getName().matches("(is)?m\\w*Run")) {
                try {
                    field.setAccessible(true);
                    field.setBoolean(activity, false);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Depth first, since File.delete fails on a directory that still has entries; listFiles gives
     * null for plain or missing files.
     */
    static void Delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                Delete(child);
            }
        }
        file.delete();
    }

    /** Writes the video store file with videos 1..n (house 0); the app reads it when it starts. */
    static void writeStore(String... videoIds) throws IOException {
        File dir = new File("/sdcard//NatureObservation_youtube/");
        dir.mkdirs();
        StringBuilder store = new StringBuilder();
        // 9 houses of 32 entries, each four lines: number 1..32, id, title, thumbnail URL.
        // writeStore("a") makes house 0's first entry 1, a, video a and the /thumb/a.png URL;
        // every other field is [NoData], and ids past the 32nd are ignored.
        for (int nHouse = 0; nHouse < 9; nHouse++) {
            for (int nIcon = 0; nIcon < 32; nIcon++) {
                boolean bStored = nHouse == 0 && nIcon < videoIds.length;
                store.append(nIcon + 1).append('\n');
                store.append(bStored ? videoIds[nIcon] : "[NoData]").append('\n');
                store.append(bStored ? "video " + videoIds[nIcon] : "[NoData]").append('\n');
                store.append(bStored ? "http://127.0.0.1:" + sSearchPort + "/thumb/" + videoIds[nIcon] + ".png" : "[NoData]").append('\n');
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "friendy_nature.cbt"))) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    BluetoothGattCallback callback() {
        // The callback the service passed to connectGatt.
        return shadowOf(gatt).getGattCallback();
    }

    /** The reader sends a code: it arrives as a notification of the UART TX characteristic. */
    void code(String strCode) {
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // Uses the form that carries the value, with CR LF appended; it runs on the test thread,
        // not a binder thread.
        callback().onCharacteristicChanged(gatt, tx, (strCode + "\r\n").getBytes(StandardCharsets.UTF_8));
        settle(400);
    }

    /** The reader's code of sheet item n: M0808..M0801 are 1..8, M0708..M0701 10..17, and so on. */
    static String ItemCode(int nItem) {
        // Item 1 gives 8 - 0 and 8 - 0, so M0808; item 10 gives 8 - 1 and 8 - 0, so M0708; item 9
        // gives M0800. Items 1..81 keep both digits in 0..8.
        return String.format("M0%d0%d", 8 - (nItem - 1) / 9, 8 - (nItem - 1) % 9);
    }

    Activity front() {
        return stack.get(stack.size() - 1).controller.get();
    }

    void touch(int x, int y) {
        Activity activity = front();
        // On MainActivity the events go straight to the game view; other screens receive them
        // through the activity.
        View target = activity == main ? main.mGameView : activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up is stamped 50 ms after down, but both are dispatched at once.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        if (activity == main) {
            target.dispatchTouchEvent(down);
            target.dispatchTouchEvent(up);
        } else {
            activity.dispatchTouchEvent(down);
            activity.dispatchTouchEvent(up);
        }
        settle(300);
    }

    View view(String strIdName) {
        int nId = app.getResources().getIdentifier(strIdName, "id", app.getPackageName());
        View root = front().getWindow().getDecorView();
        return FindShown(root, nId);
    }

    /** The shown view of that id (tabs keep hidden copies of the same layout). */
    private static View FindShown(View view, int nId) {
        // An invisible view hides its whole subtree, so the search does not descend; the first
        // match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == nId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = FindShown(group.getChildAt(i), nId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void text(String strIdName, String strText) {
        ((TextView) view(strIdName)).setText(strText);
        settle(100);
    }

    void click(String strIdName) {
        view(strIdName).performClick();
        settle(400);
    }

    void item(String strIdName, int nRow) {
        ListView list = (ListView) view(strIdName);
        // Passes a row view freshly built by the adapter, not the one on screen.
        list.performItemClick(list.getAdapter().getView(nRow, null, list), nRow, list.getItemIdAtPosition(nRow));
        settle(400);
    }

    /** The child says the words: the speech recognizer's result. */
    void say(String strWords) {
        // The recognizer the app created most recently.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Collections.singletonList(strWords)));
        shadowOf(recognizer).triggerOnResults(results);
        settle(300);
    }

    void back() {
        // If the screen finishes, the ManageScreens calls inside settle pop it and resume the one
        // below.
        front().onBackPressed();
        settle(300);
    }

    /** The front screen is destroyed and made again, as on a configuration change. */
    void recreate() {
        // The Screen entry stays, so its result target and request code still apply.
        stack.get(stack.size() - 1).controller.recreate();
        settle(300);
    }

    /**
     * A screen's code-polling thread ends soon after the screen closes (no join: some of them hold
     * their own monitor while they run).
     */
    static void AssertEnded(Thread thread) throws InterruptedException {
        // Polls up to 100 times at 10 ms, about one second.
        for (int i = 0; i < 100 && thread.isAlive(); i++) {
            Thread.sleep(10);
        }
        org.junit.Assert.assertFalse(thread.isAlive());
    }

    /** Lets nMs pass on the clock and in real time, launching and closing screens as the app asks. */
    void settle(long nMs) {
        // Moves in 10 ms steps, so 25 becomes 3 steps, 30 ms in all.
        for (long nDone = 0; nDone < nMs; nDone += 10) {
            idle(10);
            ManageScreens();
        }
    }

    private void idle(long nMs) {
        try {
            // Real sleep lets the app's background threads run; the main looper is then advanced
            // by the same amount.
            Thread.sleep(nMs);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMs));
    }

    private void ManageScreens() {
        Intent started;
        // Drains every activity start recorded since the last call.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Screen screen = new Screen();
            screen.intent = started;
            screen.requestCode = -1;
            for (Screen requester : stack) {
                ShadowActivity shadow = shadowOf(requester.controller.get());
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                // Matched by identity with the requester's for-result intent, which is then
                // consumed so it cannot match twice.
                if (forResult != null && forResult.intent == started) {
                    shadow.getNextStartedActivityForResult();
                    screen.resultTarget = requester;
                    screen.requestCode = forResult.requestCode;
                }
            }
            Screen top = stack.get(stack.size() - 1);
            // A forwarded start inherits the front screen's target, code and intent, so its result
            // goes to whoever started the front screen.
            if ((started.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                screen.resultTarget = top.resultTarget;
                screen.requestCode = top.requestCode;
                screen.intent = top.intent;
            }
            // The old front screen is paused but not stopped.
            top.controller.pause();
            screen.controller = Robolectric.buildActivity(ActivityClass(started), started).setup();
            stack.add(screen);
        }
        // Stops at 1, so MainActivity is never removed here.
        for (int i = stack.size() - 1; i > 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.controller.get().isFinishing()) {
                continue;
            }
            // Taken before the removal shifts the indices.
            boolean bTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity shadow = shadowOf(screen.controller.get());
            screen.controller.pause().stop().destroy();
            // Delivery is deferred as a Runnable and skipped when the requester is gone or asked
            // for no result.
            if (screen.resultTarget != null && stack.contains(screen.resultTarget) && screen.requestCode >= 0) {
                screen.resultTarget.results.add(() -> shadowOf(screen.resultTarget.controller.get())
                        .receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent()));
            }
            // Only removing the front screen brings another screen forward; a finishing screen
            // further down resumes nothing.
            if (bTop) {
                // as Android does, the screen now in front gets its results just before it resumes
                Screen top = stack.get(stack.size() - 1);
                for (Runnable result : top.results) {
                    result.run();
                }
                top.results.clear();
                top.controller.resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> ActivityClass(Intent intent) {
        try {
            // Only explicit intents can be launched: the class named by the component is loaded.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One line of the run's report. */
    String status() {
        GameThread thread = main.mGameView.mThread;
        // A video id is shown only while myoutube_palying is 1.
        String strVideo = main.myoutube_palying == 1 ? main.mYouTubePlayerView.getVideoId() : null;
        return "screen=" + front().getClass().getSimpleName() + " sheet=" + main.m_nCurrentSheetNo + " mode=" + thread.m_nGameStartOrNot
                + " stage=" + thread.mnMoveDrawStart + " sound=" + (main.mnMpSystemSound < 0 ? "-" : main.mnMpSystemSound)
                + " piano=" + (main.mStrPianoFile == null ? "-" : main.mStrPianoFile) + " video=" + (strVideo == null ? "-" : strVideo);
    }

    /** The front screen: on the main screen the game's last frame with the window's views over it. */
    Bitmap screenshot() {
        Activity activity = front();
        View decor = activity.getWindow().getDecorView();
        // Every screenshot takes the game thread's frame size, whichever screen is in front.
        int nWidth = main.mGameView.mThread.width;
        int nHeight = main.mGameView.mThread.height;
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (activity == main) {
            synchronized (main.mGameView.mThread.mBitmapFrame) {
                canvas.drawBitmap(main.mGameView.mThread.mBitmapFrame, 0, 0, null);
            }
            // The overlays are the game view's visible siblings, each measured to the full frame,
            // laid out at the origin and drawn in child order.
            ViewGroup root = (ViewGroup) main.mGameView.getParent();
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child != main.mGameView && child.getVisibility() == View.VISIBLE) {
                    child.measure(View.MeasureSpec.makeMeasureSpec(nWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(nHeight, View.MeasureSpec.EXACTLY));
                    child.layout(0, 0, nWidth, nHeight);
                    child.draw(canvas);
                }
            }
        } else {
            // Other screens are laid out at the game frame's size and drawn whole.
            decor.measure(View.MeasureSpec.makeMeasureSpec(nWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(nHeight, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, nWidth, nHeight);
            decor.draw(canvas);
        }
        return bitmap;
    }

    void saveScreenshot(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Performs one step of the run's language; see README. */
    void step(String strStep) {
        int nColon = strStep.indexOf(':');
        // Splits at the first colon: "item:list=3" gives kind item, argument list=3 and pair
        // {list, 3}. A step with no colon, or with an unknown kind, goes whole to code, as with
        // M0808.
        String strKind = nColon < 0 ? strStep : strStep.substring(0, nColon);
        String strArg = nColon < 0 ? "" : strStep.substring(nColon + 1);
        String[] strPair = strArg.split("=", 2);
        switch (strKind) {
            case "touch":
                // The argument is "x,y", spaces around the numbers allowed.
                String[] xy = strArg.split(",");
                touch(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
                break;
            case "text":
                text(strPair[0], strPair.length > 1 ? strPair[1] : "");
                break;
            case "click":
                click(strArg);
                break;
            case "item":
                item(strPair[0], Integer.parseInt(strPair[1]));
                break;
            case "say":
                // '+' stands for a space between words.
                say(strArg.replace('+', ' '));
                break;
            case "wait":
                // The argument is a number of milliseconds.
                settle(Long.parseLong(strArg));
                break;
            case "back":
                back();
                break;
            default:
                code(strStep);
        }
    }
}
