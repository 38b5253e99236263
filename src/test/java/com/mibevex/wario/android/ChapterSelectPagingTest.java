/*
 * Checks the chapter select's paging and what its cards show. Taps on the arrows at x 430 and x 50
 * and horizontal drags each move UIStage's chapter index by one card, and paging forward stops at
 * index 12. Card text is read from each card's Label children. A record set with
 * DataManager.updateScore then shows on chapter 1's card with its clear badge, while chapter 5's
 * card stays empty.
 */
package com.mibevex.wario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the chapter select pages by its arrows and by a drag, and each card shows its record and badges. */
@RunWith(RobolectricTestRunner.class)
public class ChapterSelectPagingTest {
	@Test
	public void cardsPageByArrowsAndDragAndShowRecordAndBadges () throws Exception {
		Player player = new Player();
		// With the tutorial finished, Play leads to the chapter select, and the chapter index
		// starts at 0.
		Chapters.skipTutorial();
		Chapters.openChapterSelect(player);
		UIStage ui = UIStage.instance;
		assertEquals(0, ui.getChapterIndex());

		player.phone.tap(430, 400); // right arrow
		player.phone.runFor(1);
		assertEquals(1, ui.getChapterIndex());
		player.phone.tap(430, 400);
		player.phone.runFor(1);
		assertEquals(2, ui.getChapterIndex());
		player.phone.tap(50, 400); // left arrow
		player.phone.runFor(1);
		assertEquals(1, ui.getChapterIndex());
		// A drag from right to left pages forward, as the right arrow does; the opposite drag
		// pages back.
		player.phone.drag(420, 400, 120, 400);
		player.phone.runFor(1);
		assertEquals(2, ui.getChapterIndex());
		player.phone.drag(120, 400, 420, 400);
		player.phone.runFor(1);
		assertEquals(1, ui.getChapterIndex());
		// Twelve taps from index 1 would reach 13, yet the index ends at 12, so taps past that
		// card leave the index where it is.
		for (int i = 0; i < 12; i++) {
			player.phone.tap(430, 400);
			player.phone.runFor(0.5f);
		}
		assertEquals(12, ui.getChapterIndex());
		// A drag still pages back from the card where the arrows stop.
		player.phone.drag(120, 400, 420, 400);
		player.phone.runFor(1);
		assertEquals(11, ui.getChapterIndex());

		// Children 0 and 4 of the chapter pane are the cards of chapters 1 and 5.
		Group card1 = Chapters.card(0), card5 = Chapters.card(4);
		assertEquals("BEST RECORD: 0", text(card1, "BEST RECORD"));
		assertFalse(Chapters.shows(card1, "img_clear"));
		// With no records, chapter 1's card shows the new badge and chapter 2's card does not.
		assertTrue(Chapters.shows(card1, "img_new2"));
		assertFalse(Chapters.shows(Chapters.card(1), "img_new2"));
		// Chapter 1's row of records at the easy difficulty; chapter 5 shares the row at normal.
		DataManager.updateScore(0, 0, 1234);
		// Frames are run so the cards show the new score before they are read.
		player.phone.runFor(0.2f);
		assertEquals("BEST RECORD: 1234", text(card1, "BEST RECORD"));
		assertTrue(Chapters.shows(card1, "img_clear"));
		// Chapter 5's card stays at 0 and uncleared, so the easy-difficulty entry in the shared
		// row is not shown on it.
		assertEquals("BEST RECORD: 0", text(card5, "BEST RECORD"));
		assertFalse(Chapters.shows(card5, "img_clear"));
	}

	/**
	 * Returns the full text of the first direct Label child whose text starts with the prefix, or
	 * null if there is none; nested groups are not searched.
	 */
	private static String text (Group card, String start) {
		for (Actor actor : card.getChildren()) {
			if (actor instanceof Label && ((Label)actor).getText().toString().startsWith(start)) {
				return ((Label)actor).getText().toString();
			}
		}
		return null;
	}
}
