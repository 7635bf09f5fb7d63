/*
 * A runnable demo rather than a check. It starts the maker server with the app's own version code
 * and launches NetGuardian through Phone.start. It prints the header fields and visible device
 * names, then renders the window to a PNG. The qualifiers fix a 360 by 640 dp screen, and native
 * graphics mode lets draw() produce real pixels.
 */
package com.pritafen.netguardian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts NetGuardian on the test network: mvn test -Dtest=NetGuardianLauncher
 * Prints what the main screen shows and saves it as target/netguardian.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NetGuardianLauncher {

	/**
	 * Works only for ids that name a TextView in the activity's layout.
	 */
	private static String text(NetGuardian activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launch() throws Exception {
		// try-with-resources destroys the server process even if the launch or drawing throws.
		try (Phone.Server server = new Phone.Server(NetGuardianApp.versionCode)) {
			NetGuardian activity = Phone.start().get();
			System.out.println("NetGuardian main screen");
			System.out.println("  " + text(activity, R.id.network) + "    " + text(activity, R.id.node_count));
			System.out.println("  " + text(activity, R.id.network_summary));
			System.out.println("  Link speed " + text(activity, R.id.link_speed));
			System.out.println("  Range " + text(activity, R.id.range));
			System.out.println("  First seen " + text(activity, R.id.first_scanned));
			ListView list = activity.getListView();
			// Prints only rows the ListView has laid out as children, not every adapter item.
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("  device: " + ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
			}
			View root = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, which follows from the screen
			// qualifiers.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// The path is relative to the working directory, so the target directory must already
			// exist there.
			try (FileOutputStream out = new FileOutputStream("target/netguardian.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved as target/netguardian.png");
		}
	}
}
