/*
 * Opens the editor on a generated picture through AppHost and drives its toolbar buttons and the
 * horizontal strip as a user would, judging results by rendering the preview layout into bitmaps
 * and comparing their pixels. The tests also read the activity's fields directly: hrz for the
 * strip, v for the installed layout view, bmp and Original for the current and unedited picture,
 * imageViewRL for the preview layout and width for its base size. tap first drags the strip until
 * the wanted item is fully visible, and then taps it.
 */
package com.solrodor.newjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrodor.adapters.EffectsAdapter;
import com.solrodor.adapters.ThreeD_adapter;
import com.solrodor.utils.CollageViewMaker;
import com.solrodor.utils.UserObject;
import com.zenvodor.mirrorphotoeffecteditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The editor MainActivity: mirror layouts, effects, 3D shapes, preview sizes and Next (jobs 8-12). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Not final because one test swaps in a fresh host to open a square picture instead.
	 */
	private AppHost host = new AppHost();
	private MainActivity main;

	@Before
	public void openEditor() throws Exception {
		// Every test starts from a fresh editor on a 300 by 400 portrait picture.
		main = host.openEditor(AppHost.picture("photo.png", 300, 400));
	}

	/** What the preview area shows. */
	private Bitmap preview() {
		View rl = main.imageViewRL;
		// Drawing the laid-out preview captures what the screen shows, effects and layout
		// included, not just the source bitmap.
		Bitmap shot = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.ARGB_8888);
		rl.draw(new Canvas(shot));
		return shot;
	}

	/** Taps strip item n as a user would: first drags the strip until the item is wholly on screen. */
	private void tap(int n) throws Exception {
		HorizontalListView strip = main.hrz;
		for (int tries = 0; tries < 10; tries++) {
			View child = strip.getChildAt(n);
			// An item cut off at either edge is dragged towards the middle, 300 pixels at a time,
			// for up to ten drags.
			if (child.getLeft() < 0) {
				host.exec("drag hrzViewForActivityMain 300 0");
			} else if (child.getRight() > strip.getWidth()) {
				host.exec("drag hrzViewForActivityMain -300 0");
			} else {
				// The item step taps the child's centre, so the child must be wholly on screen for
				// the tap to land on it.
				host.exec("item hrzViewForActivityMain " + n);
				return;
			}
		}
		throw new AssertionError("strip item " + n + " never came on screen");
	}

	/** Taps item n and checks the new preview differs from every one seen, then that a drag changes it. */
	private void tapShowsNewPreviewAndDragSlidesIt(int n, String viewClass, List<Bitmap> seen) throws Exception {
		tap(n);
		assertEquals(viewClass, main.v.getClass().getSimpleName());
		Bitmap shown = preview();
		for (Bitmap other : seen) {
			assertFalse(viewClass + " shows the same as an earlier item", shown.sameAs(other));
		}
		seen.add(shown);
		// A diagonal drag of 100 pixels each way from the preview's centre must change the
		// rendered pixels.
		host.exec("drag rlImageViewForActivityMain -100 -100");
		assertFalse(viewClass + " does not slide with a drag", preview().sameAs(shown));
	}

	@Test
	public void job8_eachMirrorLayoutShowsItsOwnPictureAndSlidesWithADrag() throws Exception {
		host.exec("click ivMirrorForActivityMain");
		List<Bitmap> seen = new ArrayList<Bitmap>();
		// Item n must install layout class MR(n+1), for example item 4 gives MR5.
		for (int n = 0; n < 17; n++) {
			tapShowsNewPreviewAndDragSlidesIt(n, "MR" + (n + 1), seen);
		}
	}

	@Test
	public void job9_effectsChangeThePictureAndItemZeroRestoresIt() throws Exception {
		// Lets pending work finish before the baseline preview is taken.
		host.exec("wait 500");
		Bitmap before = preview();
		host.exec("click ivEffectForActivityMain");
		List<Bitmap> pictures = new ArrayList<Bitmap>(), shown = new ArrayList<Bitmap>();
		// Item 0 is left out here because it is the restore item, checked after the loop.
		for (int n = 1; n < 15; n++) {
			tap(n);
			for (Bitmap other : pictures) {
				assertFalse("effect " + n + " repeats an earlier one", main.bmp.sameAs(other));
			}
			assertFalse("effect " + n + " left the picture as it was", main.bmp.sameAs(main.Original));
			pictures.add(main.bmp);
			Bitmap now = preview();
			// Each effect's preview only has to differ from the one shown just before it, or from
			// the baseline for the first.
			assertFalse("effect " + n + " is not shown", now.sameAs(shown.isEmpty() ? before : shown.get(shown.size() - 1)));
			shown.add(now);
		}
		tap(0);
		assertTrue("item 0 restores the picture", main.bmp.sameAs(main.Original));
		assertTrue("item 0 shows it as before", preview().sameAs(before));
	}

	@Test
	public void job9_afterAnEffectMr5StillShowsThePictureJoinedWithItsMirror() throws Exception {
		host.exec("click ivMirrorForActivityMain");
		tap(4);
		host.exec("click ivEffectForActivityMain");
		tap(2);
		// MR5 puts a group first whose first image shows a band: the picture, cut from a quarter
		// of its height down, joined with its mirror image.
		ViewGroup bands = (ViewGroup) main.imageViewRL.getChildAt(0);
		Bitmap band = ((BitmapDrawable) ((ImageView) bands.getChildAt(0)).getDrawable()).getBitmap();
		int w = main.bmp.getWidth();
		assertEquals("the band joins the picture with its mirror", 2 * w, band.getWidth());
		assertTrue("its left half is the new picture", Bitmap.createBitmap(band, 0, 0, w, band.getHeight()).sameAs(Bitmap.createBitmap(main.bmp, 0, main.bmp.getHeight() / 4, w, band.getHeight())));
		// Mirroring means the pixel at x matches the one at 2w-1-x; with w 300, x 37 pairs with
		// 562.
		for (int x = 0; x < w; x += 37) {
			assertEquals(band.getPixel(x, 5), band.getPixel(2 * w - 1 - x, 5));
		}
	}

	@Test
	public void job9_afterAnEffectASquarePictureStaysWholeWhereItsMirrorShowedItWhole() throws Exception {
		host = new AppHost();
		main = host.openEditor(AppHost.picture("square.png", 300, 300));
		// Items 7, 12, 15 and 16 select layouts MR8, MR13, MR16 and MR17.
		for (int n : new int[] { 7, 12, 15, 16 }) {
			host.exec("click ivMirrorForActivityMain");
			tap(n);
			host.exec("click ivEffectForActivityMain");
			tap(2);
			View cell = main.imageViewRL.getChildAt(0);
			// Follows first children down to the innermost view, which must be the image showing
			// the picture.
			while (cell instanceof ViewGroup) {
				cell = ((ViewGroup) cell).getChildAt(0);
			}
			Bitmap shown = ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap();
			assertEquals("MR" + (n + 1) + " shows the whole height", main.bmp.getHeight(), shown.getHeight());
		}
	}

	@Test
	public void job10_eachShapeShowsThePictureAndTheLastTwoMakeTheViewSquare() throws Exception {
		int w = main.width;
		host.exec("click ivResoForActivityMain");
		tap(2);
		host.exec("click ivThreeDForActivityMain");
		List<Bitmap> seen = new ArrayList<Bitmap>();
		for (int n = 0; n < 14; n++) {
			tapShowsNewPreviewAndDragSlidesIt(n, "Shapes_M" + (n + 1), seen);
			// With size item 2 (5:3) chosen, shapes 1 to 12 keep height 3w/5, for example 300 when
			// w is 500, while shapes 13 and 14 make it w.
			assertEquals("size with shape " + (n + 1), n < 12 ? 3 * w / 5 : w, main.imageViewRL.getLayoutParams().height);
			assertEquals(w, main.imageViewRL.getLayoutParams().width);
		}
	}

	@Test
	public void job11_eachSizeIsSetAndIgnoredForTheLastTwoShapes() throws Exception {
		// Ratios are in strip order, so ratio n is the size that item n selects.
		int[][] ratios = { { 1, 1 }, { 3, 5 }, { 5, 3 }, { 4, 7 }, { 7, 4 }, { 5, 8 }, { 8, 5 }, { 7, 12 }, { 12, 7 }, { 16, 25 }, { 25, 16 } };
		int w = main.width;
		host.exec("click ivResoForActivityMain");
		for (int n = 0; n < ratios.length; n++) {
			tap(n);
			int a = ratios[n][0], b = ratios[n][1];
			// The longer side is w and the shorter is scaled with integer division; for 3:5 with w
			// 500 the width is 3*500/5 = 300 and the height is 500.
			assertEquals("width for " + a + ":" + b, a >= b ? w : a * w / b, main.imageViewRL.getLayoutParams().width);
			assertEquals("height for " + a + ":" + b, b >= a ? w : b * w / a, main.imageViewRL.getLayoutParams().height);
		}
		host.exec("click ivThreeDForActivityMain");
		for (int n = 12; n < 14; n++) {
			tap(n);
			host.exec("click ivResoForActivityMain");
			// Opening the size strip after a square shape leaves the 3D strip in place and the
			// view stays w by w.
			assertTrue(main.hrz.getAdapter() instanceof ThreeD_adapter);
			assertEquals(w, main.imageViewRL.getLayoutParams().width);
			assertEquals(w, main.imageViewRL.getLayoutParams().height);
		}
	}

	@Test
	public void job12_nextCapturesThePreviewAndOpensStickersOnIt() throws Exception {
		View upper = main.findViewById(R.id.rlImageViewUpperForActivityMain);
		Bitmap shown = preview();
		host.exec("click btnNextForActivityMain");
		// The capture is read through a newly made UserObject, not through the activity.
		Bitmap captured = new UserObject().getmBitmap();
		assertEquals(upper.getWidth(), captured.getWidth());
		assertEquals(upper.getHeight(), captured.getHeight());
		assertTrue("the capture is what the preview showed", captured.sameAs(shown));
		assertTrue(host.top() instanceof StickerActivity);
		ViewGroup layout = (ViewGroup) host.view("rlViewForStickerAct");
		CollageViewMaker collage = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof CollageViewMaker) {
				collage = (CollageViewMaker) layout.getChildAt(i);
			}
		}
		// The sticker screen's collage must use the very same bitmap object as its background; the
		// last collage found in the layout is the one checked.
		assertSame(captured, ((BitmapDrawable) collage.getBackground()).getBitmap());
	}

	@Test
	public void strip_tapsReachTheirItemDragsAreClampedAndANewAdapterStartsAtTheFirst() throws Exception {
		HorizontalListView strip = main.hrz;
		host.exec("click ivMirrorForActivityMain");
		// A drag far past the end must stop with the last item's right edge at the strip's right
		// edge.
		host.exec("drag hrzViewForActivityMain -5000 0");
		assertEquals("a drag is no tap", "MR1", main.v.getClass().getSimpleName());
		View last = strip.getChildAt(16);
		assertEquals("stops at the last item", strip.getWidth(), last.getRight());
		host.exec("item hrzViewForActivityMain 16");
		assertEquals("MR17", main.v.getClass().getSimpleName());
		host.exec("drag hrzViewForActivityMain 5000 0");
		assertEquals("stops at the first item", 0, strip.getChildAt(0).getLeft());
		// Leaves the strip scrolled to its end before the adapter changes, so the check below
		// shows that the position is reset.
		host.exec("drag hrzViewForActivityMain -5000 0");
		host.exec("click ivEffectForActivityMain");
		assertTrue(strip.getAdapter() instanceof EffectsAdapter);
		assertEquals("a new adapter starts at its first item", 0, strip.getChildAt(0).getLeft());
	}
}
