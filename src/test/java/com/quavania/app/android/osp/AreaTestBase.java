package com.quavania.app.android.osp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ospserver.OspServer;

/**
 * Steps shared by the visit and report tests: location allowed, the latest dialog's texts, lists,
 * and the server's tables (the tiles, texts, dialog buttons and GPS fixes are AppTestBase's).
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

    /** The latest dialog's text of that start, or null. */
    protected static String dialogText(String start) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView found = dialogs.get(i).isShowing() ? findStart(dialogs.get(i).getWindow().getDecorView(), start) : null;
            if (found != null) {
                return found.getText().toString();
            }
        }
        return null;
    }

    protected static ListView findList(View root) {
        return (ListView) find(root, v -> v instanceof ListView);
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
}
