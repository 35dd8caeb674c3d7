package com.galnelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galnelix.dada.guide.FristActivity;
import com.valsato.convenientlift.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see the README): under Robolectric, the Application and then the launcher
 * FristActivity, as the host starts them, with the backend stand-in running; each screen passed
 * through is written to target/screens as a PNG. Not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart extends AppHarness {
	private static int count;

	private static void png(Activity a) throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, (++count) + "-" + a.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + file);
	}

	@Test
	public void start() throws Exception {
		Activity screen = launch(FristActivity.class);
		png(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		screen = next(screen);
		png(screen);
		screen.onBackPressed();
		screen = next(screen);
		png(screen);
		click(screen, R.id.btn_skip);
		screen = next(screen);
		png(screen);
	}
}
