/*
 * Drives the album through a simulated Player on Robolectric. It sets the guide step, grants item
 * 5001 and opens the album from the main menu. It then plays a photo's animation, checks the
 * locked-photo dialog, pages forward to the tenth page and back, and opens the shop from the +
 * button. Two helpers read the private arrow fields by reflection and search the stage tree for a
 * visible XflActor.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.stage.AlbumStage;
import com.mibevex.wario.stage.FlashStage;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.chapter.LockedPhotoStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the album's pages of photos, a photo's animation, a locked photo, the arrows and +. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	@Test
	public void photosPlayTheirLevelAndPagesTurn () throws Exception {
		Player player = new Player();
		DataManager.setGuideStep(16);
		DataManager.addItem(5001, 1); // the first failed photo, as the slot gives it
		player.tap("btn_main_play");
		player.tap("btn_close");
		player.tap("btn_album");
		assertTrue(AlbumStage.instance.isVisible());
		assertNotNull(player.find("1/10"));
		assertNotNull(player.find("1%"));

		player.tap("f1");
		assertTrue(FlashStage.instance.isVisible());
		// Opening one photo counts one browse in the saved data.
		assertEquals(1, Asset.data.browseTimes);
		// Playing means that a visible XflActor exists somewhere under the FlashStage root.
		assertTrue(playing(FlashStage.instance.getRoot()));
		player.tap(player.find("1/10"));
		assertFalse("a tap closes the animation", FlashStage.instance.isVisible());
		assertTrue(AlbumStage.instance.isVisible());

		player.tap("img_album_kuang"); // the frame of a photo not yet had
		assertTrue(LockedPhotoStage.instance.isVisible());
		player.tap("img_ok");
		assertFalse(LockedPhotoStage.instance.isVisible());

		player.tap("btn_fanye");
		// The game runs for half a second after each turn before the page label is looked up.
		player.phone.runFor(0.5f);
		assertNotNull(player.find("2/10"));
		// Eight more turns move from page 2 to page 10.
		for (int page = 3; page <= 10; page++) {
			player.tap(arrow(player, true));
			player.phone.runFor(0.5f);
		}
		assertNotNull(player.find("10/10"));
		assertFalse("no page after the tenth", arrow(player, true).isVisible());
		player.tap(arrow(player, false));
		player.phone.runFor(0.5f);
		assertNotNull(player.find("9/10"));

		player.tap("btn_jia");
		assertTrue(ShopStage.instance.isVisible());
		assertFalse(AlbumStage.instance.isVisible());
	}

	/** The right arrow (drawn as it is) or the left one (mirrored). */
	private static Actor arrow (Player player, boolean right) throws ReflectiveOperationException {
		// setAccessible lets reflection read the private field; if the field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		java.lang.reflect.Field field = AlbumStage.class.getDeclaredField(right ? "imgRight" : "imgLeft");
		field.setAccessible(true);
		return (Actor)field.get(AlbumStage.instance);
	}

	private static boolean playing (com.badlogic.gdx.scenes.scene2d.Group group) {
		for (Actor actor : group.getChildren()) {
			// The search is depth first and returns at the first visible XflActor.
			if (actor instanceof XflActor && actor.isVisible()) return true;
			if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group && playing((com.badlogic.gdx.scenes.scene2d.Group)actor)) return true;
		}
		return false;
	}
}
