/*
 * Robolectric tests of StickerActivity, opened by putting a 300x400 picture in the editor and
 * pressing next. Checks render the screen's body layout into a bitmap and compare colours at its
 * middle (cx, cy), or at offsets from it, with the colour of a sticker, blue text, a frame or the
 * yellow selection mark. addSticker and addText drive the panels through host script steps, near
 * and count give colour matches a tolerance, and touch sends multi-finger events straight to the
 * layer view to test pinch scaling and selection.
 */
package com.solrodor.newjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.adapters.GalleryStickerAdapter;
import com.zenvodor.mirrorphotoeffecteditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Jobs 13-17 and 19: the sticker, text, frame, flip, save and back steps of the sticker screen. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
	private final AppHost host = new AppHost();
	/**
	 * The body's middle, set by open once the screen is laid out; touch places every pointer on
	 * row cy.
	 */
	private int cx, cy;

	/**
	 * The steps in before run on MainActivity before next is pressed, so a test can choose an
	 * editor layout first.
	 */
	private void open(String... before) throws Exception {
		host.openEditor(AppHost.picture("photo.png", 300, 400));
		for (String step : before) {
			host.exec(step);
		}
		host.exec("click btnNextForActivityMain");
		assertTrue(host.top() instanceof StickerActivity);
		cx = body().getWidth() / 2;
		cy = body().getHeight() / 2;
	}

	/** The picture as the body layout draws it. */
	private Bitmap body() {
		View body = host.view("rlBodyForStickerAct");
		Bitmap shot = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
		body.draw(new Canvas(shot));
		return shot;
	}

	/** Taps sticker POS in the grid and returns the colour of the sticker's middle. */
	private int addSticker(int pos) throws Exception {
		host.exec("click ivStickerForStickerAct");
		host.exec("item gvStickerForStickerAct " + pos);
		Bitmap sticker = BitmapFactory.decodeResource(host.top().getResources(), GalleryStickerAdapter.rawImageIds[pos]);
		return sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
	}

	/**
	 * The slider steps assume the stub dialog's order of red, green and blue: dragging the first
	 * two far left and the third far right clamps them to 0, 0 and 255, which gives opaque blue
	 * 0xFF0000FF; button1 is the dialog's positive button, and the text picker stays open for the
	 * caller to accept or cancel.
	 */
	private void addText(String word) throws Exception {
		host.exec("click ivTextForStickerAct");
		host.exec("type edtTextForTextPicker " + word);
		host.exec("click tvFont3ForTextPicker");
		host.exec("click btnColorForTextPicker");
		for (String slider : new String[] { "0 -2000", "1 -2000", "2 2000" }) {
			host.exec("drag SeekBar#" + slider + " 0");
		}
		host.exec("click button1");
	}

	/**
	 * Alpha is ignored and each of red, green and blue may differ by at most 15; for example
	 * 0xFF0000FF and 0xFF0A0AF0 differ by 10, 10 and 15, so they count as near.
	 */
	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	private static int count(Bitmap shot, int colour) {
		int n = 0;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				n += near(shot.getPixel(x, y), colour) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void stickerLiesOnThePictureMovesWithADragAndDeleteHidesWhenNoneIsLeft() throws Exception {
		open();
		host.exec("click ivStickerForStickerAct");
		GridView grid = (GridView) host.view("gvStickerForStickerAct");
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(27, grid.getAdapter().getCount());
		// The second click closes the grid again, because addSticker clicks the sticker button
		// itself before choosing an item.
		host.exec("click ivStickerForStickerAct");
		int first = addSticker(0);
		View delete = host.view("ivDeleteForStickerAct");
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertTrue(near(first, body().getPixel(cx, cy)));

		host.exec("drag rlViewForStickerAct 200 100");
		assertTrue(near(first, body().getPixel(cx + 200, cy + 100)));
		assertFalse(near(first, body().getPixel(cx, cy)));

		int second = addSticker(1);
		assertFalse(near(first, second));
		assertTrue(near(second, body().getPixel(cx, cy)));
		// Delete takes the sticker added last and selected, and the delete button stays visible
		// while the first sticker remains.
		host.exec("click ivDeleteForStickerAct");
		assertFalse(near(second, body().getPixel(cx, cy)));
		assertTrue(near(first, body().getPixel(cx + 200, cy + 100)));
		assertEquals(View.VISIBLE, delete.getVisibility());
		host.exec("click ivDeleteForStickerAct");
		assertFalse(near(first, body().getPixel(cx + 200, cy + 100)));
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void textInTheChosenFontAndColourIsAddedAndCancelAddsNothing() throws Exception {
		open();
		View picker = host.view("text_picker");
		// The blue pixels already in the picture form the baseline, so the later check counts only
		// new text pixels.
		int blue = 0xFF0000FF, before = count(body(), blue);
		addText("Hi");
		TextView preview = (TextView) host.view("tvShowTextForTextPicker");
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals("Hi", preview.getText().toString());
		assertEquals(blue, preview.getCurrentTextColor());
		assertSame(((TextView) host.view("tvFont3ForTextPicker")).getTypeface(), preview.getTypeface());
		host.exec("click btnOkForTextPicker");
		assertEquals(View.GONE, picker.getVisibility());
		assertTrue(count(body(), blue) > before + 200);

		host.exec("click ivTextForStickerAct");
		host.exec("type edtTextForTextPicker Yo");
		// The snapshot is taken after Yo is typed, so an unchanged body after Cancel shows that
		// the typed text was dropped.
		Bitmap shown = body();
		host.exec("click btnCancelForTextPicker");
		assertEquals(View.GONE, picker.getVisibility());
		assertTrue(shown.sameAs(body()));
	}

	@Test
	public void frameLiesOverThePictureAndItemZeroRemovesIt() throws Exception {
		open();
		ViewGroup layers = (ViewGroup) host.view("rlViewForStickerAct");
		int plain = body().getPixel(3, cy);
		Bitmap frame = BitmapFactory.decodeResource(host.top().getResources(), R.drawable.u16);
		host.exec("click ivFrameForStickerAct");
		assertEquals(View.VISIBLE, host.view("hrzFramesForStickerAct").getVisibility());
		// Choosing item 2 and then item 1 checks that a new frame replaces the old one: two
		// children means the picture layer plus a single frame.
		host.exec("item hrzFramesForStickerAct 2");
		host.exec("item hrzFramesForStickerAct 1");
		assertEquals(2, layers.getChildCount());
		assertTrue(layers.getChildAt(1) instanceof ImageView);
		assertTrue(near(frame.getPixel(1, frame.getHeight() / 2), body().getPixel(3, cy)));
		host.exec("item hrzFramesForStickerAct 0");
		assertEquals(1, layers.getChildCount());
		// Column 3 near the left edge lies under the frame's border; removing the frame must bring
		// back that pixel exactly, not just a close match.
		assertEquals(plain, body().getPixel(3, cy));
	}

	@Test
	public void flipMirrorsThePictureLeftToRight() throws Exception {
		// a layout mirrored top to bottom, so the picture is not the same both ways round
		open("click ivMirrorForActivityMain", "item hrzViewForActivityMain 2");
		Bitmap old = body();
		host.exec("click ivFlipForStickerAct");
		Bitmap flipped = body();
		// Column x of the flipped picture must match column w-1-x of the old one; differ counts
		// sampled pixels that changed, so a picture that looks the same both ways cannot pass, and
		// more than 20 changes are required.
		int w = old.getWidth(), differ = 0;
		for (int y = 10; y < old.getHeight(); y += 50) {
			for (int x = 5; x < w; x += 37) {
				assertTrue(near(old.getPixel(w - 1 - x, y), flipped.getPixel(x, y)));
				differ += near(old.getPixel(x, y), flipped.getPixel(x, y)) ? 0 : 1;
			}
		}
		assertTrue(differ > 20);
	}

	@Test
	public void saveWritesThePictureWithStickerTextAndFrameThenShowsTheSavedImages() throws Exception {
		open();
		int sticker = addSticker(0);
		host.exec("drag rlViewForStickerAct 200 100");
		addText("Hi");
		host.exec("click btnOkForTextPicker");
		host.exec("click ivFrameForStickerAct");
		host.exec("item hrzFramesForStickerAct 1");
		int border = body().getPixel(3, cy);
		// A yellow selection mark is on screen before saving, which gives the zero-yellow check on
		// the saved file below its meaning.
		assertTrue(count(body(), Color.YELLOW) > 0);
		host.exec("click ivSaveForStickerAct");

		File[] saved = new File(Environment.getExternalStorageDirectory(), "Mirror Photo").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// cx is half the body width, so the saved picture has the body's width and the body's
		// coordinates can be reused on it.
		assertEquals(2 * cx, png.getWidth());
		assertTrue(near(sticker, png.getPixel(cx + 200, cy + 100)));
		assertTrue(count(png, 0xFF0000FF) > 200);
		assertTrue(near(border, png.getPixel(3, cy)));
		// the selection mark is not saved
		assertEquals(0, count(png, Color.YELLOW));
		assertTrue(host.top() instanceof DisplaySavedImages);
	}

	@Test
	public void backClosesTheOpenPanelAndTheBackButtonLeavesTheScreen() throws Exception {
		open();
		host.exec("click ivStickerForStickerAct");
		// Back first closes whichever panel is open and keeps StickerActivity on top; the screen's
		// own back button is what returns to the editor.
		host.exec("back");
		assertEquals(View.GONE, host.view("gvStickerForStickerAct").getVisibility());
		host.exec("click ivTextForStickerAct");
		host.exec("back");
		assertEquals(View.GONE, host.view("text_picker").getVisibility());
		assertTrue(host.top() instanceof StickerActivity);
		host.exec("click ivBackForStickerAct");
		assertTrue(host.top() instanceof MainActivity);
	}

	/** Sends one event with a pointer at each x, on the body's middle row. */
	private void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = cy;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void collageMovesTheTopItemSelectsOnPressAndScalesWithTwoFingers() throws Exception {
		open();
		int under = addSticker(0);
		int top = addSticker(1);
		host.exec("drag rlViewForStickerAct 200 100");
		assertTrue(near(top, body().getPixel(cx + 200, cy + 100)));
		assertTrue(near(under, body().getPixel(cx, cy)));

		View layers = host.view("rlViewForStickerAct");
		// The action for a second finger going down: ACTION_POINTER_DOWN with pointer index 1
		// shifted into the action's index bits.
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		assertFalse(near(under, body().getPixel(cx - 250, cy)));
		// The top sticker was dragged away, so a press at cx-20 falls on the lower sticker; the
		// fingers then spread from 40 px apart to 160 px apart, four times the starting distance,
		// which should scale that sticker until it reaches cx-250.
		touch(layers, MotionEvent.ACTION_DOWN, cx - 20);
		touch(layers, second, cx - 20, cx + 20);
		for (int d = 30; d <= 80; d += 10) {
			touch(layers, MotionEvent.ACTION_MOVE, cx - d, cx + d);
		}
		touch(layers, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 80, cx + 80);
		touch(layers, MotionEvent.ACTION_UP, cx - 80);
		// The short wait lets work queued by the gesture run before the body is drawn again.
		host.exec("wait 50");
		assertTrue(near(under, body().getPixel(cx - 250, cy)));
		assertTrue(near(top, body().getPixel(cx + 200, cy + 100)));

		// the press selected the lower sticker, so delete takes it and keeps the top one
		host.exec("click ivDeleteForStickerAct");
		assertFalse(near(under, body().getPixel(cx - 250, cy)));
		assertFalse(near(under, body().getPixel(cx, cy)));
		assertTrue(near(top, body().getPixel(cx + 200, cy + 100)));
		// Delete stays visible because the top sticker is still there.
		assertEquals(View.VISIBLE, host.view("ivDeleteForStickerAct").getVisibility());
	}
}
