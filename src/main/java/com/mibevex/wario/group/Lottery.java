/*
 * Draws a single reel of images that scrolls downward like a slot machine, clipped to the actor's
 * bounds. run adds a MoveAction that grows distance by amountN image heights over the given
 * duration. Each act splits distance into a sub-cell offset and, whenever a whole cell boundary is
 * crossed, advances every slot's image index. draw places slotCount images one side apart around
 * the vertical centre, shifted down by that offset. reset rebuilds the slot list whenever the
 * height or the image set changes, and clone copies the reel through Java serialization.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mibevex.wario.listener.ActionListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

//彩票
//原理：
//("_"表示落下区)
//0         _
//1  ==>   _
//2         _
public class Lottery extends Actor implements Cloneable,Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Spreads a scroll of amountN cells over the action's duration. The constructor restarts
	 * distance and the cell counter but keeps the slot list, so a new spin starts from the images
	 * already shown.
	 */
	class MoveAction extends RelativeTemporalAction {
		private Lottery lottery;
		private int amountN;

		public MoveAction(Lottery lottery, int amountN) {
			this.lottery = lottery;
			this.amountN = amountN;
			lottery.distance = 0.1f;
			lottery.sideCount = 0;
			lottery.offset = 0f;
		}

		@Override
		protected void updateRelative(float percentDelta) {
			// The percentDelta values add up to 1 across the action, so distance gains amountN *
			// side in total, shaped by the interpolation; for example, 10 cells of side 100 add
			// 1000.
			lottery.distance += amountN * lottery.side * percentDelta;
		}

		@Override
		protected void end() {
			// Notifies the listener set by the last run call, if there is one, when the scroll
			// finishes.
			if (Lottery.this.listener != null) {
				Lottery.this.listener.end();
			}
			super.end();
		}
	}

	private transient TextureRegionDrawable[] drawable;
	private float side;
	private int sideCount;
	/**
	 * Total pixels scrolled in the current spin; offset is its remainder within one cell, and
	 * sideCount is the number of whole cells already folded into list.
	 */
	private float distance;
	private float offset;
	private int regionSize;
	/**
	 * Image index shown by each slot, one entry per slot, from the bottom slot (index 0) to the
	 * top one.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();
	private ActionListener listener;
	private int slotCount;

	/**
	 * 
	 * @param width
	 * @param height
	 * @param side
	 *            图片边长
	 * @param drawable
	 *            图片集合
	 */
	public Lottery(float width, float height, float side,
			TextureRegionDrawable... drawable) {
		super();
		this.side = side;
		this.drawable = drawable;
		// regionSize must be set before setSize, because the overridden setSize calls reset, which
		// takes every index modulo regionSize.
		regionSize = drawable.length;
		this.setSize(width, height);
	}

	public void set(TextureRegionDrawable... drawable) {
		this.drawable = drawable;
		regionSize = drawable.length;
		reset();
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		reset();
	}

	private void drawRegionCenterAt(Batch batch, TextureRegionDrawable drawable,
			float x, float y) {
		drawable.draw(batch, x - getWidth() / 2, y - side / 2, getWidth(), side);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Example with side 100 and distance 250: offset is 50 and tmpCount is 2. If sideCount was
		// 1, every slot moves on one image, so slot i now shows what slot i+1 showed, and the
		// picture seems to drop one cell while offset wraps.
		offset = distance % side;
		int tmpCount = (int) (distance / side);
		if (sideCount != tmpCount) {
			for (int i = 0; i < slotCount; i++) {
				list.set(i, (list.get(i) + Math.abs(tmpCount - sideCount))
						% regionSize);
			}
			sideCount = tmpCount;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Flushing before clipping keeps earlier batched sprites out of the scissor area, and the
		// flush after it sends the reel's sprites while the clip is still active. clipBegin
		// returns false for a zero-sized area, and then nothing is drawn.
		batch.flush();
		if (clipBegin()) {
			float x = getX() + getWidth() / 2;
			for (int i = 0; i < slotCount; i++) {
				// Slot slotCount/2 sits on the vertical centre; with 5 slots, for example, slot 0
				// is two cells below it and slot 4 two above, and all of them move down by offset.
				float y = getY() + getHeight() / 2 + (i - (slotCount / 2)) * side
						- offset;
				drawRegionCenterAt(batch, drawable[list.get(i)], x, y);
			}
			batch.flush();
			clipEnd();
		}
	}

	/**
	 * 
	 * @param amountN
	 *            滚动的格数
	 * @param duration
	 *            动画周期
	 * @param interpolation
	 */
	public void run(int amountN, float duration, Interpolation interpolation) {
		// Clearing the listener stops one from an earlier spin being called when this spin ends.
		listener = null;
		MoveAction action = new MoveAction(this, amountN);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		addAction(action);
	}

	public void run(int amountN, float duration, Interpolation interpolation,
			ActionListener listener) {
		this.listener = listener;
		MoveAction action = new MoveAction(this, amountN);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		addAction(action);
	}

	public void reset() {
		// 奇数
		int n = (int) ((getHeight() / 2) / side) + 1;
		slotCount = n * 2 + 1;

		list.clear();
		for (int i = 0; i < slotCount; i++) {
			// Slot i starts at image i-1, wrapping round; with 3 images, for example, the slots
			// show 2, 0, 1, 2, 0.
			list.add((i - 1 + regionSize) % regionSize);
		}
	}

	@Override
	public Lottery clone() {
		Lottery copy = null;  
        try {  
            //将对象写到流里  
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);  
            //从流里读出来  
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);  
            copy = (Lottery) (oi.readObject());  
            // drawable is transient, so the copy is given this reel's image array. setSize also
            // rebuilds the copy's slot list, which returns it to the starting images.
            copy.drawable = this.drawable;
            copy.setPosition(this.getX(), this.getY());
            copy.setSize(this.getWidth(), this.getHeight());
        } catch (Exception e) {  
            // Any failure while writing or reading the object makes clone return null, so callers
            // have to check the result.
            copy = null;
        } 
		return copy;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public int getRegionSize(){
		return regionSize;
	}
}
