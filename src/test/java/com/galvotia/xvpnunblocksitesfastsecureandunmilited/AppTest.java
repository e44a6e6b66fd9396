package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.lf.db.YIL_DBHelper;

import de.blinkt.openvpn.core.VpnStatus;
import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: the stand-in servers as the HTTP proxy, the app's screens
 * started and destroyed as Android would, and the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private final List<ActivityController<?>> running = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServers.start()));
        YIL_Utill_Activity.connectedServer = null;
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    static YIL_DBHelper db() {
        return new YIL_DBHelper(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: answers come from background threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.call()) {
            fail("timed out");
        }
    }

    /** A view of a list's row, once the list is laid out as the screen would. */
    static View cell(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Starts a screen, then, as Android does, destroys the screens that had finished. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        for (ActivityController<?> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                running.remove(c);
            }
        }
        running.add(controller);
        return controller.get();
    }

    /** Starts the screen the app asked for last, which must be of this type. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    YIL_MainActivity home() {
        return start(YIL_MainActivity.class, null);
    }

    /** Home, then Start: the list is downloaded and stored, and the default screen opens. */
    YIL_Default_Vpn defaultScreen() throws Exception {
        click(home(), R.id.img_start);
        YIL_LoadServers_Activity loader = next(YIL_LoadServers_Activity.class);
        waitFor(loader::isFinishing);
        return next(YIL_Default_Vpn.class);
    }
}
