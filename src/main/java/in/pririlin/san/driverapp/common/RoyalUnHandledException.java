package in.pririlin.san.driverapp.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.util.Log;

import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.view.MainActivity;

/**
 * The handler replaces the process-wide default for every thread. This object is created with new
 * and never attached to a context, so the handler reaches the alarm service through the
 * application.
 */
public class RoyalUnHandledException extends Activity {

    // Tag for logging !
    private static final String TAG = RoyalUnHandledException.class.getSimpleName() + "--->";

    public void getUnHandledException() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                String stacktrace = Log.getStackTraceString(e);
                Log.d(TAG, stacktrace);
                // Schedules the pending intent 2000 ms ahead in wall-clock time without waking the
                // device, then ends the process so the app reopens.
                AlarmManager alarmManager = (AlarmManager) RADApplication.getApp().getSystemService(Activity.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, MainActivity.pendingIntentMainActivity);
                // No earlier handler is called before exiting.
                System.exit(0);
            }
        });
    }

}
