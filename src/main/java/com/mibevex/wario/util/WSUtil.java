/*
 * Static helpers for scene2d UI. They build images and nine-patches from the shared Asset.atlas,
 * and labels from either a lazily built default font or bitmap fonts cached per file handle. They
 * also add looping move and scale actions, place actors and reset scroll panes, and provide small
 * string and array utilities. The font cache and the formatTime buffer are static and shared by
 * every caller, so what they return is reused rather than fresh.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;

import java.util.HashMap;

public class WSUtil {

	/*通过Atlas创建Image*/
	public static Image createImage(String textureName) {
		return Asset.atlas.createImage(textureName);
	}
	
	/**
	 * left, right, top and bottom are the edge widths in pixels that the NinePatch keeps
	 * unstretched.
	 */
	public static Image createImage(String name, int left, int right, int top, int bottom){
		return new Image(new NinePatch(Asset.atlas.createDrawable(name)
				.getRegion(), left, right, top, bottom));
	}
	
	public static Image createNineImage(String name){
		return new Image(new NinePatch(Asset.atlas.createDrawable(name)
				.getRegion()));
	}
	
	private static BitmapFont defaultFont;
	public static Label createLabel(String s){
		// Builds the default BitmapFont on the first call; later labels share it.
		if (defaultFont == null) {
			defaultFont = new BitmapFont();
		}
		return new Label(s, new Label.LabelStyle(defaultFont,Color.WHITE));
	}

    private static final HashMap<FileHandle, BitmapFont> fntCache = new HashMap<FileHandle, BitmapFont>();
	public static BitmapFont createBmpFont(FileHandle fntFileHandle) {
		BitmapFont bitmapFont;
		// Lookup uses FileHandle equality, so a handle for a file that is already loaded returns
		// the first font, and the Linear filter is set once per file.
		if (fntCache.containsKey(fntFileHandle)) {
			bitmapFont = fntCache.get(fntFileHandle);
		}else{
			// Strips a four-character extension, so title.fnt looks up atlas region title; a file
			// name shorter than four characters throws.
			String fntName = fntFileHandle.name().substring(0,fntFileHandle.name().length() - 4);
			bitmapFont = new BitmapFont(fntFileHandle, Asset.atlas
					.findRegion(fntName), false);
			bitmapFont
					.getRegion()
					.getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			fntCache.put(fntFileHandle, bitmapFont);
		}
		return bitmapFont;
	}
	
	public static Label createFntLabel(String s, String fntPath, Color c) {
		return new Label(s, new Label.LabelStyle(createBmpFont(Gdx.files
				.internal(fntPath)), c));
	}
	
	public static Label createFntLabel(String s) {
		return createFntLabel(s, FontURI.fontTitle, Color.WHITE);
	}

	/*数组的冒泡排序*/
	public static void bubbleSort(float[]a){
		int n = a.length;
		for (int i = 0; i < n - 1; i++) {
			// Sorts in place in ascending order; every pass scans the full range, and an empty or
			// one-element array is left unchanged.
			for (int j = 0; j < n - 1; j++) {
				if (a[j] > a[j + 1]) {
					float temp;
					temp = a[j];
					a[j] = a[j + 1];
					a[j + 1] = temp;
				}
			}
		}
	}
	
	
	
	public static void resetWidget(ScrollPane scrollPane, Actor actor){
		// Velocity is zeroed before the swap so a leftover fling does not scroll the new widget,
		// and updateVisualScroll snaps the shown position to 0 instead of easing toward it.
		scrollPane.setVelocityY(0);
 		scrollPane.setWidget(actor);
 		scrollPane.setScrollY(0);
 		scrollPane.updateVisualScroll();
	}
	
	private static com.badlogic.gdx.utils.StringBuilder text = new com.badlogic.gdx.utils.StringBuilder();
	/**
	 * 格式化时间
	 */
	public static com.badlogic.gdx.utils.StringBuilder formatTime(long time){
		// time is in seconds and hours wrap at 24, so 90061 gives 01:01:01; each field is written
		// as two digits to pad it with zeros.
		long hour = time / 60 / 60 % 24;
		long min = time / 60 % 60;
		long second = time % 60;

		// Clearing the shared builder overwrites whatever formatTime or formatTime2 returned
		// before, so a caller that keeps a result must copy it first.
		text.setLength(0);

		final String COLON = ":";
		text.append(hour / 10).append(hour % 10).append(COLON)
				.append(min / 10).append(min % 10).append(COLON)
				.append(second / 10).append(second % 10);

		return text;
	}
	public static com.badlogic.gdx.utils.StringBuilder formatTime2(long time){
		long hour = time / 60 / 60 % 24;
		long min = time / 60 % 60;
		long second = time % 60;

		text.setLength(0);

		final String COLON = ":";
		// Only the last digit of the hour is written, giving H:MM:SS; 3725 gives 1:02:05.
		text.append(hour % 10).append(COLON)
				.append(min / 10).append(min % 10).append(COLON)
				.append(second / 10).append(second % 10);

		return text;
	}
	/**
	 * 判断一个数组中是否包含某个元素
	 */
	public static boolean isExist(int[] a, int n){
		for(int i = 0;i < a.length;i++){
			if(a[i] == n){
				return true;
			}
		}
		return false;
	}
	/*添加箭头动画*/
	public static void addArrowAction(Actor arrow, float x, float y, float dur){
		arrow.clearActions();
		// Moves by (x, y) and back, so each cycle of 2*dur seconds ends where it started;
		// clearActions first stops an earlier loop from running alongside this one.
		arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(x, y,dur), Actions.moveBy(-x,-y, dur))));
	}
	
	/*将控件放到目标的右上方*/
	public static void setRightUp(Actor cur, Actor root) {
		Vector2 v = root.localToStageCoordinates(new Vector2());
		cur.setPosition(v.x + root.getWidth() + 5, v.y + root.getHeight() + 5);
	}
	
	/*按照每行n个字符自动填充换行符，在最近的空格处断行*/
	public static String formatString(String s,int size){
		int n = 0,start = 0,blank = -1;
		String result = "";
		// n counts characters since the last break. Going past size breaks at the last blank seen,
		// or before this character when there is none since the last break.
		// "ab cd ef" with size 4 gives "ab\ncd ef". Existing newlines reset the count.
		for(int i = 0;i < s.length();i++){
			n ++;
			if(n > size){
				result += s.substring(start, blank < start ? i : blank) + "\n";
				start = blank < start ? i : blank + 1;
				n = 0;
			}else if(s.charAt(i) == ' '){
				blank = i;
			}else if (s.charAt(i) == '\n') {
				result += s.substring(start,i) + "\n";
				start = i + 1;
				n = 0;
			}
		}
		if (start < s.length()) {
			result += s.substring(start, s.length());
		}
		return result;
	}
	/*添加呼吸动画*/
	public static void addBreatheAction(Actor actor, float deltaScale, float dur){
		actor.clearActions();
		float sx = actor.getScaleX();
		float sy = actor.getScaleY();
		// Centring the origin makes the pulse grow about the middle; each cycle scales to
		// (1+deltaScale) times the starting scale and back, each half taking dur/2.
		actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
		actor.addAction(Actions.forever(Actions.sequence(
								Actions.scaleTo((1 + deltaScale) * sx, (1 + deltaScale) * sy, dur/2), 
								Actions.scaleTo(1 * sx,1 * sy, dur/2))));
	}
	
	/*添加方法的封装*/
	public static void addAction(SequenceAction a, Runnable r, float s){
		// Appends a run and then a delay, so in a chain of calls each Runnable fires s seconds
		// after the one before.
		a.addAction(Actions.run(r));
		a.addAction(Actions.delay(s));
	}
}
