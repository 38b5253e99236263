package com.mibevex.wario.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.gamecenter.Platform;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.android.device.Phone;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.WSStage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * The start command (README): Robolectric creates AndroidLauncher as Android does, the device
 * stand-ins (stubs/device) run frames until the loading screen hands over to the main menu, then
 * each line of standard input is one player action on the 480x800 screen, and the screen is
 * printed as text after each, with the requests that the game made of the phone. The game keeps
 * its state in statics, so it is launched once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final String COMMANDS = "tap X Y | drag X1 Y1 X2 Y2 | back | home | wait SECONDS";
	/** Time given to the game after a touch or key, so that what it starts shows. */
	private static final float SETTLE_SECONDS = 0.5f;
	private static final float LOADING_SECONDS = 120;
	/** Platform and store requests printed so far. */
	private int platformSeen, storeSeen;

	public static void main (String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The GL thread that GLSurfaceView starts never ends on its own.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play () throws Exception {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher launcher = controller.get();
		Phone phone = new Phone(launcher);
		phone.frame();
		print();
		if (!phone.runUntil(() -> WarioGame.game.currentScreen == WarioGame.game.mainScreen, LOADING_SECONDS)) {
			System.out.println("The main menu did not show within " + LOADING_SECONDS + " seconds.");
		}
		printRequests(launcher);
		print();
		System.out.println("Commands: " + COMMANDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].isEmpty()) {
					continue;
				} else if (words[0].equals("tap") && words.length == 3) {
					phone.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				} else if (words[0].equals("drag") && words.length == 5) {
					phone.drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
						Integer.parseInt(words[4]));
				} else if (words[0].equals("back") && words.length == 1) {
					phone.back();
				} else if (words[0].equals("home") && words.length == 1) {
					// The player leaves the game and comes back: Android pauses, then resumes the activity.
					controller.pause();
					phone.runFor(SETTLE_SECONDS);
					controller.resume();
				} else if (words[0].equals("wait") && words.length == 2) {
					phone.runFor(Float.parseFloat(words[1]));
				} else {
					System.out.println("Unknown command '" + line.trim() + "'; commands: " + COMMANDS);
					continue;
				}
			} catch (NumberFormatException e) {
				System.out.println("Not a number in '" + line.trim() + "'; commands: " + COMMANDS);
				continue;
			}
			if (!words[0].equals("wait")) phone.runFor(SETTLE_SECONDS);
			System.out.println("> " + line.trim());
			printRequests(launcher);
			if (launcher.isFinishing()) {
				// Android pauses the finishing activity, and libGDX's GL thread disposes the game.
				phone.whileDrawing(controller::pause);
				System.out.println("The game ended.");
				return;
			}
			if (words[0].equals("home")) printAlarms(launcher);
			print();
		}
	}

	/** One line for each request that the game made of the phone since the last call. */
	private void printRequests (AndroidLauncher launcher) throws IllegalAccessException {
		for (; platformSeen < Platform.requests.size(); platformSeen++) {
			int code = Platform.requests.get(platformSeen);
			String name = "code " + code;
			for (Field field : Platform.class.getFields()) {
				if (field.getType() == int.class && field.getInt(null) == code) name = field.getName();
			}
			System.out.println("request: platform " + name);
		}
		for (; storeSeen < launcher.store.requests.size(); storeSeen++) {
			System.out.println("request: store purchase of goods " + launcher.store.requests.get(storeSeen) + ", answered unpaid");
		}
		for (Intent intent; (intent = shadowOf(launcher).getNextStartedActivity()) != null;) {
			System.out.println("request: start activity " + intent.getAction() + " " + intent.getDataString());
		}
	}

	/** The notification alarms set on the phone, each with its notification id and time. */
	private static void printAlarms (AndroidLauncher launcher) {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager)launcher.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("extra_notification_id", -1);
			System.out.println("alarm: notification " + id + (alarm.triggerAtTime == Long.MAX_VALUE ? " never"
				: String.format(Locale.ROOT, " at %tF %<tT", alarm.triggerAtTime)));
		}
	}

	/** The visible stages of the current screen, their visible actors, and the player's coins and lives. */
	private static void print () throws IOException, ReflectiveOperationException {
		WSScreen screen = WarioGame.game.currentScreen;
		StringBuilder text = new StringBuilder();
		text.append("screen ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
		if (screen != null) {
			// gameStages draw first, then stages on top of them.
			for (String list : new String[] {"gameStages", "stages"}) {
				Field field = WSScreen.class.getDeclaredField(list);
				field.setAccessible(true);
				for (Object stage : (Array<?>)field.get(screen)) {
					if (stage != null && ((WSStage)stage).isVisible()) {
						text.append("stage ").append(name(stage.getClass())).append('\n');
						for (Actor actor : ((Stage)stage).getActors()) {
							print(actor, 1, text);
						}
					}
				}
			}
		}
		if (Asset.data == null) {
			text.append("player: no data yet\n");
		} else {
			boolean running = screen != null && screen == WarioGame.game.gameScreen && GameManager.instance != null;
			int lives = running ? GameManager.instance.getLives() : Asset.data.maxLive;
			text.append("player: coins ").append(Asset.data.coin).append(", lives ").append(lives).append('\n');
		}
		System.out.print(text);
		System.out.flush();
	}

	/**
	 * One line an actor: class, region or text, bounds as left,top width x height on the screen.
	 * An actor wholly off the screen is left out unless one of its children is on it.
	 */
	private static void print (Actor actor, int depth, StringBuilder text) {
		if (!actor.isVisible()) return;
		Vector2 corner = actor.localToStageCoordinates(new Vector2(0, actor.getHeight()));
		Vector2 other = actor.localToStageCoordinates(new Vector2(actor.getWidth(), 0));
		actor.getStage().stageToScreenCoordinates(corner);
		actor.getStage().stageToScreenCoordinates(other);
		int left = Math.round(Math.min(corner.x, other.x));
		int top = Math.round(Math.min(corner.y, other.y));
		int width = Math.round(Math.abs(other.x - corner.x));
		int height = Math.round(Math.abs(other.y - corner.y));
		StringBuilder children = new StringBuilder();
		if (actor instanceof Group) {
			for (Actor child : ((Group)actor).getChildren()) {
				print(child, depth + 1, children);
			}
		}
		boolean onScreen = left <= Phone.WIDTH && left + width >= 0 && top <= Phone.HEIGHT && top + height >= 0;
		if (!onScreen && children.length() == 0) return;
		for (int i = 0; i < depth; i++) {
			text.append("  ");
		}
		text.append(name(actor.getClass()));
		if (actor instanceof Image) {
			text.append(' ').append(region(((Image)actor).getDrawable()));
		} else if (actor instanceof Button && ((Button)actor).getStyle() != null) {
			text.append(' ').append(region(((Button)actor).getStyle().up));
		}
		if (actor instanceof Label) {
			text.append(" \"").append(((Label)actor).getText().toString().replace("\n", "\\n")).append('"');
		}
		text.append(String.format(Locale.ROOT, " at %d,%d %dx%d", left, top, width, height));
		if (actor.getColor().a < 1) text.append(String.format(Locale.ROOT, " alpha %.2f", actor.getColor().a));
		text.append('\n').append(children);
	}

	/** Anonymous classes go by the class they extend. */
	private static String name (Class<?> type) {
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		return type.getSimpleName();
	}

	static String region (Drawable drawable) {
		if (drawable instanceof TextureRegionDrawable
			&& ((TextureRegionDrawable)drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
			return ((TextureAtlas.AtlasRegion)((TextureRegionDrawable)drawable).getRegion()).name;
		}
		if (drawable instanceof SpriteDrawable && ((SpriteDrawable)drawable).getSprite() instanceof TextureAtlas.AtlasSprite) {
			return ((TextureAtlas.AtlasSprite)((SpriteDrawable)drawable).getSprite()).getAtlasRegion().name;
		}
		if (drawable instanceof NinePatchDrawable) return "(nine-patch)";
		return drawable == null ? "(none)" : "(" + name(drawable.getClass()) + ")";
	}
}
