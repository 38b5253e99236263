/*
 * Horizontal pager that lays a list of groups side by side and lets the user drag them, or step
 * through them with prev and next. Pages sit one page width plus twice the interval apart,
 * starting at standardX. Every move goes through shiftX, which refuses steps past the first or
 * last page and then calls updateUI to fade and shrink each page by its distance from standardX.
 * On release a FlickAction snaps the nearest page onto standardX, while prev and next start a
 * timed slide that act advances. Both end by calling updateCurNum, so the scroll listener has to
 * be set before either can finish.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * 关卡选择页的滚动panel，实现甩动翻页功能
 */
public class ChapterPane extends Group {
    private static final float SWITCH_TIME = 0.3f;
    /**
     * Pages in left-to-right order. The first page's width serves as the width of every page.
     */
    private Array<Group> gpList = new Array<Group>();
    /**
     * currentX and currentY hold the last pointer position, so each drag event moves by the
     * difference since the previous event.
     */
    private float currentX;
    private float standardX;
    private float currentY;
    /**
     * Where the current touch began; used to decide whether the touch became a drag.
     */
    private float downX;
    private float downY;
    private float standardWidth;
    /**
     * Index of the page meant to sit at standardX. It is set by prev, next and FlickAction.begin.
     */
    private int currentNum;
    // 拖动距离的缩放比例
    private float ratio;
    /**
     * Half of the gap between neighbouring pages; the full gap is twice this value.
     */
    private float interval;
    /**
     * usedTime, distance and isSwitch describe the slide started by prev or next and advanced
     * frame by frame in act.
     */
    private float usedTime = 0;
    private float distance;
    private boolean isSwitch = false;
    private ClickListener listener = new ClickListener() {
        public void touchDragged(InputEvent event, float x, float y,
                                 int pointer) {
            if (pointer <= 0) {
                float offsetX = x - currentX;
                float offsetY = y - currentY;
                currentX = x;
                currentY = y;
                shift(offsetX * ratio, offsetY * ratio);
                // A touch counts as a drag once it is more than 20 units from its start, since 20
                // squared is 400. A move of (12, 16) is exactly 20 and does not count yet.
                if ((x - downX) * (x - downX) + (y - downY) * (y - downY) > 400) {
                    isDragged = true;
                }
                super.touchDragged(event, x, y, pointer);
            }
        }

        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            if (pointer == 0) {
                currentX = x;
                currentY = y;
                downX = x;
                downY = y;
            }
            // Stops any FlickAction still running, so the finger takes over the pages from where
            // they are.
            clearActions();
            return super.touchDown(event, x, y, pointer, button);
        }

        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            // Every release, from any pointer, starts a snap to the nearest page.
            addAction(new FlickAction());
            isDragged = false;
            super.touchUp(event, x, y, pointer, button);
        }
    };
    private ChapterScrollListener chapterScrollListener;
    /**
     * Cleared on every release; isDragged() exposes it so a swipe can be told apart from a tap.
     */
    private boolean isDragged = false;

    /**
     * @param gpList        滚动列表
     * @param width         panel宽度
     * @param height        panel高度
     * @param standardX     当前页所在的X值
     * @param ratio         拖动距离的缩放比例
     * @param interval      页与页之间的间隔
     */
    public ChapterPane(Array<Group> gpList, float width, float height,
                       float standardX, float ratio, float interval) {
        this.gpList = gpList;
        this.standardX = standardX;
        this.ratio = ratio;
        this.interval = interval;
        // gpList needs at least one page, since the first page supplies the standard width.
        this.standardWidth = gpList.get(0).getWidth();
        setSize(width, height);
        addListener(listener);
        init();
    }

    private void init() {
        for (int i = 0; i < gpList.size; i++) {
            Group item = gpList.get(i);
            this.addActor(item);
            setItemPos(item, i);
        }
        updateUI();
    }

    public boolean isDragged() {
        return isDragged;
    }

    private void setItemPos(Group gpItem, int i) {
        // With standardX 40, page width 400 and interval 20, the pages start at x = 40, 480 and
        // 920.
        gpItem.setPosition(standardX + (standardWidth + interval * 2) * i, 0);
    }

    private void shift(float offsetX, float offsetY) {
        shiftX(offsetX);
    }

    private void shiftX(float distance) {
        // The move is allowed only in two cases. Moving right needs the first page left of
        // standardX and must keep it less than half a page past standardX. Moving left needs the
        // last page right of standardX and must keep it more than half a page before standardX. A
        // disallowed step is dropped whole, not clamped.
        if ((gpList.get(0).getX() < standardX && distance > 0 && gpList.get(0)
                .getX()
                + distance < standardX + standardWidth / 2)
                || (gpList.get(gpList.size - 1).getX() > standardX
                && distance < 0 && gpList.get(gpList.size - 1).getX()
                + distance > standardX - standardWidth / 2)) {
            for (int i = 0; i < gpList.size; i++) {
                gpList.get(i).moveBy(distance, 0);
            }
            updateUI();
        }
    }

    /**
     * 向前滑动
     */
    public void prev() {
        if (currentNum != 0) {
            currentNum--;
            // The slide distance is the gap between the new current page and standardX, so the
            // page lands there even if a drag left the row off centre.
            moveDistance(standardX - gpList.get(currentNum).getX());
        }
    }

    /**
     * 向后滑动
     */
    public void next() {
        if (currentNum != gpList.size - 1) {
            currentNum++;
            moveDistance(standardX - gpList.get(currentNum).getX());
        }
    }

    /**
     * 翻页行进一定距离
     */
    private void moveDistance(float dis) {
        // Starts a slide from zero elapsed time; a slide that is still running is replaced.
        usedTime = 0;
        this.distance = dis;
        isSwitch = true;
    }

    public void act(float delta) {
        // This frame's slice of the switch time.
        float slice = delta;
        if (isSwitch) {
            // On the last frame the slice is cut to the time left, so the slices sum to
            // SWITCH_TIME and the total move equals distance. For example, usedTime 0.28 and delta
            // 0.05 give a slice of 0.02.
            if (usedTime + slice > SWITCH_TIME) {
                slice = SWITCH_TIME - usedTime;
                isSwitch = false;
                chapterScrollListener.updateCurNum();
            } else {
                usedTime += delta;
            }

            // Each frame moves distance times its share of the 0.3 s. shiftX can refuse a step, so
            // a slide that runs into an end stops short.
            shiftX(distance * slice / SWITCH_TIME);
        }
        super.act(delta);
    }

    /**
     * 调整翻转动作中的UI
     */
    private void updateUI() {
        for (int i = 0; i < gpList.size; i++) {
            Group item = gpList.get(i);
            float offset = gpList.get(i).getX() - standardX;
            // Pages within one page width of standardX fade and shrink linearly. At offset 0 they
            // have alpha 1 and scale 1, at half a page alpha 0.5 and scale 0.85, and at a full
            // page alpha 0 and scale 0.7. Pages farther away are made fully transparent.
            if (Math.abs(offset) <= standardWidth) {
                if (offset < 0) {
                    // The scale origin is put on the side facing standardX: interval beyond the
                    // right edge for pages on the left, interval inside the left edge for pages on
                    // the right. This makes pages shrink towards the centre page.
                    item.setOrigin(item.getWidth() + interval, item.getHeight()
                            / 2);
                } else {
                    item.setOrigin(interval, item.getHeight() / 2);
                }
                item.getColor().a = 1 - Math.abs(offset) / standardWidth;
                item.setScale(1 - 0.3f * Math.abs(offset) / standardWidth);
            } else {
                item.getColor().a = 0;
            }
        }
    }

    public void setChapterScrollListener(
            ChapterScrollListener chapterScrollListener) {
        this.chapterScrollListener = chapterScrollListener;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public interface ChapterScrollListener {
        public void updateCurNum();
    }

    /**
     * Snap animation lasting 0.25 s, added on each release.
     */
    class FlickAction extends TemporalAction {
        private static final float duration = 0.25f;
        private float totalLength;
        private float usedLength;
        private boolean leftOrUpForward = false;
        private boolean rightOrDownForward = false;


        public FlickAction() {
            super(duration);
        }

        @Override
        protected void begin() {
            usedLength = 0;
            rightOrDownForward = false;
            leftOrUpForward = false;
            for (int i = 0; i < gpList.size; i++) {
                // Picks the page within half a page plus interval of standardX, and the last match
                // wins if several qualify. It records which side that page is on and how far it
                // must travel.
                if (Math.abs(gpList.get(i).getX() - standardX) < standardWidth
                        / 2 + interval) {
                    currentNum = i;
                    totalLength = Math.abs(gpList.get(i).getX() - standardX);
                    if (gpList.get(i).getX() - standardX < 0) {
                        leftOrUpForward = true;
                    } else {
                        rightOrDownForward = true;
                    }
                }
            }
        }

        @Override
        protected void update(float percent) {
            // Moves by the growth in travelled length since the previous update, so the steps add
            // up to totalLength. A page left of standardX is pushed right, and one on the right is
            // pushed left.
            if (leftOrUpForward) {
                shiftX(totalLength * percent - usedLength);
                usedLength = totalLength * percent;
            } else if (rightOrDownForward) {
                shiftX(-(totalLength * percent - usedLength));
                usedLength = totalLength * percent;
            } else {
                // No page was near standardX, so the action ends at once.
                finish();
            }
        }

        @Override
        protected void end() {
            chapterScrollListener.updateCurNum();
        }
    }

}
