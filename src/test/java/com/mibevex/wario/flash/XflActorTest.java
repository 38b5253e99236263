/*
 * Plays XflActor animations from the shipped .dat files, and from one baked by running XflPredo in
 * its own JVM. addRegion puts size-only regions into the shared atlas. drawY draws through a proxy
 * Batch that records each region's name and transform into drawnNames and drawn. setUp points
 * Gdx.files at the shipped assets, and the baking test swaps in a proxy that reads XflPredo's
 * output folder.
 */
package com.mibevex.wario.flash;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XflActorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final TextureAtlas atlas = new TextureAtlas();
	private final Array<String> drawnNames = new Array<String>();
	private final Array<Affine2> drawn = new Array<Affine2>();

	@Before
	public void setUp() {
		Gdx.files = new DefaultAndroidFiles(RuntimeEnvironment.getApplication().getAssets(),
				RuntimeEnvironment.getApplication(), false);
	}

	@Test
	public void playsOnceThenReportsFinishedAndHoldsTheLastFrame() {
		// The placeholder: a 144x240 shape centred on (240, 400), tweened 12 px up over half a second.
		addRegion("level5_successful", 144, 240);
		XflActor actor = new XflActor("xfl/level5_successful.dat", atlas, 240, 400, 0);
		actor.setSize(480, 800);
		actor.play();
		actor.act(0.25f);
		assertFalse(actor.isXflFinished());
		// Halfway through the tween the shape has moved 6 of its 12 px. It starts at 280, as the
		// clone test's unplayed template shows, so 280 + 6 = 286.
		assertEquals(286, drawY(actor), 0.01f);
		// One second overshoots the half-second animation, so the actor holds the last frame, 280
		// + 12 = 292, and reports finished.
		actor.act(1);
		assertTrue(actor.isXflFinished());
		assertEquals(292, drawY(actor), 0.01f);
		actor.play();
		assertFalse(actor.isXflFinished());
	}

	@Test
	public void loopWrapsAroundAndNeverFinishes() {
		addRegion("title1", 240, 100);
		XflActor actor = new XflActor("xfl/title1.dat", atlas, 236, 102, 2);
		actor.setSize(480, 200);
		actor.play();
		// Running a quarter second past one whole loop wraps around instead of finishing.
		actor.act(actor.getTotalTime() + 0.25f);
		assertFalse(actor.isXflFinished());
		assertEquals(52.5f, drawY(actor), 0.01f);
		// Two loops and a quarter in must draw the same 52.5, so whole loops are dropped from any
		// state time.
		actor.setStateTime(2.25f * actor.getTotalTime());
		assertEquals(52.5f, drawY(actor), 0.01f);
	}

	@Test
	public void cloneSharesTheAnimationButPlaysOnItsOwn() throws CloneNotSupportedException {
		addRegion("level5_successful", 144, 240);
		XflActor template = new XflActor("xfl/level5_successful.dat", atlas, 240, 400, 0);
		// The clone is taken before either is sized, and each keeps its own size and play state.
		// The clone runs to its end at 292, while the template stays on its first frame at 280.
		XflActor clone = template.clone();
		template.setSize(480, 800);
		clone.setSize(480, 800);
		clone.play();
		clone.act(2);
		assertTrue(clone.isXflFinished());
		assertFalse(template.isXflFinished());
		assertEquals(280, drawY(template), 0.01f);
		assertEquals(292, drawY(clone), 0.01f);
	}

	@Test
	public void predoBakesAnExportIntoADatThatPlays() throws Exception {
		// Two layers, listed top first; symbol "top" holds its bitmap 10 px left and 20 px up, and
		// symbol "bottom" has no library file, so it keeps its own matrix.
		File export = new File(folder.getRoot(), "D:\\devuser\\Flash/anim");
		write(new File(export, "anim.xfl"), "PROXY-CS5");
		// At 24 frames a second, each layer's 12-frame keyframe lasts 12 / 24 = 0.5 s, the total
		// time asserted below.
		write(new File(export, "DOMDocument.xml"), "<DOMDocument frameRate=\"24\"><timelines><DOMTimeline><layers>"
				+ layer("top", "<Matrix a=\"2\" d=\"2\" tx=\"100\" ty=\"50\"/>")
				+ layer("bottom", "<Matrix tx=\"30\"/>")
				+ "</layers></DOMTimeline></timelines></DOMDocument>");
		write(new File(export, "LIBRARY/top.xml"), symbol("<Matrix tx=\"-10\" ty=\"-20\"/>"));
		// The child JVM gets the test's classpath and runs in the temporary folder, so XflPredo's
		// relative paths land there. Its output is dropped, its errors reach the test log, and
		// exit code 0 is required.
		Process predo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), XflPredo.class.getName())
				.directory(folder.getRoot()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		assertEquals(0, predo.waitFor());

		// On Linux XflPredo's output folder is one folder of that literal name.
		File out = new File(folder.getRoot(), "D:\\devuser\\new\\wario\\android\\assets\\xfl");
		// Every Files call answers a handle in the output folder named after the requested path's
		// last part, so "xfl/anim.dat" opens out/anim.dat.
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				(proxy, method, args) -> new FileHandle(new File(out, new File((String) args[0]).getName())));
		addRegion("top", 10, 10);
		addRegion("bottom", 10, 10);
		XflActor actor = new XflActor("xfl/anim.dat", atlas, 100, 50, 0);
		actor.setSize(200, 100);
		assertEquals(0.5f, actor.getTotalTime(), 0.001f);
		drawY(actor);
		// Layers listed top first are drawn bottom first, so the top layer is painted last.
		assertEquals("[bottom, top]", drawnNames.toString());
		assertEquals(30, drawn.get(0).m02, 0.01f);
		// Bitmap (0, 10) -> 2 * (-10, -20 + 10) + (100, 50) = (80, 30) in Flash space -> (80, 70).
		Affine2 top = drawn.get(1);
		// The drawn y matches a flip against the actor's 100 px height: 100 - 30 = 70.
		assertEquals(80, top.m02, 0.01f);
		assertEquals(70, top.m12, 0.01f);
		// The instance's scale of 2 carries into the drawn transform, while the symbol's own
		// matrix only moves the bitmap.
		assertEquals(2, top.m00, 0.01f);
		assertEquals(2, top.m11, 0.01f);
	}

	private static String layer(String symbol, String matrix) {
		return "<DOMLayer><frames><DOMFrame index=\"0\" duration=\"12\"><elements><DOMShape/>"
				+ "<DOMSymbolInstance libraryItemName=\"" + symbol + "\"><matrix>" + matrix + "</matrix>"
				+ "</DOMSymbolInstance></elements></DOMFrame></frames></DOMLayer>";
	}

	private static String symbol(String matrix) {
		return "<DOMSymbolItem><timeline><DOMTimeline><layers><DOMLayer><frames><DOMFrame><elements>"
				+ "<DOMBitmapInstance><matrix>" + matrix + "</matrix></DOMBitmapInstance>"
				+ "</elements></DOMFrame></frames></DOMLayer></layers></DOMTimeline></timeline></DOMSymbolItem>";
	}

	private static void write(File file, String text) {
		new FileHandle(file).writeString(text, false, "UTF-8");
	}

	/** A region on a texture that never reaches GL; only its size matters here. */
	private void addRegion(String name, int width, int height) {
		TextureData data = (TextureData) Proxy.newProxyInstance(TextureData.class.getClassLoader(),
				new Class<?>[] { TextureData.class }, (proxy, method, args) -> false);
		// Handle 0 and an empty load keep the texture off GL. The overridden sizes let the atlas
		// region span the whole texture.
		Texture texture = new Texture(GL20.GL_TEXTURE_2D, 0, data) {
			@Override
			public void load(TextureData data) {
			}

			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		};
		atlas.addRegion(name, texture, 0, 0, width, height);
	}

	/** Draws the actor into a batch that records each region's transform; answers the last one's y. */
	private float drawY(XflActor actor) {
		drawnNames.clear();
		drawn.clear();
		Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class },
				(proxy, method, args) -> {
					// Only the draw overload taking a region, width, height and Affine2 is
					// recorded. The transform is copied, so the record can't change after the
					// call.
					if (method.getName().equals("draw") && args.length == 4 && args[3] instanceof Affine2) {
						drawnNames.add(((TextureAtlas.AtlasRegion) args[0]).name);
						drawn.add(new Affine2((Affine2) args[3]));
					}
					return method.getReturnType() == float.class ? 0f : null;
				});
		actor.draw(batch, 1);
		return drawn.peek().m12;
	}
}
