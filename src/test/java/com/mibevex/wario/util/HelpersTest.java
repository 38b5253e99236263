package com.mibevex.wario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * The helpers under the levels and the text boxes, on input no player can set: the random numbers
 * a level draws, more of them than a level draws in a test's time, and the line breaks of a text
 * with a word longer than the line (the texts the screens wrap are the game's own).
 */
public class HelpersTest {
	@Test
	public void floatsKeepVaryingDrawAfterDraw () {
		WSRandom random = new WSRandom();
		Set<Float> later = new HashSet<Float>();
		for (int i = 0; i < 200; i++) {
			float value = random.nextFloat(0, 480);
			if (i >= 100) later.add(value);
		}
		assertTrue(later.size() + " values in the last 100 draws", later.size() > 90);
	}

	@Test
	public void aWordLongerThanTheLineIsBrokenWithEveryLetterKept () {
		assertEquals("abcdefghij", WSUtil.formatString("abcdefghij", 4).replace("\n", ""));
		assertEquals("abcdefghij", WSUtil.formatString("ab cdefghij", 4).replace("\n", ""));
		assertTrue(WSUtil.formatString("ab cdefghij", 4).startsWith("ab\n"));
	}
}
