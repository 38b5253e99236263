/*
 * Tenth-chapter variant of the card with its own tints, chapter picture and title animation.
 * Otherwise it layers the markers and lock overlay the same way and greys the picture while the
 * chapter is locked.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.util.WSUtil;

public class ChapterSelect10 extends ChapterSelect {
    private Image imgChapter;
    private XflActor xflTitle;

    public ChapterSelect10(int difficulty, int index) {
        super(difficulty, index);
        init();
    }

    private void init() {
        imgBgSelect.setColor(Color.valueOf("E4C896FF"));
        imgBgChapter.setColor(Color.valueOf("60442EFF"));
        imgIndex.setColor(Color.valueOf("B09872FF"));
        lbIndex.setColor(Color.valueOf("796851FF"));

        imgChapter = WSUtil.createImage("img_chapter10");
        imgChapter.setPosition(getWidth() / 2f - imgChapter.getWidth() / 2f, 135);

        addActor(imgChapter);
        addActor(imgClear);
        addActor(imgNew);

        lbContent1.setText("Complete Chapter " + (index - 1));
        addActor(gpLocked);

        xflTitle = new XflActor("xfl/title10.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 118f * 2, 102f, 2);
        xflTitle.setSize(480, 200);
        // The title sits above the card at y = 304 + 92 = 396, shifted 2 units left of center.
        xflTitle.setPosition(getWidth() / 2f - xflTitle.getWidth() / 2f - 2f, WIDTH + 92f);
        xflTitle.play();
        // Made untouchable so the animation never catches taps meant for the card.
        xflTitle.setTouchable(Touchable.disabled);
        addActor(xflTitle);

        imgChapter.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Counts only the first pointer and skips taps that end a scroll drag; the
                // parent's touchUp runs only in that case.
                if (pointer <= 0) {
                    if (!UIStage.instance.pane.isDragged()) {
                        showPropStage();
                        super.touchUp(event, x, y, pointer, button);
                    }
                }
            }
        });

        // Needed here because the base never refreshes the card and the override reads imgChapter,
        // which is set only above.
        updateScore();
    }

    @Override
    public void updateScore() {
        super.updateScore();

        if (Asset.data.unlock[index]) {
            imgChapter.setColor(Color.WHITE);
            imgChapter.getColor().a = 1f;
            imgBgChapter.setColor(Color.valueOf("60442EFF"));
        }
        else {
            imgChapter.setColor(Color.BLACK);
            // Black at 0.2 alpha leaves a faint silhouette of a locked chapter; the actor's own
            // copy of the color changes, not Color.BLACK.
            imgChapter.getColor().a = 0.2f;
            imgBgChapter.setColor(Color.valueOf("858585FF"));
        }
    }
}
