/*
 * Runs MainActivity under Robolectric with native graphics so views draw into real bitmaps. The
 * shot helper renders a view tree at its current size to a PNG. The test captures the launch
 * screen, clicks the store menu item, runs the main looper for a while, and captures the dialog of
 * the fragment tagged AddonStore.
 */
package com.zenvitec.noteanytime;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (see the README): builds the launcher Activity, opens the
 * add-on store from its menu and saves what shows as target/start.png and target/store.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static void shot(View root, String file) throws Exception {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(activity.getWindow().getDecorView(), "target/start.png");
        shadowOf(activity).clickMenuItem(R.id.menu_addon_store);
        // About half a second of idling and sleeping lets posted work, and results posted from
        // other threads, run before the second shot.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DialogFragment store = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AddonStore");
        shot(store.getDialog().getWindow().getDecorView(), "target/store.png");
    }

}
