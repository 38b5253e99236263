/*
 * First-chapter variant of the card. It tints the base backgrounds, adds the chapter picture with
 * the clear and new markers and lock overlay above it, and plays a title animation. A tap on the
 * picture opens the prop stage like the start button does, and its updateScore greys the picture
 * and chapter background while the chapter is locked.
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

public class ChapterSelect1 extends ChapterSelect {
    private Image imgChapter;
    private XflActor xflTitle;

    public ChapterSelect1(int difficulty, int index) {
        super(difficulty, index);
        init();
    }

    private void init() {
        imgBgSelect.setColor(Color.valueOf("D8E8CEFF"));
        imgBgChapter.setColor(Color.valueOf("78B25BFF"));
        imgIndex.setColor(Color.valueOf("9BB59AFF"));
        lbIndex.setColor(Color.valueOf("4E5E4DFF"));

        imgChapter = WSUtil.createImage("img_chapter1");
        imgChapter.setPosition(getWidth() / 2f - imgChapter.getWidth() / 2f, 135);

        // Added after imgChapter so the markers and lock overlay draw on top of it.
        addActor(imgChapter);
        addActor(imgClear);
        addActor(imgNew);

        // Names the previous chapter; e.g. index 3 gives Complete Chapter 2.
        lbContent1.setText("Complete Chapter " + (index - 1));
        addActor(gpLocked);

        xflTitle = new XflActor("xfl/title1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 118f * 2, 102f, 2);
        xflTitle.setSize(480, 200);
        xflTitle.setPosition(getWidth() / 2f - xflTitle.getWidth() / 2f - 16f, WIDTH - 24f);
        xflTitle.play();
        xflTitle.setTouchable(Touchable.disabled);
        addActor(xflTitle);

        imgChapter.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    if (!UIStage.instance.pane.isDragged()) {
                        showPropStage();
                        super.touchUp(event, x, y, pointer, button);
                    }
                }
            }
        });

        // First refresh, run here because the override needs imgChapter, which does not yet exist
        // while the base constructor runs.
        updateScore();
    }

    @Override
    public void updateScore() {
        super.updateScore();

        if (Asset.data.unlock[index]) {
            imgChapter.setColor(Color.WHITE);
            // setColor copies into the actor's own Color, so changing alpha here leaves
            // Color.WHITE untouched.
            imgChapter.getColor().a = 1f;
            imgBgChapter.setColor(Color.valueOf("78B25BFF"));
        }
        else {
            imgChapter.setColor(Color.BLACK);
            imgChapter.getColor().a = 0.2f;
            imgBgChapter.setColor(Color.valueOf("858585FF"));
        }
    }
}
