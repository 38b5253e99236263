package com.mibevex.wario.flash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.mibevex.wario.flash.xfl.DOMFrame;
import com.mibevex.wario.flash.xfl.DOMLayer;
import com.mibevex.wario.flash.xfl.DOMSymbolInstance;
import com.mibevex.wario.flash.xfl.Matrix;
import com.mibevex.wario.flash.xfl.Xfl;

import java.io.ObjectInputStream;

/**
 * Plays a Flash timeline stored as a serialized Xfl (.dat, written by XflPredo). Each symbol
 * instance is drawn from the atlas region named by its libraryItemName, with its baked matrix, and
 * the Flash point (x, y) lands at the centre of the actor's box. Mode 2 loops; any other mode plays
 * once and then reports isXflFinished().
 */
public class XflActor extends Actor {
	private static final int MODE_LOOP = 2;

	private final Xfl xfl;
	private final TextureAtlas atlas;
	private final float flashX;
	private final float flashY;
	private final int mode;
	private final int frameCount;
	private float stateTime;
	private float speed = 1;
	private boolean playing;
	private boolean finished;
	private final Affine2 base = new Affine2();
	private final Affine2 transform = new Affine2();
	private final Affine2 matrix = new Affine2();

	public XflActor(String file, TextureAtlas atlas, float x, float y, int mode) {
		this(load(file), atlas, x, y, mode);
	}

	private XflActor(Xfl xfl, TextureAtlas atlas, float x, float y, int mode) {
		this.xfl = xfl;
		this.atlas = atlas;
		this.flashX = x;
		this.flashY = y;
		this.mode = mode;
		int count = 0;
		for (DOMLayer layer : xfl.timelines.layers) {
			if (layer != null && layer.frames != null) {
				for (DOMFrame frame : layer.frames) {
					count = Math.max(count, frame.index + frame.duration);
				}
			}
		}
		frameCount = count;
	}

	private static Xfl load(String file) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(Gdx.files.internal(file).read(8192));
			return (Xfl) in.readObject();
		} catch (Exception e) {
			throw new GdxRuntimeException("Can't load flash " + file, e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	/**
	 * Restarts from the first frame.
	 */
	public void play() {
		stateTime = 0;
		playing = true;
		finished = false;
	}

	/**
	 * Rewinds to the first frame and holds there.
	 */
	public void stop() {
		init();
	}

	/**
	 * Holds the current frame; the run is not finished.
	 */
	public void pause() {
		playing = false;
	}

	public void init() {
		stateTime = 0;
		playing = false;
		finished = false;
	}

	public boolean isXflFinished() {
		return finished;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Seconds from the first frame; a looping animation wraps, another one stops at its end.
	 */
	public void setStateTime(float stateTime) {
		float total = getTotalTime();
		if (mode == MODE_LOOP) {
			stateTime = total > 0 ? stateTime % total : 0;
			this.stateTime = stateTime < 0 ? stateTime + total : stateTime;
		} else {
			this.stateTime = Math.max(0, Math.min(stateTime, total));
		}
	}

	public float getTotalTime() {
		return frameCount / xfl.timelines.frameRate;
	}

	@Override
	public XflActor clone() throws CloneNotSupportedException {
		XflActor actor = new XflActor(xfl, atlas, flashX, flashY, mode);
		actor.speed = speed;
		return actor;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!playing) {
			return;
		}
		stateTime += delta * speed;
		float total = getTotalTime();
		if (stateTime >= total) {
			if (mode == MODE_LOOP) {
				stateTime = total > 0 ? stateTime % total : 0;
			} else {
				stateTime = total;
				playing = false;
				finished = true;
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (frameCount == 0) {
			return;
		}
		// Flash space (y down) to the actor's box, with the Flash point at the box centre.
		base.setToTrnRotScl(getX() + getOriginX(), getY() + getOriginY(), getRotation(), getScaleX(), getScaleY());
		base.translate(getWidth() / 2 - getOriginX(), getHeight() / 2 - getOriginY());
		base.scale(1, -1);
		base.translate(-flashX, -flashY);

		float position = Math.min(stateTime * xfl.timelines.frameRate, frameCount - 0.001f);
		Color color = getColor();
		float oldColor = batch.getPackedColor();
		DOMLayer[] layers = xfl.timelines.layers;
		// Layers are listed top first.
		for (int i = layers.length - 1; i >= 0; i--) {
			if (layers[i] == null || layers[i].frames == null) {
				continue;
			}
			DOMFrame[] frames = layers[i].frames;
			for (int f = 0; f < frames.length; f++) {
				DOMFrame frame = frames[f];
				if (position < frame.index || position >= frame.index + frame.duration) {
					continue;
				}
				if (frame.elements == null) {
					break;
				}
				DOMFrame next = f + 1 < frames.length ? frames[f + 1] : null;
				boolean tween = "motion".equals(frame.tweenType) && next != null && next.elements != null;
				float progress = (position - frame.index) / frame.duration;
				for (int e = 0; e < frame.elements.length; e++) {
					DOMSymbolInstance inst = frame.elements[e];
					DOMSymbolInstance target = null;
					if (tween && e < next.elements.length
							&& inst.libraryItemName.equals(next.elements[e].libraryItemName)) {
						target = next.elements[e];
					}
					TextureRegion region = atlas.findRegion(inst.libraryItemName);
					if (region == null) {
						continue;
					}
					setMatrix(inst.matrix, target == null ? null : target.matrix, progress);
					float alpha = inst.alphaMultiplier;
					if (target != null) {
						alpha += (target.alphaMultiplier - alpha) * progress;
					}
					batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * alpha);
					int width = region.getRegionWidth();
					int height = region.getRegionHeight();
					// The baked matrix maps bitmap pixels (y down) into Flash space.
					transform.set(base).mul(matrix).translate(0, height).scale(1, -1);
					batch.draw(region, width, height, transform);
				}
				break;
			}
		}
		batch.setPackedColor(oldColor);
	}

	private void setMatrix(Matrix from, Matrix to, float progress) {
		if (from == null) {
			from = new Matrix();
		}
		if (to == null) {
			to = from;
		}
		matrix.m00 = from.a + (to.a - from.a) * progress;
		matrix.m10 = from.b + (to.b - from.b) * progress;
		matrix.m01 = from.c + (to.c - from.c) * progress;
		matrix.m11 = from.d + (to.d - from.d) * progress;
		matrix.m02 = from.tx + (to.tx - from.tx) * progress;
		matrix.m12 = from.ty + (to.ty - from.ty) * progress;
	}
}
