/*
 * Writes two PNG pictures into the Mirror Photo folder on external storage, starts the app through
 * AppHost and opens the saved-pictures grid with two clicks. It then checks that each cell is laid
 * out and gets a decoded image, that checking the first cell shows the delete button, and that the
 * confirm dialog's No keeps both files while Yes removes only the checked one and leaves the grid
 * with the other.
 */
package com.solrodor.newjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvodor.mirrorphotoeffecteditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 18: the grid of saved pictures, check marks, and delete with its Yes / No dialog. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySavedImagesTest {
	private final AppHost host = new AppHost();

	@Test
	public void gridShowsEachSavedFileAndDeletesTheCheckedOneOnYesOnly() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Mirror Photo");
		dir.mkdirs();
		// One picture is portrait (60 by 80) and one landscape (80 by 60), so the grid must size
		// both shapes.
		File a = AppHost.picture("Mirror Photo/a.png", 60, 80), b = AppHost.picture("Mirror Photo/b.png", 80, 60);
		host.start(null);
		host.exec("wait 5000");
		host.exec("click btnStart");
		host.exec("click ibtnViewForImportPic");
		GridView grid = (GridView) host.view("gvDisplayImgsForDisplayAllImgs");
		assertEquals(2, grid.getChildCount());
		for (int i = 0; i < 2; i++) {
			View cell = grid.getChildAt(i);
			// A cell with height above zero whose bottom lies inside the grid is wholly visible
			// without scrolling.
			assertTrue(cell.getHeight() > 0 && cell.getBottom() <= grid.getHeight());
			ImageView photo = (ImageView) cell.findViewById(R.id.rivPhotoForCheckedItem);
			// the loader decodes on its own threads
			for (int t = 0; t < 50 && photo.getDrawable() == null; t++) {
				// Each wait advances the main looper 100 ms in 50 ms slices and settles, so the
				// loop allows about 5 seconds of looper time before the assertion below fails.
				host.exec("wait 100");
			}
			assertNotNull(photo.getDrawable());
		}

		View delete = host.view("btnDeleteForDisplayAllImgs");
		assertEquals(View.GONE, delete.getVisibility());
		host.exec("item gvDisplayImgsForDisplayAllImgs 0");
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.ivCheckForCheckedItem).getVisibility());
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The grid's order is not assumed: the checked file is read back from adapter item 0, so a
		// and b may appear either way round.
		File checked = new File(((CheckedImage) grid.getAdapter().getItem(0)).getBitmapId());
		File other = checked.equals(a) ? b : a;

		host.exec("click btnDeleteForDisplayAllImgs");
		assertNotNull(host.dialog());
		host.exec("click btnNoForCofirmDialog");
		assertNull(host.dialog());
		assertTrue(a.exists() && b.exists());
		assertEquals(2, grid.getChildCount());

		host.exec("click btnDeleteForDisplayAllImgs");
		host.exec("click btnYesForCofirmDialog");
		assertFalse(checked.exists());
		assertTrue(other.exists());
		// After Yes the grid is laid out again with only the unchecked file's cell.
		assertEquals(1, grid.getChildCount());
		assertEquals(other.getPath(), ((CheckedImage) grid.getAdapter().getItem(0)).getBitmapId());
	}
}
