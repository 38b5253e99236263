/*
 * Moves an actor along a Bezier curve over the action's duration. begin prepends the actor's
 * current position to the points given by setBezierPoints and builds the curve, which each update
 * samples to place the actor. With direction enabled, the actor is also turned to face a point
 * slightly further along the curve. setBezierPoints must be called before the action starts, and
 * the listener is told when the move ends.
 */
package com.mibevex.wario.action;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import java.util.ArrayList;
import java.util.List;

public class BezierMoveAction extends TemporalAction {

    // BEZIER曲线
    protected Bezier<Vector2> curve;

    // 坐标
    private ArrayList<Vector2> points;

    // 返回tmp
    private Vector2 pos;

    /**
     * Curve point 0.05 ahead of pos, used only to work out the heading.
     */
    private Vector2 posNext;

    private BezierListener listener;

    private boolean showDirection;

    private float initialRotate;

    public BezierMoveAction() {
        this.pos = new Vector2();
        this.posNext = new Vector2();

        showDirection = false;
        initialRotate = -90f;
    }

    @Override
    protected void update(float percent) {

        // Writes into the reused pos vector, so no Vector2 is allocated per frame.
        curve.valueAt(pos, percent);
        actor.setPosition(pos.x, pos.y);

        /**
         * 调整旋转角度
         */
        if (percent < 0.95 && showDirection) {
            // Sampled only below 95%, so percent + 0.05 stays within the curve; in the last
            // stretch the heading from before 0.95 is kept.
            curve.valueAt(posNext, percent + 0.05f);
            actor.setRotation(initialRotate + getRotateByVector(pos, posNext));
        }
    }

    /**
     * Angle in degrees counterclockwise from +x; a step straight up gives 90, so with the default
     * offset the rotation becomes 0.
     */
    private float getRotateByVector(Vector2 p1, Vector2 p2) {
        // initialRotate, -90 by default, is added to this heading.
        return MathUtils.atan2((p2.y - p1.y), (p2.x - p1.x)) * MathUtils.radiansToDegrees;
    }


    @Override
    protected void begin() {

        // The actor's position at start becomes the first control point, so the move begins
        // exactly where the actor stands.
        this.points.add(0, new Vector2(actor.getX(), actor.getY()));

        createCurve();
    }

    @Override
    protected void end() {
        // The listener runs before super.end.
        if (listener != null) {
            listener.end();
        }

        super.end();
    }

    public void clear() {
    }

    public void setInitialRotate(float initialRotate) {
        this.initialRotate = initialRotate;
    }

    public void setShowDirection(boolean showDirection) {
        this.showDirection = showDirection;
    }

    public void setBezierListener(BezierListener listener) {
        this.listener = listener;
    }

    public void clearBezierListener() {
        this.listener = null;
    }

    public static interface BezierListener {
        public void end();
    }

    public void createCurve() {
        // Built once for each setBezierPoints; later calls keep that curve.
        if (curve == null) {
            // Uses every stored point as a control point, so k points from setBezierPoints plus
            // the start point give k + 1.
            curve = new Bezier<Vector2>(points.toArray(new Vector2[points.size()]));
        }
    }

    public void setBezierPoints(List<Vector2> points) {
        // Copied so the insert in begin never alters the caller's list; clearing curve makes the
        // next begin rebuild it.
        this.points = new ArrayList<Vector2>(points);
        curve = null;
    }

}
