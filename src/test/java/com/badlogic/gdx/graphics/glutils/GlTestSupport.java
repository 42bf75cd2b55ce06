/*
 * Starts a hidden LWJGL3 application on its own thread and runs the check inside create, where the
 * GL context is current. Any failure is recorded, and the calling test waits on a latch and then
 * rethrows what the GL thread caught.
 */
package com.badlogic.gdx.graphics.glutils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs a check once on the GL thread of a hidden LWJGL3 window of the game's size, then closes the window. */
public final class GlTestSupport {
	public interface GlCheck {
		void run () throws Exception;
	}

	static final String VERTEX = "attribute vec4 a_position;\nvoid main () {\n  gl_Position = a_position;\n}\n";
	static final String FRAGMENT = "void main () {\n  gl_FragColor = vec4(1.0);\n}\n";

	private GlTestSupport () {
	}

	public static void runOnGl (boolean gl30, GlCheck check) throws Throwable {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(450, 800);
		config.setInitialVisible(false);
		config.disableAudio(true);
		// 3.0 keeps a context in which GLSL without a #version line still compiles.
		if (gl30) config.setOpenGLEmulation(Lwjgl3ApplicationConfiguration.GLEmulation.GL30, 3, 0);
		// The Lwjgl3Application constructor runs its loop until exit, so it gets a thread of its
		// own.
		Thread thread = new Thread(() -> {
			try {
				new Lwjgl3Application(new ApplicationAdapter() {
					@Override
					public void create () {
						try {
							check.run();
						} catch (Throwable t) {
							failure.set(t);
						} finally {
							// The latch is released before exit, so the waiting test moves on even
							// while the window shuts down.
							done.countDown();
							Gdx.app.exit();
						}
					}
				}, config);
			} catch (Throwable t) {
				// compareAndSet keeps a failure already recorded in create; this catch takes
				// errors from starting or running the application.
				failure.compareAndSet(null, t);
				done.countDown();
			}
		}, "gl-test");
		thread.start();
		assertTrue(done.await(60, TimeUnit.SECONDS), "GL check did not finish");
		// Waits at most 30 seconds for the window to close before rethrowing on the test thread.
		thread.join(30000);
		if (failure.get() != null) throw failure.get();
	}
}
