package com.quavania.app.android.osp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ospserver.OspServer;

/**
 * Shared start for the app's tests: the backend replacement on 127.0.0.1, osp.server pointing at it,
 * the app started from MainHomeActivity, and the steps a person takes (typing, clicking, waiting).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public abstract class AppTestBase {

    private static int runs;

    protected MainHomeActivity activity;

    @Before
    public void startServer() {
        System.setProperty("osp.server", OspServer.start());
        OspServer.get().store.reset();
        // Robolectric keeps static fields between tests; the app's memory starts empty.
        CommonData.cleanAll();
        // FileProvider keeps each authority's roots in a static map, but every test gets its own
        // storage folders.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the clock past every earlier test's time: AMap keeps its last fix in static fields,
     * stamped with the clock, which starts again with each test.
     */
    protected static void passEarlierTests() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
    }

    /** Lets this test's requests end and their replies arrive, so that none reaches the next test. */
    @After
    public void letRequestsEnd() {
        for (int i = 0; i < 500 && requestsRunning(); i++) {
            idle();
            sleep(20);
        }
        idle();
    }

    private static boolean requestsRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                String name = frame.getClassName();
                if (name.startsWith(HttpCollectionThread.class.getName()) || name.startsWith(NewThreadLoadData.class.getName())
                        || name.startsWith(ReloadCommonData.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected MainHomeActivity launch() {
        activity = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the app and logs in through the login page. */
    protected MainHomeActivity launchAndLogin() {
        launch();
        login("demo", "123456");
        waitFor(() -> activity.findViewById(R.id.login_code) == null);
        return activity;
    }

    protected void login(String login, String password) {
        type(R.id.login_code, login);
        type(R.id.login_password, password);
        click(R.id.login_button);
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Draws the window into target/NAME.png. */
    public static void screenshot(View window, String name) throws IOException {
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
