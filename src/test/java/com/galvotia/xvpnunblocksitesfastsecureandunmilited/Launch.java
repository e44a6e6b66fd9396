package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine (mvn -B test -Dtest=Launch): Robolectric is the host. It brings
 * up the stand-in servers, launches the manifest's launcher activity and saves its window to
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServers.start()));
        Activity home = Robolectric.buildActivity(YIL_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(home, "target/launch.png");
    }

    static void save(Activity activity, String file) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
