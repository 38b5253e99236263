/*
 * A singleton overlay stage that flies an icon with a count label along a curved path from a start
 * point to an end point, showing "+n" for gains and "-n" for losses. addItem and subtractItem take
 * a group from the pool through getCollectItem and restyle it. addMoveAction then puts the group
 * on the stage at the start point and attaches a one-second BezierMoveAction. That action's end or
 * clear frees the group back to the pool, detaches it and drops the action from bezierActions, so
 * clearActions can cancel every flight still running. initInstance must run before instance is
 * used.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.WSUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

public class CollectAnimationLayer extends WSStage {
    public static CollectAnimationLayer instance;
    public final static String ADD = " +";
    public final static String SUBTRACT = " -";
    private Label lbFps, lbHeap;

    public final static float ANIMATION_DURATION = 1.0f;

    private Array<BezierMoveAction> bezierActions = new Array<BezierMoveAction>();
    private Array<Group> groups = new Array<Group>();
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private CollectAnimationLayer(WSScreen screen, Viewport viewport) {
        super(screen, viewport, false);
        bezierActions.clear();
        groups.clear();
        setVisible(true);
    }

    /**
     * Creates the singleton only on the first call; later calls keep the first screen and viewport
     * and ignore the new arguments.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null)
            instance = new CollectAnimationLayer(screen, viewport);
    }

    public void addItem(Vector2 startPos, Vector2 endPos, String stringID, int num) {
        doAddItem(startPos, endPos, stringID, num);
    }

    public void subtractItem(Vector2 startPos, Vector2 endPos, String stringID, int num) {
        doSubtract(startPos, endPos, stringID, num);
    }

    private void doAddItem(Vector2 startPos, Vector2 endPos, String stringID, int num) {
        // The group may be a reused one from the pool, so its label colour is set here every time
        // rather than trusted from a previous flight.
        Group group = getCollectItem(stringID, num, ADD);

        Label lb = group.findActor("label");
        lb.setColor(Color.valueOf("FFFFFFFF"));

        addMoveAction(group, startPos, endPos);
    }

    private void doSubtract(Vector2 startPos, Vector2 endPos, String stringID, int num) {
        Group group = getCollectItem(stringID, num, SUBTRACT);

        Label lb = group.findActor("label");
        // Subtractions tint the label actor red; doAddItem sets white again, so a pooled group
        // that last showed a loss does not come back red.
        lb.setColor(Color.valueOf("FF0000FF"));

        addMoveAction(group, startPos, endPos);
    }

    private void addMoveAction(Actor actor, Vector2 startPos, Vector2 endPos) {
        addActor(actor);
        Vector2 startScreenPos = new Vector2(startPos.x,startPos.y);
        // The control point is the midpoint of start and end, pushed 200 units down, so the path
        // bows below the straight line; for example start (0,0) and end (400,400) give (200,200),
        // then (200,0).
        Vector2 midPos = new Vector2(startScreenPos.x + (endPos.x - startScreenPos.x) / 2, startScreenPos.y + (endPos.y - startScreenPos.y) / 2);
        midPos.y -= 200;

        actor.setVisible(true);
        // The actor is placed at the start before the action is attached; the action itself is
        // only given the control point and the end point.
        actor.setPosition(startScreenPos.x, startScreenPos.y);
        BezierMoveAction bezierAction = createBezierMoveAction(midPos,endPos);
        actor.addAction(bezierAction);
        // Tracking every live action lets clearActions reach flights that have not finished yet.
        bezierActions.add(bezierAction);
    }
    private BezierMoveAction createBezierMoveAction(Vector2 midPos, Vector2 endPos) {
        BezierMoveAction bezierMoveAction = new BezierMoveAction() {
            @Override
            protected void begin() {
                super.begin();
            }

            @Override
            public void end() {
                super.end();
                // On normal completion the group goes back to the pool and leaves the stage;
                // removeValue with true matches by identity, so only this exact action is dropped.
                pool.free((Group) actor);
                actor.remove();
                bezierActions.removeValue(this, true);
            }

            @Override
            public void clear() {
                // A cancelled flight runs the same cleanup as a finished one, so clearing never
                // leaves a group stuck on screen or out of the pool.
                super.clear();
                pool.free((Group) actor);
                actor.remove();
                bezierActions.removeValue(this, true);
            }
        };
        bezierMoveAction.setBezierPoints(Arrays.asList(midPos, endPos));
        bezierMoveAction.setDuration(ANIMATION_DURATION);
        return bezierMoveAction;
    }
    /**
     * Pool that starts with room for 10 free groups; each new group holds an Image named "img" and
     * a Label named "label", and those names are how getCollectItem and the add/subtract methods
     * find the children again.
     */
    private Pool<Group> pool = new Pool<Group>(10) {
        @Override
        protected Group newObject() {
            Image img = new Image(Asset.atlas.findRegion("img_L9_eicon"));
            img.setName("img");

            Label label = WSUtil.createFntLabel(ADD+"1");
            label.setName("label");

            Group group = new Group();
            group.addActor(img);
            group.addActor(label);

            // The label starts just right of the icon; getCollectItem repositions it after setting
            // the real text.
            label.setPosition(img.getX() + img.getWidth(), img.getY());

            return group;
        }

        public void Group(Group object) {
            super.free(object);
            object.remove();
        }

        @Override
        public void free(Group object) {
            super.free(object);
            object.remove();
        }

    };

    /**
     * Restyles a pooled group for one flight: the scale goes back to 1 and the icon is swapped to
     * imgName. The label gets the title font at 0.7 scale and the text symbol plus count; for
     * example SUBTRACT and 5 give " -5". layout runs before positioning, and the label sits right
     * of the icon, raised a third of its height minus 3.
     */
    private Group getCollectItem(String imgName, int num, String strSymbol) {
        Group group = pool.obtain();

        Image img = group.findActor("img");
        img.setScale(1);
        DrawableHelper.setDrawable(img, imgName);

        Label lb = group.findActor("label");
        lb.setStyle(new Label.LabelStyle(WSUtil.createBmpFont(Gdx.files.internal(FontURI.fontTitle)), Color.valueOf("FFFFFFFF")));
        lb.setFontScale(0.7f, 0.7f);
        lb.setText(strSymbol + num);
        lb.layout();
        lb.setPosition(img.getX() + img.getWidth(), img.getY() + img.getHeight() / 3 - 3);

        return group;
    }

    public void clearActions() {
        // each clear() removes its action from bezierActions, so walk backwards
        for (int i = bezierActions.size - 1; i >= 0; i--) {
            bezierActions.get(i).clear();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

}
