package in.pririlin.san.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/**
 * Starts the app in its host: Robolectric creates RADApplication from the manifest, this launches
 * the launcher activity, answers the permission request as a user tapping Allow, lets the splash
 * pass, and prints each screen reached. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalServer portal = Host.startPortal();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            ActivityController<Activity> screen = Host.launch(
                    (Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
            print(screen.get());
            Host.allowRequestedPermissions(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            while (!screen.get().getClass().getSimpleName().equals("LoginActivity")) {
                screen = Host.follow(screen.get());
                print(screen.get());
            }
        } finally {
            portal.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " "
                + Host.texts(activity.getWindow().getDecorView()));
    }
}
