package com.quavania.app.android.osp;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README: mvn -B test -Dtest=AppStart): the backend replacement runs,
 * MainHomeActivity starts under Robolectric, and each page it shows is saved under target/: the
 * login page, then the home page after logging in with the seeded staff.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        screenshot(activity.getWindow().getDecorView(), "page-login");
        login("demo", "123456");
        waitFor(() -> activity.findViewById(R.id.login_code) == null);
        TextView company = activity.findViewById(R.id.company_name);
        waitFor(() -> company.getText().length() > 0);
        screenshot(activity.getWindow().getDecorView(), "page-home");
    }
}
