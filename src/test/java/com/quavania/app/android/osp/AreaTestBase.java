package com.quavania.app.android.osp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ospserver.OspServer;

/**
 * Steps shared by the visit and report tests: the home tiles, views and dialog buttons found by
 * their text, a GPS fix fed to the app's AMap client through the host's location manager, and
 * orders put into the server's tables.
 */
public abstract class AreaTestBase extends AppTestBase {

    /** AMap keeps its last fix in statics stamped with the clock: each test starts hours later. */

    @Before
    public void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        passEarlierTests();
    }

    /** Feeds a GPS fix until the app's location thread holds one; returns it as {lat, lon}. */
    protected double[] locate(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationThread thread = LocationThread.getInstance(activity);
        for (int i = 0; i < 300 && thread.getLatitude() == null; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setAccuracy(5f);
            fix.setAltitude(20);
            fix.setSpeed(0.5f);
            fix.setBearing(90);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 9);
            fix.setExtras(extras);
            shadowOf(manager).simulateLocation(fix);
            // AMap takes the fix on a thread of its own.
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertNotNull("no location fix", thread.getLatitude());
        return new double[]{thread.getLatitude(), thread.getLongitude()};
    }

    /** Clicks the home grid's tile of that name. */
    protected void openTile(String name) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        for (int position = 6; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            idle();
            View tile = grid.findViewHolderForAdapterPosition(position).itemView;
            if (name.equals(((TextView) tile.findViewById(R.id.item_name)).getText().toString())) {
                Object home = activity.getCurrentFragment();
                tile.performClick();
                waitFor(() -> activity.getCurrentFragment() != home);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The view of the current page whose text is that text (shown or not), or null. */
    protected View page(String text) {
        return find(activity.getCurrentFragment().getView(), text);
    }

    /** Clicks the current page's view with that text, waiting until it is there. */
    protected void tap(String text) {
        waitFor(() -> page(text) != null);
        clickUp(page(text));
    }

    /** Clicks the button of that text in the latest dialog. */
    protected void dialogAction(String text) {
        // The newest showing dialog with that text: a loading dialog may have opened over it.
        List<View> found = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && found.isEmpty(); i--) {
            if (dialogs.get(i).isShowing()) {
                findAll(dialogs.get(i).getWindow().getDecorView(), text, found);
            }
        }
        assertFalse("no dialog button " + text, found.isEmpty());
        // The buttons come after a title of the same text.
        clickUp(found.get(found.size() - 1));
    }

    /** The latest dialog's text of that start, or null. */
    protected static String dialogText(String start) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            String found = dialogs.get(i).isShowing() ? findStart(dialogs.get(i).getWindow().getDecorView(), start) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void clickUp(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                || root instanceof QMUIQQFaceView && text.equals(String.valueOf(((QMUIQQFaceView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void findAll(View root, String text, List<View> found) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findAll(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
    }

    protected static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String findStart(View root, String start) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String found = findStart(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs on the store's lock, as the server's requests do. */
    protected static <T> T store(java.util.function.Function<ospserver.Store, T> work) {
        synchronized (OspServer.get().store) {
            return work.apply(OspServer.get().store);
        }
    }

    protected static Map<String, Object> customer(String code) {
        return store(s -> s.find("customers", "customerPartnerCode", code));
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
