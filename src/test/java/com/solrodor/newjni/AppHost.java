package com.solrodor.newjni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's host: starts the manifest's launcher activity and plays the part of the system,
 * driven by the lines of the file named by -Dscript (see README). Tests drive it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	/**
	 * Controllers of the app's activities, oldest first; the last one is the activity on top.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Open picture requests, newest last; requesters holds at the same index the activity that
	 * asked, so both lists must grow and shrink together.
	 */
	private final List<IntentForResult> requests = new ArrayList<IntentForResult>();
	private final List<Activity> requesters = new ArrayList<Activity>();
	/**
	 * Controllers stopped because another activity covered them; they need a restart before they
	 * resume.
	 */
	private final Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();
	/** Intents that left the app, oldest first. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Count of AsyncTask bodies still running on the pool; settle treats any count above zero as
	 * busy.
	 */
	private final AtomicInteger background = new AtomicInteger();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private PrintStream out;
	private int toasts;

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		if (script == null) {
			throw new IllegalArgumentException("give the script file with -Dscript=FILE");
		}
		start(System.out);
		for (String line : Files.readAllLines(new File(script).toPath())) {
			if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
				exec(line.trim());
			}
		}
	}

	/** Starts the launcher activity; out receives the report of each step, or null. */
	public void start(PrintStream out) {
		this.out = out;
		// AsyncTask work runs on real threads, so decode and load times resemble a device; the
		// counter lets settle wait for it.
		ShadowPausedAsyncTask.overrideExecutor(runnable -> {
			background.incrementAndGet();
			pool.execute(() -> {
				try {
					runnable.run();
				} finally {
					background.decrementAndGet();
				}
			});
		});
		// Registers MediaScanner under the MediaStore authority so the app's media store calls
		// reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		print("> start");
		// Five quiet rounds in a row are needed before the launch counts as done.
		settle(5);
		report();
	}

	/** Runs one script line and reports what followed. */
	public void exec(String line) throws Exception {
		print("> " + line);
		// At most three words, so the text of a type step keeps its inner spaces.
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "wait":
			long ms = Long.parseLong(w[1]);
			// Waits in slices of at most 50 ms and settles after each, so background results land
			// on time; "wait 120" idles 50, 50 and 20 ms.
			for (long t = 0; t < ms; t += 50) {
				ShadowLooper.idleMainLooper(Math.min(50, ms - t), TimeUnit.MILLISECONDS);
				settle(1);
			}
			break;
		case "click":
			view(w[1]).performClick();
			break;
		case "item": {
			AdapterView<?> list = (AdapterView<?>) view(w[1]);
			// Child indexes count from the first visible row; item 7 with row 5 first visible is
			// child 2.
			View child = list.getChildAt(Integer.parseInt(w[2]) - list.getFirstVisiblePosition());
			float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
			touch(list, MotionEvent.ACTION_DOWN, x, y);
			touch(list, MotionEvent.ACTION_UP, x, y);
			// A list's item click follows the lifted finger after its tap timeout.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			break;
		}
		case "type":
			((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "drag": {
			// Split again without a limit, since a drag needs four words.
			String[] d = line.split("\\s+");
			View v = view(d[1]);
			float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
			float dx = Float.parseFloat(d[2]), dy = Float.parseFloat(d[3]);
			touch(v, MotionEvent.ACTION_DOWN, x, y);
			// Five moves, each a fifth further; dx -300 steps by -60.
			for (int i = 1; i <= 5; i++) {
				touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
			}
			touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
			break;
		}
		case "pick":
		case "cancel":
			// Pick answers with the file; cancel passes null, which answers RESULT_CANCELED.
			answer(w[0].equals("pick") ? new File(w[1]) : null);
			break;
		case "back":
			// A showing dialog takes the back press before the activity does.
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				top().onBackPressed();
			}
			break;
		case "shot":
			File file = new File(w[1]);
			FileOutputStream stream = new FileOutputStream(file);
			screenshot().compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		settle(5);
		report();
	}

	/**
	 * Writes a test photo: a colour gradient with a yellow disc, no two columns alike, as a PNG
	 * file on external storage.
	 */
	public static File picture(String name, int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The disc is centred at a third of each side, with radius width/6; for 300 by 400
				// it is centred at (100, 133) with radius 50.
				boolean disc = (x - width / 3) * (x - width / 3) + (y - height / 3) * (y - height / 3) < width * width / 36;
				// Red follows x and green follows y; blue (7x + 3y) mod 256 varies within every
				// column too.
				photo.setPixel(x, y, disc ? 0xFFF0E010 : 0xFF000000 | (255 * x / width) << 16 | (255 * y / height) << 8 | (x * 7 + y * 3) % 256);
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream stream = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		return file;
	}

	/** Starts the app and opens the editor on the picture through the gallery, as a user would. */
	public MainActivity openEditor(File picture) throws Exception {
		start(null);
		exec("wait 5000");
		exec("click btnStart");
		exec("click ibtnGalleryForImportPic");
		exec("pick " + picture.getAbsolutePath());
		return (MainActivity) top();
	}

	/**
	 * The system's media scanner, as far as the app reaches it: Android scans the file:// output
	 * of an old app's camera request and puts the uri it hands back in its place; here each file
	 * keeps its own file:// uri, which the camera writes to.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The activity on top, or null once the app has closed. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The newest intent that left the app. */
	public Intent lastOutside() {
		// Throws when nothing has left the app.
		return outside.get(outside.size() - 1);
	}

	/** The showing dialog, if any. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; only a showing one counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * The view with that id name in the top window (a showing dialog first), app ids before
	 * android ones; a name such as SeekBar#1 is the second view of that class.
	 */
	public View view(String name) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		View found;
		if (name.contains("#")) {
			String[] parts = name.split("#");
			List<View> all = new ArrayList<View>();
			collect(root, parts[0], all);
			// The index counts from 0, in depth-first order with parents before children.
			found = all.get(Integer.parseInt(parts[1]));
		} else {
			Application app = RuntimeEnvironment.getApplication();
			// getIdentifier gives 0 when no such name exists; only then is the android package
			// tried.
			int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
			if (id == 0) {
				id = app.getResources().getIdentifier(name, "id", "android");
			}
			found = root.findViewById(id);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + name + " in " + top());
		}
		return found;
	}

	private static void collect(View v, String className, List<View> into) {
		if (v.getClass().getSimpleName().equals(className)) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), className, into);
			}
		}
	}

	/** What the screen shows: the top activity's window, with a showing dialog drawn over it. */
	public Bitmap screenshot() {
		View root = top().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View decor = dialog.getWindow().getDecorView();
			// Dims the activity by half, then centres the dialog over it.
			canvas.drawColor(0x80000000);
			canvas.translate((shot.getWidth() - decor.getWidth()) / 2f, (shot.getHeight() - decor.getHeight()) / 2f);
			decor.draw(canvas);
		}
		return shot;
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
		// Each event is followed by 20 ms of main looper time so handlers it posted can run.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/**
	 * Answers the newest open request for a picture: the gallery gets the file as file:// data,
	 * the camera gets it copied to its EXTRA_OUTPUT; no file answers RESULT_CANCELED.
	 */
	private void answer(File picture) throws Exception {
		// The newest request is answered first; with none open this throws.
		int last = requests.size() - 1;
		IntentForResult request = requests.remove(last);
		Activity requester = requesters.remove(last);
		Intent data = null;
		int result = Activity.RESULT_CANCELED;
		if (picture != null) {
			result = Activity.RESULT_OK;
			Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output != null) {
				// The camera's answer carries no data intent; the picture only appears at
				// EXTRA_OUTPUT.
				Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				data = new Intent().setData(Uri.fromFile(picture.getAbsoluteFile()));
			}
		}
		shadowOf(requester).callOnActivityResult(request.requestCode, result, data);
	}

	private void launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity below = top();
			if (below != null) {
				// Same order as Android: pause the old top, set up the new one, then stop the old
				// one.
				stack.get(stack.size() - 1).pause();
			}
			stack.add(Robolectric.buildActivity(type, intent).setup());
			// A finishing activity is stopped when settle drops it, not here.
			if (below != null && !below.isFinishing()) {
				stopped.add(stack.get(stack.size() - 2).stop());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets posted work and background tasks finish, launches what the app started inside itself,
	 * records what left it, and drops finished activities.
	 */
	private void settle(int quietRounds) {
		Application app = RuntimeEnvironment.getApplication();
		int quiet = 0;
		// At most 400 rounds, so an app that never goes quiet still returns.
		for (int round = 0; round < 400 && quiet < quietRounds; round++) {
			ShadowLooper.idleMainLooper();
			boolean busy = background.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
			IntentForResult forResult;
			while ((forResult = shadowOf(app).getNextStartedActivityForResult()) != null) {
				// A negative code wants no result, so only non-negative ones wait for pick or
				// cancel.
				if (forResult.requestCode >= 0) {
					requests.add(forResult);
					requesters.add(top());
				}
			}
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				busy = true;
				// Only explicit intents for this package start activities here; all others are
				// recorded as leaving.
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
					launch(intent);
				} else {
					outside.add(intent);
					print("intent: " + describe(intent));
				}
			}
			// Walks from the top down so a removal does not shift indexes still to visit.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					ActivityController<? extends Activity> done = stack.remove(i);
					if (wasTop) {
						// Only the top activity is resumed, so only it needs a pause.
						done.pause();
					}
					// An activity stopped when it was covered must not be stopped twice.
					if (!stopped.remove(done)) {
						done.stop();
					}
					done.destroy();
					busy = true;
					if (wasTop && !stack.isEmpty()) {
						ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
						if (stopped.remove(below)) {
							below.restart();
						}
						below.resume();
					}
				}
			}
			// Any busy round starts the quiet count again from zero.
			quiet = busy ? 0 : quiet + 1;
			if (quiet < quietRounds) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder("action=" + intent.getAction());
		if (intent.getData() != null) {
			text.append(" data=").append(intent.getData());
		}
		if (intent.getType() != null) {
			text.append(" type=").append(intent.getType());
		}
		if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
			text.append(" text=").append(intent.getStringExtra(Intent.EXTRA_TEXT));
		}
		// A wrapped intent, as a chooser carries, is described inside brackets.
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (inner != null) {
			text.append(" [").append(describe(inner)).append("]");
		}
		return text.toString();
	}

	private void report() {
		print("top: " + (top() == null ? "none (the app has closed)" : top().getClass().getSimpleName()));
		// Prints only toasts shown since the last report, and of several only the latest.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			print("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void print(String text) {
		if (out != null) {
			out.println(text);
		}
	}
}
