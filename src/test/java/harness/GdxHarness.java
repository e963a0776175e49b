package harness;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Runs a game in a real LWJGL3 window (under Xvfb in CI) on a thread of its own, one game per
 * test JVM, and lets a test act on the render thread, wait for frames and send input the way the
 * window would. Surefire runs every test class in its own JVM, in a fresh folder under target/.
 */
public final class GdxHarness {
	private static volatile long frames;
	private static volatile boolean disposed;
	private static final AtomicReference<Throwable> failure = new AtomicReference<>();

	private GdxHarness() {
	}

	/** Empties the test's working folder (local files and, as user.home, the preferences). */
	private static void clearRunFolder() {
		File dir = new File("").getAbsoluteFile();
		if (!dir.getPath().contains(File.separator + "target" + File.separator)) {
			throw new IllegalStateException("tests must run in a folder under target/: " + dir);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Starts the game as its launcher would and waits for its first frames. */
	public static void start(ApplicationListener game, Lwjgl3ApplicationConfiguration config) {
		clearRunFolder();
		ApplicationListener counting = new ApplicationListener() {
			public void create() {
				guard(game::create);
			}

			public void resize(int width, int height) {
				guard(() -> game.resize(width, height));
			}

			public void render() {
				guard(game::render);
				frames++;
			}

			public void pause() {
				guard(game::pause);
			}

			public void resume() {
				guard(game::resume);
			}

			public void dispose() {
				disposed = true;
				guard(game::dispose);
			}
		};
		Thread thread = new Thread(() -> {
			try {
				new Lwjgl3Application(counting, config);
			} catch (Throwable t) {
				failure.compareAndSet(null, t);
			}
		}, "game");
		thread.setDaemon(true);
		thread.start();
		waitUntil("first frames", 30, () -> frames > 2);
	}

	private static void guard(Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			failure.compareAndSet(null, t);
			throw t;
		}
	}

	private static void check() {
		Throwable t = failure.get();
		if (t != null) {
			throw new AssertionError("the game failed", t);
		}
	}

	/** Runs this on the render thread and returns its result. */
	public static <T> T call(Callable<T> task) {
		check();
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<Object> result = new AtomicReference<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.set(task.call());
			} catch (Throwable t) {
				result.set(t);
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(30, TimeUnit.SECONDS)) {
				check();
				fail("the render thread did not run the task");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		Object r = result.get();
		if (r instanceof Throwable) {
			throw new AssertionError("task failed on the render thread", (Throwable) r);
		}
		@SuppressWarnings("unchecked")
		T t = (T) r;
		return t;
	}

	public static void run(Runnable task) {
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Waits until this many more frames have been rendered. */
	public static void frames(int count) {
		long target = frames + count;
		waitUntil(count + " frames", 30, () -> frames >= target);
	}

	/** Waits for a condition, checked on the render thread, for at most this many seconds. */
	public static void waitUntil(String what, double seconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (true) {
			check();
			if (Gdx.app != null && frames > 0 ? call(condition::getAsBoolean) : false) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static boolean isDisposed() {
		return disposed;
	}

	private static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/** Presses and releases at this point of the stage, sent through the game's input processor. */
	public static void tap(Stage stage, float x, float y) {
		touch(stage, x, y, true);
		frames(1);
		touch(stage, x, y, false);
		frames(2);
	}

	/** Presses (down) or releases at this point of the stage. */
	public static void touch(Stage stage, float x, float y, boolean down) {
		run(() -> {
			Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
			if (down) {
				input().touchDown((int) p.x, (int) p.y, 0, Buttons.LEFT);
			} else {
				input().touchUp((int) p.x, (int) p.y, 0, Buttons.LEFT);
			}
		});
	}

	/** Drags the pressed pointer to this point of the stage. */
	public static void drag(Stage stage, float x, float y) {
		run(() -> {
			Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
			input().touchDragged((int) p.x, (int) p.y, 0);
		});
	}

	/** Presses and releases a key, sent through the game's input processor. */
	public static void key(int keycode) {
		run(() -> input().keyDown(keycode));
		run(() -> input().keyUp(keycode));
		frames(2);
	}
}
