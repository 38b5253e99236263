package com.mibevex.wario.android;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.android.device.Phone;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.WSStage;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * A player for the job tests: launches AndroidLauncher as the start command does, waits for the
 * main menu, and taps what the screen shows, found by region name or label text.
 */
public class Player {
	public final AndroidLauncher launcher;
	public final Phone phone;
	private long downTime;

	public Player () throws Exception {
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		phone = new Phone(launcher);
		if (!phone.runUntil(() -> WarioGame.game.currentScreen == WarioGame.game.mainScreen, 120)) {
			throw new AssertionError("the main menu did not show");
		}
		phone.runFor(0.5f);
	}

	/** The topmost visible actor of the current screen showing this region or label text, or null. */
	public Actor find (String name) throws ReflectiveOperationException {
		Actor found = null;
		for (String list : new String[] {"gameStages", "stages"}) {
			Field field = WSScreen.class.getDeclaredField(list);
			field.setAccessible(true);
			for (Object stage : (Array<?>)field.get(WarioGame.game.currentScreen)) {
				if (stage != null && ((WSStage)stage).isVisible()) {
					for (Actor actor : ((Stage)stage).getActors()) {
						Actor match = find(actor, name);
						if (match != null) found = match;
					}
				}
			}
		}
		return found;
	}

	private static Actor find (Actor actor, String name) {
		if (!actor.isVisible()) return null;
		Actor found = null;
		if (actor instanceof Image && name.equals(Start.region(((Image)actor).getDrawable()))
			|| actor instanceof Label && name.contentEquals(((Label)actor).getText())) {
			found = actor;
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group)actor).getChildren()) {
				Actor match = find(child, name);
				if (match != null) found = match;
			}
		}
		return found;
	}

	/** Taps the centre of what shows this region or text, then gives the game half a second. */
	public void tap (String name) throws ReflectiveOperationException {
		Actor actor = find(name);
		if (actor == null) throw new AssertionError(name + " is not on the screen");
		tap(actor);
	}

	public void tap (Actor actor) {
		Vector2 centre = screenCentre(actor);
		phone.tap(Math.round(centre.x), Math.round(centre.y));
		phone.runFor(0.5f);
	}

	/** The screen point at an actor's centre. */
	public static Vector2 screenCentre (Actor actor) {
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(centre);
	}

	public void back () {
		phone.back();
		phone.runFor(0.5f);
	}

	/** Puts a finger down at a screen point and keeps it there for one frame; moveTo and release go on with it. */
	public void press (int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void moveTo (int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void release (int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch (int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		((AndroidGraphics)launcher.getGraphics()).getView().dispatchTouchEvent(event);
		event.recycle();
		phone.frame();
	}
}
