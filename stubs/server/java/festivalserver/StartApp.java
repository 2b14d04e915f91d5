// The start (the Android host's part, played by Robolectric): starts the festival server's
// stand-in, launches the app's launcher activity from the manifest, waits until the list has
// arrived and prints what the screen shows. Run: mvn -q test-compile exec:exec@start
package festivalserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrirex.festivalwinter.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        FestivalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = main.findViewById(R.id.recyclerView);
        long deadline = System.currentTimeMillis() + 20000;
        while (list.getAdapter() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("[" + text(main, R.id.btnBySearch) + "] [" + text(main, R.id.txtByAreaGroup) + "]");
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            System.out.println(text(row.itemView, R.id.textFestTitle) + " | " + text(row.itemView, R.id.textFestArea)
                    + " | " + text(row.itemView, R.id.textFestDate) + " | " + status(row.itemView));
        }
    }

    private static String status(View row) {
        for (int id : new int[] {R.id.textFestStatusOn, R.id.textFestStatusEnd, R.id.textFestStatusDday}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                return text(row, id);
            }
        }
        return "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
