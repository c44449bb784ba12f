/*
 * Finds the launcher activity through the package manager's launch intent and loads its class by
 * name. It runs the activity through its whole startup, lets posted work finish, and then walks
 * the decor view tree to print visible text views. Finally it draws that same decor view into an
 * ARGB bitmap, which is written as a PNG.
 */
package br.com.elnevio.govermobile;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host does: the application, then the manifest's launcher activity. It
 * prints what the first screen shows and saves it as target/app-start.png. Run it by name (see
 * README); the server is the one named by -Dgovermobile.rootUrl.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage reads the launcher entry from the manifest and returns null
		// when there is none, hence the assertion.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launch);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs create, start, resume and makes the window visible, so the views are laid out
		// before they are drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs work that startup posted to the main looper, so the printed text is what the screen
		// shows after loading.
		ShadowLooper.idleMainLooper();

		System.out.println("Screen: " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
		View root = activity.getWindow().getDecorView();
		print(root);

		// The size comes from the laid-out decor view; a zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, and target must exist or FileOutputStream
		// throws FileNotFoundException.
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private void print(View view) {
		// Invisible and gone views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// EditText is a TextView subclass, so it is checked first. Other text views are
			// "button" when clickable, else "text".
			String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
			// An empty field shows its hint in brackets, while other views show their text even
			// when it is empty. Empty lines are dropped below.
			CharSequence text = tv.getText().length() > 0 || !(view instanceof EditText) ? tv.getText() : "[" + tv.getHint() + "]";
			if (text != null && text.length() > 0) {
				System.out.println("  " + kind + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
