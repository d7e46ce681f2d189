package au.com.valtevio.today.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.testing.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import static org.robolectric.Shadows.shadowOf;

/** What the start tests share: running the app's clock, the texts on a screen, its PNG, the news list. */
final class Screens {
    private static int count;

    private Screens() {
    }

    /** Runs the main looper through ms of app time (its delayed posts too), giving the network real time to answer. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app (its clock too) until the condition holds, at most 10 s. */
    static void until(final Callable<Boolean> condition) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                run(50);
                return condition.call();
            }
        });
    }

    /** The texts of the TextViews that show in the window, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws a window (its decor view) into target/screens/NN-name.png and returns the file. */
    static File save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas); // a first frame starts the pictures' fade-ins, which then run to their end
        run(500);
        canvas.drawColor(0xff404040); // what shows through a see-through window: the system's dim behind a dialog
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++count, name));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** The intent with which the activity opened the screen (drains the activity's started intents up to it), or null. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The titles of the news rows in a list's adapter. */
    static List<String> rowTitles(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof RowsBeanInterface && !(row instanceof GuideSectionBean)) {
                out.add(((RowsBeanInterface) row).getTitle());
            }
        }
        return out;
    }

    /** The headline list of the News tab (the first channel's list), or null while it is not built. */
    static ListView newsList(Activity main) {
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.news_head_list);
        return pull == null ? null : pull.getRefreshableView();
    }

    /** A GET, or a form POST when a body is given, through the JVM's proxy (the server); answers the body. */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
