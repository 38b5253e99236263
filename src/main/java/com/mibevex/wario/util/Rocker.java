/*
 * On-screen joystick: a small disk follows the first pointer inside a big disk, and the listener
 * receives the disk's offset from its rest position divided by the allowed travel. The group takes
 * the big disk's size, and the small disk starts centred in it. Drag steps are measured from
 * gameStage.touch rather than from the listener's own coordinates. Releasing snaps the disk back
 * and calls outControl. The RockerListener must be set before the first drag or release.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mibevex.wario.stage.GameStage;

public class Rocker extends Group {
    private Vector2 center;
    private float oldX;
    private float oldY;
    private Actor smallDisk;
    private Actor bigDisk;
    private float initialX;
    private float initialY;
    private RockerListener rockerListener;
    private GameStage gameStage;
    private float bigRadius;
    private float smallRadius;
    /**
     * Attached to the small disk, so only touches that start on that disk steer the joystick.
     */
    private ClickListener listener = new ClickListener() {

        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Extra fingers are claimed but otherwise ignored, so they never move the disk.
            if (pointer > 0) {
                return true;
            }
            // Stores the start point, so the first drag moves by the difference from it.
            oldX = gameStage.touch.x;
            oldY = gameStage.touch.y;
            return super.touchDown(event, x, y, pointer, button);
        }

        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (pointer <= 0) {
                float touchX = gameStage.touch.x;
                float touchY = gameStage.touch.y;

                // The disk moves only if it stays within bigRadius - smallRadius of its rest
                // position. A step that fails is dropped whole, not clamped.
                if (Math.pow((smallDisk.getX() - initialX + (touchX - oldX)), 2)
                        + Math.pow((smallDisk.getY() - initialY + (touchY - oldY)), 2) <= Math
                        .pow((bigRadius - smallRadius), 2)) {
                    smallDisk.moveBy((touchX - oldX), (touchY - oldY));
                }
                // Reports only while the disk is at least minDistance from rest, which leaves a
                // dead zone around the centre. The report repeats on every drag event outside that
                // zone.
                if (Math.pow((smallDisk.getX() - initialX), 2)
                        + Math.pow((smallDisk.getY() - initialY), 2) >= Math
                        .pow(minDistance, 2)) {
                    // Each value is an offset divided by bigRadius - smallRadius, so each lies
                    // between -1 and 1. With a travel of 40 and the disk at (20, 0) from rest, it
                    // sends (0.5, 0).
                    rockerListener.operate((smallDisk.getX() - initialX)
                            / (bigRadius - smallRadius), (smallDisk.getY() - initialY)
                            / (bigRadius - smallRadius));
                }

                // Updated even when the step was rejected, so the next step is measured from the
                // finger, not from where the disk stopped.
                oldX = touchX;
                oldY = touchY;

                super.touchDragged(event, x, y, pointer);
            }

        }


        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer <= 0) {
                // Resets first, so the disk is already back at rest when outControl runs.
                reset();
                rockerListener.outControl();
                super.touchUp(event, x, y, pointer, button);
            }
        }

    };

    private float minDistance;

    public Rocker(Actor bigDisk, Actor smallDisk, float bigRadius,
                  float smallRadius, float minDistance, GameStage gameStage) {
        this.bigDisk = bigDisk;
        this.smallDisk = smallDisk;
        this.bigRadius = bigRadius;
        this.smallRadius = smallRadius;
        this.minDistance = minDistance;
        this.gameStage = gameStage;
        center = new Vector2(getX() + getOriginX(), getY() + getOriginY());
        smallDisk.addListener(listener);
        setSize(bigDisk.getWidth(), bigDisk.getHeight());
        bigDisk.setPosition(0, 0);
        // Rest position is the small disk's lower left corner when centred. For example, a
        // 200-wide group and a 60-wide disk give 70.
        initialX = this.getWidth() / 2 - smallDisk.getWidth() / 2;
        initialY = this.getHeight() / 2 - smallDisk.getHeight() / 2;
        smallDisk.setPosition(initialX, initialY);

        this.addActor(bigDisk);
        this.addActor(smallDisk);

    }

    public void reset() {
        smallDisk.setPosition(initialX, initialY);
    }

    public void setRockerListener(RockerListener rockerListener) {
        this.rockerListener = rockerListener;
    }

    public interface RockerListener {
        public void operate(float dirX, float dirY);

        public void outControl();
    }
}
