/*
 * Robolectric tests drive the app through an AppHost script (clicks, waits, back presses and
 * answers to outside requests), reaching the import screen from a plain launch and checking which
 * screen is on top and which intents left the app. The gallery and camera tests follow a pick from
 * its outgoing intent, through the host's answer, to the MainActivity it opens and the path and
 * pixels that editor receives. Other tests cover the screen's links, a cancelled pick, the toasts
 * for answers that hold no readable picture, and Utils.getPath against a small content provider.
 */
package com.solrodor.newjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrodor.mirrors.MR1;
import com.solrodor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Jobs 5-7: the import screen, its gallery and camera picks, its links, and Utils.getPath. */
@RunWith(RobolectricTestRunner.class)
public class ImportPicTest {
	/**
	 * JUnit builds a new test object for each test, so every test gets its own host and starts
	 * from a fresh launch.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Every other test builds on this path: a launch with no intent, a wait past the splash's
	 * five-second handoff that StartScreensTest pins down, then the start button; it fails at once
	 * if ImportPic is not on top.
	 */
	private Activity importScreen() throws Exception {
		host.start(null);
		host.exec("wait 5000");
		host.exec("click btnStart");
		assertTrue(host.top() instanceof ImportPic);
		return host.top();
	}

	@Test
	public void galleryPickOpensEditorOnThePicture() throws Exception {
		File file = AppHost.picture("gallery.png", 300, 400);
		importScreen();
		host.exec("click ibtnGalleryForImportPic");
		// The click does not go to the gallery directly: it sends a chooser, and the real
		// GET_CONTENT request for any image type rides inside it as EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, host.lastOutside().getAction());
		Intent inner = host.lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
		assertEquals("image/*", inner.getType());
		// Answering the outstanding outside request with the file is what moves the app on to the
		// editor.
		host.exec("pick " + file.getAbsolutePath());
		MainActivity main = (MainActivity) host.top();
		assertEquals(file.getAbsolutePath(), main.getIntent().getStringExtra("IMAGE_PATH"));
		assertTrue(main.v instanceof MR1);
		// MR1: the half-width strip from width/4 on the left, its mirror on the right.
		Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());
		ViewGroup preview = (ViewGroup) ((ViewGroup) host.view("rlImageViewForActivityMain")).getChildAt(0);
		Bitmap left = ((BitmapDrawable) ((ImageView) preview.getChildAt(0)).getDrawable()).getBitmap();
		Bitmap right = ((BitmapDrawable) ((ImageView) preview.getChildAt(1)).getDrawable()).getBitmap();
		// For the 300x400 photo the strip is 150 wide and starts at column 75, so left column x is
		// photo column 75+x (75 to 224) and right column x is photo column 224-x, running back
		// from the strip's last column; steps of 7 rows and 3 columns sample the pixels rather
		// than reading all 60,000.
		assertEquals(150, left.getWidth());
		assertEquals(400, left.getHeight());
		for (int y = 0; y < 400; y += 7) {
			for (int x = 0; x < 150; x += 3) {
				assertEquals(photo.getPixel(75 + x, y), left.getPixel(x, y));
				assertEquals(photo.getPixel(224 - x, y), right.getPixel(x, y));
			}
		}
	}

	@Test
	public void cameraPickOpensEditorOnTheTempFile() throws Exception {
		File photo = AppHost.picture("camera.png", 300, 400);
		importScreen();
		host.exec("click ibtnCameraForImportPic");
		// No toast may appear at this point, so preparing the camera request must not hit an error
		// path.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("android.media.action.IMAGE_CAPTURE", host.lastOutside().getAction());
		Uri output = host.lastOutside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is asked to write into a file: Uri for an empty .jpg that already exists,
		// kept outside the Mirror Photo folder where StickerActivityTest finds saved pictures.
		assertEquals("file", output.getScheme());
		File tmp = new File(output.getPath());
		assertTrue(tmp.getName().endsWith(".jpg"));
		assertTrue(tmp.isFile());
		assertEquals(0, tmp.length());
		assertNotEquals("Mirror Photo", tmp.getParentFile().getName());
		host.exec("pick " + photo.getAbsolutePath());
		MainActivity main = (MainActivity) host.top();
		// The editor opens on the temp file's path rather than the picked photo's path, yet it
		// holds a 300-wide picture, so the camera answer's picture has to reach that file.
		assertEquals(tmp.getAbsolutePath(), main.getIntent().getStringExtra("IMAGE_PATH"));
		assertEquals(300, main.Original.getWidth());
	}

	@Test
	public void importScreenLinksBackAndCancel() throws Exception {
		Activity screen = importScreen();
		host.exec("click ibtnViewForImportPic");
		// The saved-images screen is part of the app, so it adds nothing to host.outside, and back
		// returns to the same import screen object.
		assertTrue(host.top() instanceof DisplaySavedImages);
		host.exec("back");
		assertEquals(screen, host.top());
		host.exec("click ibtnRateusForImportPic");
		assertEquals(Intent.ACTION_VIEW, host.lastOutside().getAction());
		assertEquals("market://details?id=com.zenvodor.mirrorphotoeffecteditor", host.lastOutside().getDataString());
		host.exec("click imgGetMore");
		assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, host.lastOutside().getDataString());
		host.exec("click ibtnGalleryForImportPic");
		// The count is read after the chooser is sent, so any toast that comes from handling the
		// cancel would raise it.
		int toasts = ShadowToast.shownToastCount();
		host.exec("cancel");
		assertEquals(screen, host.top());
		assertEquals("a cancelled pick starts nothing", toasts, ShadowToast.shownToastCount());
		// Three intents left the app: the rate link, the get-more link and the gallery chooser.
		assertEquals(3, host.outside.size());
		// Back from the import screen goes to the start screen and finishes the import screen
		// rather than keeping it underneath.
		host.exec("back");
		assertTrue(host.top() instanceof GetMoreActivity);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void galleryAnswerWithoutPictureOrWithAnUnreadableOneStaysOnImportScreen() throws Exception {
		// A file that exists but holds text, so the answer points at a path that cannot decode as
		// a picture.
		File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		Files.write(text.toPath(), "no picture".getBytes());
		Activity screen = importScreen();
		host.exec("click ibtnGalleryForImportPic");
		// The gallery's request (code 1) answered OK without data.
		shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals("Impossible to find image.", ShadowToast.getTextOfLatestToast());
		// Unlike the empty answer above, this one names a path, so it fails at decoding and gives
		// a different toast.
		host.exec("pick " + text.getAbsolutePath());
		assertEquals("Unable to read image!", ShadowToast.getTextOfLatestToast());
		assertEquals(screen, host.top());
	}

	@Test
	public void getPathReadsFileUriOrMediaStoreData() {
		// Registers the Gallery below under the authority test.gallery, so the content: Uris that
		// follow reach its query method.
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Context context = RuntimeEnvironment.getApplication();
		// A file: Uri gives its path back unchanged; Uri.fromFile encodes the space and getPath
		// decodes it again.
		assertEquals("/sdcard/a b.png", Utils.getPath(context, Uri.fromFile(new File("/sdcard/a b.png"))));
		assertEquals("/sdcard/DCIM/7.jpg", Utils.getPath(context, Uri.parse("content://test.gallery/images/7")));
		// A path the provider does not know gives an empty cursor, and getPath turns that into
		// null.
		assertNull(Utils.getPath(context, Uri.parse("content://test.gallery/none")));
	}

	/** A gallery that knows one picture, images/7, by its MediaStore DATA column. */
	public static class Gallery extends AppHost.MediaScanner {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The single value in the row fits only a one-column projection; MatrixCursor.addRow
			// throws when the value count differs from the column count, and any other path
			// returns the cursor with no rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().equals("/images/7")) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/7.jpg" });
			}
			return cursor;
		}
	}
}
