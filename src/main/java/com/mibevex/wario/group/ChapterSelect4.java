/*
 * Builds one tile of the chapter selection list. init recolours the inherited actors, adds the
 * chapter image and a playing title animation from the flash atlas, and hooks a tap on the image
 * to showPropStage. The closing updateScore call makes the tile show the saved unlock state
 * straight away, using a full-colour image when unlocked and a dimmed one on a grey background
 * when locked.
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

public class ChapterSelect4 extends ChapterSelect {
    private Image imgChapter;
    private XflActor xflTitle;

    public ChapterSelect4(int difficulty, int index) {
        super(difficulty, index);
        // init runs after super so that the inherited actors it colours and adds already exist.
        init();
    }

    private void init() {
        imgBgSelect.setColor(Color.valueOf("D4C2B4FF"));
        imgBgChapter.setColor(Color.valueOf("B73907FF"));
        imgIndex.setColor(Color.valueOf("9E9084FF"));
        lbIndex.setColor(Color.valueOf("554E48FF"));
        imgChapter = WSUtil.createImage("img_chapter4");
        imgChapter.setPosition(getWidth()/2f - imgChapter.getWidth()/2f, 135);
        addActor(imgChapter);
        addActor(imgClear);
        addActor(imgNew);
        // With index 4 the text becomes "Complete Chapter 3".
        lbContent1.setText("Complete Chapter "+(index - 1));
        addActor(gpLocked);

        xflTitle = new XflActor("xfl/tltle4.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240f, 121f, 2);
        xflTitle.setSize(480, 200);
        // Unlike the other tiles, this title gets no extra x offset: the 480-wide box is exactly
        // centred, at y 320.
        xflTitle.setPosition(getWidth()/2f - 240, 320);
        xflTitle.play();
        // Disabling touch on the title keeps it from taking input that should reach the actors
        // beneath it.
        xflTitle.setTouchable(Touchable.disabled);

        addActor(xflTitle);

        imgChapter.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // A release that ends a drag of the stage's pane is treated as scrolling, not as a
                // tap.
                if (pointer>0 || UIStage.instance.pane.isDragged()) return;

                showPropStage();

                super.touchUp(event, x, y, pointer, button);
            }
        });

        updateScore();
    }


    public void updateScore(){
        // The superclass update runs before the colours below are applied, so these colours are
        // the ones left on screen.
        super.updateScore();

        if (Asset.data.unlock[index]){//解锁和上锁两种不用状态...
            imgChapter.setColor(Color.WHITE);
            // setColor copies Color.WHITE into the actor's colour, so changing alpha on the next
            // line leaves the shared constant unchanged.
            imgChapter.getColor().a = 1;
            imgBgChapter.setColor(Color.valueOf("B73907FF"));
        }else{
            imgChapter.setColor(Color.BLACK);
            imgChapter.getColor().a = 0.2f;
            imgBgChapter.setColor(Color.valueOf("858585FF"));
        }
    }
}
