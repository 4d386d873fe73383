package com.dravano.freefullmovies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import android.support.v4.view.ViewPager;

import com.dravano.freefullmovies.model.Category;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the stub services, then CategoryActivity in Robolectric. It
 * prints what the category screen shows and draws it to target/screen.png. Run by the README's
 * start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		// The categories come from the stub server in the background, so the grid is still empty
		// right after setup().
		AppHost.waitUntil(() -> grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("Category: " + ((Category) grid.getAdapter().getItem(i)).getName());
		}
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		System.out.println("Banners: " + pager.getAdapter().getCount());
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw() put real pixels into the bitmap. createBitmap throws
		// on a zero width or height, so the decor view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
