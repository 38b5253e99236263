/*
 * A singleton countdown overlay: after show(maxNum) it counts real elapsed time and fades and
 * scales one image per second from maxNum down to a "start" image. It plays a sound each time the
 * shown image changes and closes one second after reaching zero. Closing resumes play through
 * GameManager.continueGame. list holds "start" at index 0 and digits "1" to "5" at indices 1 to 5,
 * so an index equals the number it shows.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSUtil;

public class CountDownStage extends WSStage {
    public static CountDownStage instance;
    private Array<Image> list = new Array<Image>();
    private int maxNum;
    /**
     * Wall-clock milliseconds of the previous frame; elapsed time comes from
     * System.currentTimeMillis rather than from the delta passed to act.
     */
    private long lastTime;
    private float usedTime;
    private int curNum;

    private CountDownStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        maxNum = 3;
        usedTime = 0;
        disableBlack();
        init();
    }

    private void init() {
        list.clear();
        Image imgStart = WSUtil.createImage("start");
        addImage(imgStart);
        list.add(imgStart);
        for (int i = 1; i <= 5; i++) {
            Image image = WSUtil.createImage(String.valueOf(i));
            addImage(image);
            list.add(image);
        }
    }


    private void addImage(Image image) {
        image.setVisible(false);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setPosition((480 - image.getWidth()) / 2, (800 - image.getHeight()) / 2);
        addActor(image);
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null)
            instance = new CountDownStage(screen, viewport);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            long curTime = System.currentTimeMillis();
            usedTime += (curTime - lastTime)/1000F;
            lastTime = curTime;

            // num falls from maxNum toward -1; for example maxNum 3 and usedTime 0.4 give num 2.6.
            float num = maxNum - usedTime;
            showImage(num);
            // Closing waits until usedTime reaches maxNum + 1, so the "start" image gets its own
            // second; maxNum 3 closes after 4 seconds.
            if (usedTime >= maxNum + 1) {
                close();
            }
        }
    }

    private void showImage(float num) {
        // Values above 5 or at or below -1 leave the previous frame as it was, so a maxNum above 5
        // shows nothing until num drops to 5.
        if (num > (list.size - 1) || num <= -1) {
            return;
        }
        for (Image image : list) {
            image.setVisible(false);
        }
        // For num 2.6, up is 3 and down is 2, so image "3" shows with alpha 0.6 and scale 3 - 2.6
        // + 1 = 1.4; as num nears 2 it fades out while growing toward 2.
        int up = (int) Math.ceil(num);
        int down = (int) Math.floor(num);
        list.get(up).setVisible(true);
        list.get(up).getColor().a = num - down;
        if (up == 0) {
            // The "start" image uses num in (-1, 0]: num -0.5 gives scale 0.75 and alpha 0.5, so
            // it grows from 0.5 toward 1 while fading.
            list.get(up).setScale((up - num) * 0.5f + 0.5f);
        } else {
            list.get(up).setScale(up - num + 1f);
        }

        // show sets curNum to -1, so the first frame always plays a sound, and after that only a
        // change of image does.
        if (up != curNum) {
            playSound(up);
            curNum = up;
        }
    }

    /**
     * Resets the count for a new run; lastTime is taken now so the first act call adds only the
     * time since show.
     */
    public void show(int maxNum) {
        super.show();
        this.maxNum = maxNum;
        usedTime = 0;
        curNum = -1;
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void close() {
        // Any close, including the automatic one in act, resumes the game.
        super.close();
        GameManager.instance.continueGame();
    }

    @Override
    public boolean keyUp(int keyCode) {
        return true;
    }

    /**
     * Only values 0 to 3 have sounds, so images "4" and "5" are silent; nothing plays when
     * Asset.sound is null.
     */
    private void playSound(int i){
        if (Asset.sound == null) {
            return;
        }
        switch (i){
            case 0:
                Asset.sound.playSound("sound/fx_table_start.ogg");
                break;
            case 1:
                Asset.sound.playSound("sound/fx_start321_1.ogg");
                break;
            case 2:
                Asset.sound.playSound("sound/fx_start321_2.ogg");
                break;
            case 3:
                Asset.sound.playSound("sound/fx_start321_3.ogg");
                break;
            default:
                break;
        }
    }
}
