/*
 * Flips the options panel's sound, music and notification switches off and then back on. After
 * each side, the test checks the sound pool's play count, the playing music, the scheduled alarms
 * and the saved UserData JSON. The audio is checked by reading private fields of libGDX's Android
 * audio and of Robolectric's SoundPool shadow through reflection.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.UserData;
import com.mibevex.wario.stage.OptionStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;

/** Job 3: the options' sound, music and notification switches act on the game and are saved. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	@Test
	public void switchesActAndAreSaved () throws Exception {
		Player player = new Player();
		ShadowAlarmManager alarms = shadowOf((AlarmManager)player.launcher.getSystemService(Context.ALARM_SERVICE));
		player.tap("btn_main_play");
		player.back();
		player.tap("btn_option");
		assertTrue(OptionStage.instance.isVisible());
		// Music is expected to play when the panel opens, so that turning it off can be seen.
		assertTrue(musicPlaying());

		// The buttons are named for the state they show, so tapping soundon turns sound off.
		player.tap("btn_pause_soundon");
		// The count is taken before the music tap, so any sound that tap made would show up as a
		// change.
		int played = soundsPlayed();
		player.tap("btn_pause_musicon");
		assertEquals("a button tap is silent with sound off", played, soundsPlayed());
		assertFalse(musicPlaying());

		// With notifications off, every alarm stays scheduled but is set to fire at
		// Long.MAX_VALUE, which means never.
		player.tap("btn_notification_on");
		assertFalse(alarms.getScheduledAlarms().isEmpty());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(Long.MAX_VALUE, alarm.getTriggerAtMs());
		}
		UserData saved = saved();
		assertFalse(saved.soundOn);
		assertFalse(saved.musicOn);
		assertFalse(saved.notify);

		player.tap("btn_notification_off");
		// Turning notifications back on gives at least one alarm a real trigger time.
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() < Long.MAX_VALUE));
		player.tap("btn_pause_soundoff");
		played = soundsPlayed();
		player.tap("btn_pause_musicoff");
		// With sound on again, a tap plays at least one sound.
		assertTrue(soundsPlayed() > played);
		assertTrue(musicPlaying());
		saved = saved();
		assertTrue(saved.soundOn);
		assertTrue(saved.musicOn);
		assertTrue(saved.notify);
	}

	/** The player's data as the next launch reads it (DataManager.initData). */
	private static UserData saved () {
		// Reads the same preferences file and key that the game writes its data under.
		return new Json().fromJson(UserData.class, Gdx.app.getPreferences("com.mibevex.wario.settings").getString("UserData"));
	}

	/**
	 * The field is read from Gdx.audio, which this cast treats as libGDX's DefaultAndroidAudio.
	 */
	private static Object audioField (String name) throws ReflectiveOperationException {
		Field field = DefaultAndroidAudio.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(Gdx.audio);
	}

	private static boolean musicPlaying () throws ReflectiveOperationException {
		for (Object music : (List<?>)audioField("musics")) {
			if (((Music)music).isPlaying()) return true;
		}
		return false;
	}

	private static int soundsPlayed () throws ReflectiveOperationException {
		// Shadow.extract gives Robolectric's shadow of the game's SoundPool, and the size of its
		// private playedSounds list counts every play.
		ShadowSoundPool pool = Shadow.extract(audioField("soundPool"));
		Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
		played.setAccessible(true);
		return ((List<?>)played.get(pool)).size();
	}
}
