/*
 * Base class of the Robolectric tests. It starts StandIns once per class and calls nameNetworks
 * before each test. It also fails any test whose background threads threw.
 */
package com.obmera.tweetsnoop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.obmera.tweetsnoop.stubs.StandIns;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** What the app's own threads threw: on a device, each would crash the app. */
	private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startStandIns() throws IOException {
		StandIns.start();
	}

	@Before
	public void nameNetworks() {
		StandIns.nameNetworks();
		crashes.clear();
		// The handler is installed after clearing the list, so an exception from a worker, which
		// would otherwise only end that thread, fails the test in noThreadCrashed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void noThreadCrashed() {
		assertTrue("crashed: " + crashes, crashes.isEmpty());
	}

	/** Lets the app's threads run and the main looper take what they post, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// There are at most 400 rounds of 25 ms, so about ten seconds pass before the final assert
		// fails with "timed out".
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The method returns null when no alert exists or the latest one has been dismissed, so a
		// wait on a message only matches a dialog that is still showing.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
