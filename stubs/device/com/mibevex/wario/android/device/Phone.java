/*
 * Stands in for the phone around the game: its GL thread, touch screen and back key. Robolectric
 * runs the activity on its main looper but starts no GL thread, so this does the GL thread's part
 * on the main thread: the surface (480x800, OpenGL ES 2.0 stand-in) is made once, which creates the
 * game, then each frame idles the main looper for the time since the last frame, so posted
 * handlers run, and draws a frame, paced at 60 frames a second. Touches go to the backend's own
 * view as MotionEvents and the back key as KeyEvents, so libGDX's AndroidInput queues them and the
 * next frame hands them to the game. A pause that waits for the GL thread runs beside a second
 * thread that draws frames.
 */
package com.mibevex.wario.android.device;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	private static final long FRAME_NANOS = 1000000000L / 60;
	/** Touch moves sent for one drag. */
	private static final int DRAG_STEPS = 10;

	private final AndroidGraphics graphics;
	private final GL10 gl;
	private long lastFrame;
	private long downTime;

	/** Makes the surface of the launched game's view, which creates the game. */
	public Phone (AndroidApplication application) throws ReflectiveOperationException {
		MusicInfo.install();
		graphics = (AndroidGraphics)application.getGraphics();
		Object standIn = StandInGL.create();
		gl = (GL10)standIn;
		graphics.setGL20((GL20)standIn);
		// onSurfaceCreated less its EGL calls: setupGL reads the GL version from the surface's GL.
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, gl);
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
		lastFrame = System.nanoTime();
	}

	public void frame () {
		long elapsed = System.nanoTime() - lastFrame;
		if (elapsed < FRAME_NANOS) {
			try {
				Thread.sleep((FRAME_NANOS - elapsed) / 1000000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
		lastFrame = now;
		graphics.onDrawFrame(gl);
	}

	public void runFor (float seconds) {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		do {
			frame();
		} while (System.nanoTime() < end);
	}

	/** Runs frames until done answers true or the seconds are over; answers done's last answer. */
	public boolean runUntil (BooleanSupplier done, float seconds) {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) return false;
			frame();
		}
		return true;
	}

	/**
	 * Runs an activity step while a second thread draws frames as the GL thread does: a finishing
	 * activity's pause waits until the GL thread has disposed the game.
	 */
	public void whileDrawing (Runnable step) throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				graphics.onDrawFrame(gl);
				try {
					Thread.sleep(FRAME_NANOS / 1000000);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		glThread.start();
		step.run();
		done.set(true);
		glThread.join();
	}

	public void tap (int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void drag (int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= DRAG_STEPS; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / DRAG_STEPS, y1 + (y2 - y1) * i / DRAG_STEPS);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void back () {
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		frame();
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		frame();
	}

	private View view () {
		return graphics.getView();
	}

	private void touch (int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	private void key (int action, int keyCode) {
		long now = SystemClock.uptimeMillis();
		view().dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0));
	}
}
