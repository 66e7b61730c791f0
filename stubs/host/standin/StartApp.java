/*
 * The start of the app in Robolectric, its host (README: mvn test -Dtest=StartApp): the host is
 * set up, MusicApplication starts, SplashActivity opens and leads to MainActivity, and what that
 * screen shows is printed.
 */
package standin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeria.activities.MainActivity;
import com.melmeria.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.setUp();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The library scan runs while the splash shows; let it and the 400 ms delay pass.
        AppHost.idle(3000);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("SplashActivity started: " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.idle(2000);
        System.out.println("MainActivity shows:");
        print(main.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
