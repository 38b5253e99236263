package com.mibevex.wario.android;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.stage.SpecialStage;
import com.mibevex.wario.stage.UIStage;

/** Helpers for the chapter job tests: reaching the chapter select and reading its cards. */
class Chapters {
	/** Sets the main guide past its last step, as a player who finished the tutorial has it. */
	static void skipTutorial () {
		DataManager.setGuideStep(16);
	}

	/** Taps Play on the main menu and closes the daily offer if it opens. */
	static void openChapterSelect (Player player) throws ReflectiveOperationException {
		player.tap("btn_main_play");
		if (SpecialStage.instance != null && SpecialStage.instance.isVisible()) player.back();
		if (!UIStage.instance.isVisible() || WarioGame.game.currentScreen != WarioGame.game.mainScreen) {
			throw new AssertionError("the chapter select did not show");
		}
	}

	/** The card of chapter index + 1 in the chapter pane. */
	static Group card (int index) {
		return (Group)UIStage.instance.pane.getChildren().get(index);
	}

	/** Whether a visible child of the group shows this region. */
	static boolean shows (Group group, String region) {
		for (Actor actor : group.getChildren()) {
			if (actor.isVisible() && actor instanceof Image && region.equals(Start.region(((Image)actor).getDrawable()))) {
				return true;
			}
			if (actor.isVisible() && actor instanceof Group && shows((Group)actor, region)) return true;
		}
		return false;
	}
}
