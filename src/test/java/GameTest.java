/*
 * Plays the game headless in MicroEmulator and checks it through the pixels of the off-screen
 * image M.I and the static fields of M. Because NAME_ASCENDING runs the tests in sequence, each
 * one relies on the screen and lander state the previous test left behind. Keys go straight to the
 * canvas M.T, and every check polls through await rather than sleeping a fixed time.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Walks a game in MicroEmulator, in order: each test starts where the one before it left off. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	/**
	 * Plain 24-bit RGB values, because pixel masks off alpha before comparing.
	 */
	static final int TITLE = 0x203080, MOON = 0x606060, END = 0x902020, GREEN = 0x0ef702, LANDER = 0xe0e0e0;

	static void start() throws InterruptedException {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
				"--rms", "memory", "--appclassloader", "system", "FW"});
		await(() -> M.I != null && pixel(120, 150) == TITLE);
		// Waiting for M.KC to read 0 after a tap of '5' shows that the game thread is taking keys
		// before any test depends on it.
		tap('5');
		await(() -> M.KC == 0);
		Thread.sleep(300);
	}

	/**
	 * Polls every 5 ms and fails with "timed out" once 20 seconds have passed.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		M.I.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/**
	 * The rectangle is half-open: x runs from x0 to x1 - 1, and y runs from y0 to y1 - 1.
	 */
	static int count(int colour, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (pixel(x, y) == colour) n++;
		return n;
	}

	static boolean briefing() {
		return pixel(5, 5) == 0 && count(GREEN, 20, 40, 200, 95) > 50;
	}

	static void tap(int key) {
		M.T.keyPressed(key);
		M.T.keyReleased(key);
	}

	/** Holds the key until done, then a little longer, and lets it go. */
	static void hold(int key, BooleanSupplier done) throws InterruptedException {
		M.T.keyPressed(key);
		await(done);
		Thread.sleep(200);
		M.T.keyReleased(key);
	}

	@Test
	public void a_titleStaysUntilStar() throws InterruptedException {
		start();
		assertEquals(TITLE, pixel(120, 150));
	}

	@Test
	public void b_starShowsBriefing() throws InterruptedException {
		tap('*');
		await(GameTest::briefing);
	}

	@Test
	public void c_starStartsFlightAndLanderFalls() throws InterruptedException {
		tap('*');
		await(() -> pixel(230, 150) == MOON && M.y > 50);
	}

	@Test
	public void d_sevenRaisesSpeedOneLowersIt() throws InterruptedException {
		hold('7', () -> M.speed >= 20);
		int speed = M.speed;
		hold('1', () -> M.speed < speed);
	}

	@Test
	public void e_keysSteerAndStopAtEdges() throws InterruptedException {
		// The lander is 49 by 51 pixels, so on a 240-pixel-wide screen its rightmost x is 191.
		int right = M.I.getWidth() - 49, bottom = M.I.getHeight() - 51;
		hold('6', () -> M.x == right);
		assertEquals(right, M.x);
		hold('4', () -> M.x == 0);
		assertEquals(0, M.x);
		hold('2', () -> M.y == 0);
		assertEquals(0, M.y);
		// At the top there must be no green in this strip, which makes the later count of more
		// than 20 mean the touchdown warning.
		assertEquals(0, count(GREEN, 30, 0, 230, 15));
		hold('8', () -> M.y == bottom);
		assertEquals(bottom, M.y);
	}

	@Test
	public void f_restingOnBottomWarnsOfTouchdownAlsoAfterPauseAndResume() throws Exception {
		await(() -> count(GREEN, 30, 0, 230, 15) > 20);
		MIDletBridge.getMIDletAccess(FW.fw).pauseApp();
		// FW.startApp returns at once for the running instance, so the flight should carry on with
		// the lander drawn whole.
		MIDletBridge.getMIDletAccess(FW.fw).startApp();
		Thread.sleep(300);
		await(() -> count(LANDER, M.x, M.y, M.x + 49, M.y + 51) == 49 * 51 && count(GREEN, 30, 0, 230, 15) > 20);
	}

	@Test
	public void g_starEndsFlightThenEndsMidlet() throws InterruptedException {
		tap('*');
		await(() -> pixel(120, 150) == END);
		tap('*');
		await(() -> MIDletBridge.getCurrentMIDlet() != FW.fw);
	}

	/** The first game has ended, so a second one can start without two threads polling its keys. */
	@Test
	public void h_softKeysStepOnAndExit() throws InterruptedException {
		start();
		// FW.commandAction treats every command except exitcmd as a tap of '*'.
		MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess().commandAction(M.dalecmd, M.T);
		await(GameTest::briefing);
		MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess().commandAction(M.exitcmd, M.T);
		await(() -> MIDletBridge.getCurrentMIDlet() != FW.fw);
	}
}
