/*
 * Robolectric tests of GameActivity. Each test builds a fresh game and then drives it through
 * PlatformAndroidImpl's static calls, key events and activity results. ShadowPlatform replaces the
 * native call* methods, so no native library is loaded and everything handed to the game lands in
 * toGame. The network tests run a real loopback ServerSocket and poll toGame, because received
 * data arrives on a channel's reader thread.
 */
package com.landatro.game.ddz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.iitang.doudizhu.PlatformAndroidImpl;
import com.iitang.doudizhu.network.MasterThread;

import java.io.DataInputStream;
import java.net.*;
import java.util.List;
import java.util.concurrent.*;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.ShadowPlatform.class)
public class GameActivityTest {

	/** What the Java side hands to the native game. */
	@Implements(PlatformAndroidImpl.class)
	public static class ShadowPlatform {
		/**
		 * CopyOnWriteArrayList because reader threads add to it while the test thread reads. It is
		 * static, so setUp clears it.
		 */
		static final List<Object> toGame = new CopyOnWriteArrayList<Object>();

		@Implementation protected static void callAvatarSelected(String uri) { toGame.add(uri); }
		@Implementation protected static void callAvatarChange(byte[] data) { toGame.add(data); }
		/**
		 * Decoded with the default charset, so "world" from the server becomes "master world".
		 */
		@Implementation protected static void callMasterData(byte[] data) { toGame.add("master " + new String(data)); }
		@Implementation protected static void callRoomData(byte[] data) { toGame.add("room " + new String(data)); }
	}

	GameActivity game;

	@Before
	public void setUp() {
		ShadowPlatform.toGame.clear();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	IntentForResult requested(int requestCode, String action) {
		// Idles first because the call was only posted to the handler and has not run yet.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		assertEquals(action, request.intent.getAction());
		return request;
	}

	void clickDialog(int button) {
		// Posted work builds the dialog, so it exists only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
	}

	/** The server's side of the connection, once it has read what the game sent first. */
	Socket accept(ServerSocket server, String first) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Five-second timeouts make a stuck exchange fail instead of hanging.
		server.setSoTimeout(5000);
		Socket client = server.accept();
		client.setSoTimeout(5000);
		byte[] buffer = new byte[first.length()];
		// readFully waits for exactly first.length() bytes, even when they arrive split.
		new DataInputStream(client.getInputStream()).readFully(buffer);
		assertEquals(first, new String(buffer));
		return client;
	}

	void awaitToGame(Object expected) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about five seconds.
		for (int i = 0; i < 500 && !ShadowPlatform.toGame.contains(expected); i++) {
			Thread.sleep(10);
		}
		assertTrue(ShadowPlatform.toGame.contains(expected));
	}

	@Test
	public void startKeepsScreenOnAndLoginStorageOnlyLogs() {
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertNull(Cocos2dxLocalStorage.getItem("LOGIN"));
		// Only LOGIN has a handler here: reading it gives null, and writing only logs "LOGIN 5173"
		// under the tag Doudizhu.
		Cocos2dxLocalStorage.setItem("LOGIN", "5173");
		assertEquals("LOGIN 5173", ShadowLog.getLogsForTag("Doudizhu").get(0).msg);
	}

	@Test
	public void volumeKeysStepTheMusicStream() {
		AudioManager audio = game.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Each press moves the music volume one step, from 5 to 6 and back, and returns true as
		// handled.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void secondBackWithinTwoSecondsGoesHome() {
		SystemClock.setCurrentTimeMillis(TimeUnit.DAYS.toMillis(20000)); // a device's wall clock
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first press shows the toast. The second comes 2500 ms later, past the two-second
		// window, so it toasts again (count 2). The third comes 1500 ms after that and sends a
		// home intent without finishing the game.
		game.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出游戏!", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		game.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		game.dispatchKeyEvent(back);
		assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(game.isFinishing());
	}

	@Test
	public void samsungOpensTheGalleryAtOnce() {
		// With this manufacturer, the pick request (code 1) starts with no dialog, and the
		// returned URI reaches callAvatarSelected as a string.
		ShadowBuild.setManufacturer("samsung");
		PlatformAndroidImpl.selectAvatar();
		IntentForResult pick = requested(1, Intent.ACTION_PICK);
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		assertEquals(List.of("content://media/7"), ShadowPlatform.toGame);
	}

	@Test
	public void dialogOffersGalleryAndCamera() {
		PlatformAndroidImpl.selectAvatar();
		// selectAvatar only posts, so no dialog exists until the looper idles.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		IntentForResult pick = requested(1, Intent.ACTION_PICK);
		// A cancelled pick hands nothing to the game: in the end toGame holds only the camera URI.
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		PlatformAndroidImpl.selectAvatar();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive button takes a photo (request code 2) into the EXTRA_OUTPUT URI. On success
		// that URI goes to the game even though the result intent is null.
		IntentForResult shot = requested(2, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(List.of(output.toString()), ShadowPlatform.toGame);
	}

	@Test
	public void cropHandsTheAvatarImageToTheGame() {
		PlatformAndroidImpl.cropAvatar("content://media/7");
		// Crop uses request code 3 on the given URI, with an 80-pixel output width.
		IntentForResult crop = requested(3, "com.android.camera.action.CROP");
		assertEquals(Uri.parse("content://media/7"), crop.intent.getData());
		assertEquals(80, crop.intent.getIntExtra("outputX", 0));
		Bitmap avatar = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		// The bitmap from the "data" extra is handed on as PNG bytes, whose signature spells "PNG"
		// at offsets 1 to 3.
		assertEquals("PNG", new String((byte[]) ShadowPlatform.toGame.get(0), 1, 3));
	}

	@Test
	public void masterChannelCarriesBytesBothWays() throws Exception {
		// Port 0 picks a free port; the backlog is 1, on loopback only.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Sent before connecting, "lost" is dropped: the server's first bytes are "hello".
			PlatformAndroidImpl.sendMaster("lost".getBytes());
			PlatformAndroidImpl.connectMaster("127.0.0.1", server.getLocalPort());
			PlatformAndroidImpl.sendMaster("hello".getBytes());
			accept(server, "hello").getOutputStream().write("world".getBytes());
			awaitToGame("master world");
		}
	}

	@Test
	public void refusedConnectionEndsTheThread() throws Exception {
		// Closing the socket frees its port, so the connect is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		MasterThread master = new MasterThread("127.0.0.1", closed.getLocalPort());
		master.start();
		master.join(5000);
		assertFalse(master.isAlive());
		// The thread has ended, so send drops these bytes; the failure was already logged under
		// ServerThread.
		master.send("dropped".getBytes());
		assertFalse(ShadowLog.getLogsForTag("ServerThread").isEmpty());
	}

	@Test
	public void roomChannelClosesOnQuit() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			PlatformAndroidImpl.connectRoom("127.0.0.1", server.getLocalPort());
			PlatformAndroidImpl.sendRoom("ready".getBytes());
			Socket client = accept(server, "ready");
			client.getOutputStream().write("deal".getBytes());
			awaitToGame("room deal");
			PlatformAndroidImpl.quitRoom();
			shadowOf(Looper.getMainLooper()).idle();
			// -1 means end of stream: quitRoom made the channel close its socket.
			assertEquals(-1, client.getInputStream().read());
		}
	}
}
