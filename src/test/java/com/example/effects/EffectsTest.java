/*
 * Robolectric tests that pin the pixel results of the Effects filters and of Snippet's blur on
 * tiny hand-built bitmaps. Most checks assert an exact colour for one pixel; others check channel
 * ordering, that the six blends differ from one another, that every filter returns a new ARGB_8888
 * bitmap of the input size without touching the input, and that the blur spreads only within its
 * radius. Some tests set the static Sketch and SimpleSketch fields, so they are cleared after each
 * test to keep the tests independent.
 */
package com.example.effects;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.solrodor.utils.Snippet;

import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pixel rules of the native filters (libmylib) behind the colour effects, and Snippet's blur. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	@After
	public void clearSketches() {
		Effects.Sketch = null;
		Effects.SimpleSketch = null;
	}

	private static Bitmap bmp(int w, int h, int... px) {
		int[] all = new int[w * h];
		// The pattern repeats: bmp(4, 4, c) fills all 16 pixels with c, and bmp(3, 2, a, b, c)
		// gives a, b, c on each row.
		for (int i = 0; i < all.length; i++) all[i] = px[i % px.length];
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.setPixels(all, 0, w, 0, 0, w, h);
		return b;
	}

	private static int[] px(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static int at(Bitmap b) {
		return b.getPixel(0, 0);
	}

	private static int rgb(int r, int g, int b) {
		// Opaque colour; each channel must be 0 to 255 or it spills into the next.
		return 0xFF000000 | r << 16 | g << 8 | b;
	}

	private static void near(String what, int want, int got, int tol) {
		// Checks the four bytes separately (blue, green, red, alpha as s goes 0, 8, 16, 24), so
		// the tolerance applies per channel.
		for (int s = 0; s <= 24; s += 8)
			assertTrue(what + ": " + Integer.toHexString(got) + " vs " + Integer.toHexString(want),
					Math.abs((want >>> s & 0xFF) - (got >>> s & 0xFF)) <= tol);
	}

	@Test
	public void negativeAndBoostFollowTheirRules() {
		// 255 minus each colour channel: 0x10 becomes 0xEF, 0x20 0xDF, 0x30 0xCF.
		assertEquals(0xFFEFDFCF, at(Effects.getInvertBmp(bmp(1, 1, 0xFF102030))));
		near("negative keeps alpha", 0x80EFDFCF, at(Effects.getInvertBmp(bmp(1, 1, 0x80102030))), 2);
		// c' = clamp(c * (1 + f)): the two boosts MainActivity uses (items 7 and 8)
		Bitmap in = bmp(1, 1, rgb(100, 100, 50));
		// With f of -0.6, 0.4 and 3.4: red 100 * 0.4 = 40, green 100 * 1.4 = 140, blue 50 * 4.4 =
		// 220.
		assertEquals(rgb(40, 140, 220), at(Effects.getBoostBmp(in, -0.6f, 0.4f, 3.4f)));
		// Red and green 100 * 1.4 = 140, blue 50 * 2.4 = 120.
		assertEquals(rgb(140, 140, 120), at(Effects.getBoostBmp(in, 0.4f, 0.4f, 1.4f)));
		// Every channel overflows (280, 350, 264) and is clamped to 255.
		assertEquals(rgb(255, 255, 255), at(Effects.getBoostBmp(bmp(1, 1, rgb(200, 250, 110)), 0.4f, 0.4f, 1.4f)));
	}

	@Test
	public void tintGammaSepiaSaturationAndBlockFollowTheirRules() {
		Bitmap grey = bmp(1, 1, rgb(128, 128, 128));
		int t27 = at(Effects.getTintBmp(grey, 27)), t164 = at(Effects.getTintBmp(grey, 164)),
				t193 = at(Effects.getTintBmp(grey, 193));
		// hue 27 is orange (R>G>B), 164 green-cyan (G>B>R), 193 cyan-blue (B>G>R)
		assertTrue(Integer.toHexString(t27), (t27 >> 16 & 255) > (t27 >> 8 & 255) && (t27 >> 8 & 255) > (t27 & 255));
		assertTrue(Integer.toHexString(t164), (t164 >> 8 & 255) > (t164 & 255) && (t164 & 255) > (t164 >> 16 & 255));
		assertTrue(Integer.toHexString(t193), (t193 & 255) > (t193 >> 8 & 255) && (t193 >> 8 & 255) > (t193 >> 16 & 255));
		// gamma: c' = 255 * (c/255)^(1/g), g = 1.8 for R and G, 1.6 for B
		int g = at(Effects.getGammaFilter(bmp(1, 1, rgb(64, 64, 64))));
		// Expected values worked out with the same formula and rounded; 1 per channel is allowed
		// for the filter's own rounding.
		int gr = (int) Math.round(255 * Math.pow(64 / 255.0, 1 / 1.8)), gb = (int) Math.round(255 * Math.pow(64 / 255.0, 1 / 1.6));
		near("gamma", rgb(gr, gr, gb), g, 1);
		assertEquals(rgb(135, 120, 93), at(Effects.getSepiaBmp(bmp(1, 1, rgb(100, 100, 100)))));
		assertEquals(rgb(67, 157, 247), at(Effects.getApplySaturatedBmp(bmp(1, 1, rgb(100, 150, 200)))));
		// A pure grey has no saturation to raise, so it must come back unchanged.
		assertEquals(grey.getPixel(0, 0), at(Effects.getApplySaturatedBmp(grey)));
		// block: luma >= 128 -> white, else black (green is bright, red dark in luma)
		int[] block = px(Effects.getBlockFilterBmp(bmp(4, 1, rgb(128, 128, 128), rgb(127, 127, 127), rgb(0, 255, 0), rgb(255, 0, 0))));
		// -1 is opaque white; grey 128 is the lowest value that turns white, 127 turns black.
		assertArrayEquals(new int[] { -1, 0xFF000000, -1, 0xFF000000 }, block);
	}

	@Test
	public void pencilSketchDodgesBaseWithBlend() {
		Bitmap orig = bmp(4, 1, rgb(0, 0, 0), rgb(100, 100, 100), rgb(100, 100, 100), rgb(200, 200, 200));
		// Per pixel: blend 0 leaves 100 as is, 100 * 256 / 128 = 200, and 200 * 256 / 1 is capped
		// at 255.
		Bitmap blur = bmp(4, 1, -1, 0xFF000000, rgb(128, 128, 128), -1);
		// dodge = min(255, base * 256 / (256 - blend))
		assertArrayEquals(new int[] { 0xFF000000, rgb(100, 100, 100), rgb(200, 200, 200), -1 },
				px(Effects.applyPencilSketch(orig, blur)));
		// a blend of another size is scaled; intensity 5 doubles the darkness of the lines
		assertEquals(rgb(145, 145, 145), Effects.applySimplePencilSketch(bmp(3, 3, rgb(100, 100, 100)),
				bmp(1, 1, rgb(128, 128, 128)), 5).getPixel(2, 2));
	}

	@Test
	public void blendsWorkWithAndWithoutPublishedSketches() {
		int[] grad = new int[64];
		// Every pixel differs in all three channels, so the blends have detail to differ on.
		for (int i = 0; i < 64; i++) grad[i] = rgb(i * 4, 255 - i * 3, (i % 8) * 32);
		Bitmap in = bmp(8, 8, grad);
		Bitmap[] r = { Effects.getFirstBlendedBmp(in), Effects.getSecBlendedBmp(in), Effects.getThirdBlendedBmp(in),
				Effects.getFourthBlendedBmp(in), Effects.getFifthBlendedBmp(in), Effects.getSixthBlendedBmp(in) };
		// Checks every pair once, 15 pairs for six results.
		for (int i = 0; i < 6; i++)
			for (int j = i + 1; j < 6; j++)
				assertFalse("blends " + (i + 1) + " and " + (j + 1) + " match", Arrays.equals(px(r[i]), px(r[j])));
		// published sketches of another size than the picture are used, scaled
		Effects.Sketch = bmp(3, 3, rgb(128, 128, 128));
		// -1 makes this sketch plain white; both sketch sizes differ from the 4 by 4 picture, so
		// the scaled path is exercised.
		Effects.SimpleSketch = bmp(5, 5, -1);
		Bitmap c = bmp(4, 4, rgb(100, 150, 200));
		assertEquals(rgb(114, 139, 164), Effects.getFourthBlendedBmp(c).getPixel(3, 3));
		assertEquals(-1, Effects.getSecBlendedBmp(c).getPixel(3, 3));
		assertEquals(rgb(85, 170, 170), Effects.getSixthBlendedBmp(c).getPixel(3, 3));
	}

	@Test
	public void everyFilterReturnsNewArgbBitmapOfInputSizeAndKeepsInput() {
		Bitmap in = bmp(3, 2, 0xFF102030, 0xFFC08040, 0xFF00FF00);
		// Snapshot taken so each filter can be shown to leave its input untouched.
		int[] before = px(in);
		// The two pencil filters get a null blend here and must still return a full-size result.
		for (UnaryOperator<Bitmap> f : Arrays.<UnaryOperator<Bitmap>>asList(Effects::getGammaFilter,
				Effects::getBlockFilterBmp, b -> Effects.getBoostBmp(b, -0.6f, 0.4f, 3.4f), Effects::getApplySaturatedBmp,
				b -> Effects.applyPencilSketch(b, null), Effects::getInvertBmp, Effects::applyBlurEffect,
				Effects::getFirstBlendedBmp, Effects::getSecBlendedBmp, Effects::getThirdBlendedBmp,
				Effects::getFourthBlendedBmp, Effects::getFifthBlendedBmp, Effects::getSixthBlendedBmp,
				Effects::getSepiaBmp, b -> Effects.getTintBmp(b, 193), b -> Effects.applySimplePencilSketch(b, null, 5))) {
			Bitmap out = f.apply(in);
			assertNotSame(in, out);
			assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
			assertEquals(3, out.getWidth());
			assertEquals(2, out.getHeight());
			assertArrayEquals(before, px(in));
		}
	}

	@Test
	public void snippetBlurSpreadsWithinRadiusOnly() {
		int[] p = new int[49];
		Arrays.fill(p, 0xFF000000);
		p[24] = -1;
		// Radius 1 averages 3 pixels per pass: the white centre gives 255 / 3 = 85 along its row,
		// then 85 / 3 = 28 in the 3 by 3 block around it.
		Bitmap out = Snippet.GetBlurredBitmap(bmp(7, 7, p), 1);
		for (int y = 0; y < 7; y++)
			for (int x = 0; x < 7; x++)
				assertEquals(x + "," + y, Math.abs(x - 3) <= 1 && Math.abs(y - 3) <= 1 ? rgb(28, 28, 28) : 0xFF000000,
						out.getPixel(x, y));
		// Averaging equal values loses nothing and repeated edge pixels have the same colour, so a
		// flat picture stays exact.
		int[] flat = px(Snippet.GetBlurredBitmap(bmp(5, 5, 0xFF336699), 2));
		for (int v : flat) assertEquals(0xFF336699, v);
	}
}
