/*
 * Loads each table the game reads from the shipped assets, and checks one lookup per table through
 * the accessor the game calls. It then checks the values that divisions and random draws depend
 * on: slot rates, special-offer items, the daily-task count and the implicit rules.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import config.com.doodle.wario.excel.entity.ImplicitRulesBean;
import config.com.doodle.wario.excel.entity.SlotBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Before
	public void setUp() {
		// The game reads its tables through Gdx.files.internal, here backed by the shipped assets.
		Gdx.files = new DefaultAndroidFiles(RuntimeEnvironment.getApplication().getAssets(), RuntimeEnvironment.getApplication(), false);
	}

	@Test
	public void everyTableAnswersALookupTheGameMakes() {
		assertTrue(Level.getInstance().getLevelBean(117).isIfBoss());
		assertFalse(Level.getInstance().getLevelBean(116).isIfBoss());
		// IdMap converts both ways between numeric ids and their string names.
		assertEquals(2004, IdMap.getIntID("endless_life_30m"));
		assertEquals("f1", IdMap.getStringID(5001));
		assertTrue(Notify.getInstance().getNotifyBean(3).getNotifyText().length() > 0);
		assertEquals(15, MainGuide.getInstance().getMainGuideBean(15).getStep());
		assertEquals(12, MainAchieve.getInstance().getMainAchieveBean(12).getCount());
		assertTrue(Achieve.getInstance().getAchieveBean(1).getAchieveContent().contains("%d"));
		assertEquals(6, Buck.getInstance().getBuckBean(6).getId());
		assertEquals(2004, Shop.getInstance().getItemBeanByOrder(6).getItemID());
		assertTrue(DailyBonus.getInstance().getDailyBean(7).getRewardCount() > 0);
		assertTrue(GameGuide.getInstance().getGameGuideBean(37).getTipText().length() > 0);
		// A delta of 0 requires the parsed float to equal the literal exactly.
		assertEquals(0.6f, SoundEffect.getInstance().getVolume("fx_bomb_cici.ogg"), 0f);
		assertEquals(4.99f, Special.getInstance().getPrice(1), 0f);
		assertEquals("img_L13_lu", Track.getInstance().getList(3).get(0).getName());
	}

	@Test
	public void valuesTheGameDividesByOrDrawsFromAreUsable() {
		int[] itemIDs = new int[3];
		int[] itemNums = new int[3];
		// getItems fills the caller's two arrays of three.
		Special.getInstance().getItems(itemIDs, itemNums);
		for (int i = 0; i < 3; i++) {
			// Each of the offer's three items must map to a name other than the string "null".
			assertNotEquals("null", IdMap.getStringID(itemIDs[i]));
		}
		int rates = 0;
		boolean hasFirstPrize = false;
		// Slot prizes are drawn by rate, so the rates must sum above 0, and item 5001 must be
		// among them.
		for (SlotBean bean : Slot.getInstance().getList()) {
			rates += bean.getRate();
			hasFirstPrize |= bean.getItemId() == 5001;
		}
		assertTrue(rates > 0 && hasFirstPrize);
		// Three distinct daily tasks are drawn from ids 1..N.
		assertTrue(Achieve.getInstance().getAchieveNum() >= 3);
		ImplicitRulesBean rules = ImplicitRules.getBean();
		// One positive product stands in for four checks: a zero in any factor makes it 0.
		assertTrue(rules.getMaxDegrees(1) * rules.getEnemySpeed(2) * rules.getWindSpeed(3) * rules.getUnlockChapter() > 0);
		assertTrue(rules.getRunCount(3) >= 2 && rules.getStandCount(1) >= 2 && rules.getMineCount(1) >= 2);
	}
}
