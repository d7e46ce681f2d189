package au.com.valtevio.today.jobs.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.testing.Backend;
import au.com.valtevio.today.utils.OkHttpUtils;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Shared steps of the news job tests: the session as the app's login leaves it, an opened article, server calls. */
final class News {
    private News() {
    }

    /** Logs in through the backend's login endpoint and keeps the session the way UserLoginActivity does. */
    static void logIn(Context context, String mobile, String password) throws Exception {
        JSONObject data = post("/globals/login/", "username", mobile, "password", password, "code", "61").getJSONObject("data");
        LoginUser.TOKEN = data.getString("token");
        LoginUser.LOGIN_USER_BEAN = new Gson().fromJson(data.getJSONObject("user").toString(), UserBean.class);
        context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit()
                .putString("login_user", data.getJSONObject("user").toString()).putString("login_token", LoginUser.TOKEN)
                .putLong("get_token_time", System.currentTimeMillis()).putLong("expired_time", data.getLong("expired_time")).commit();
    }

    static void logOut(Context context) {
        LoginUser.TOKEN = "";
        LoginUser.LOGIN_USER_BEAN = new UserBean();
        context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** A form POST to the backend (any host), answered as JSON. */
    static JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url("https://app.newsportal.example" + path).post(form.build()).build();
        try (Response response = OkHttpUtils.getInstance().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Opens an article the way a list row does (NewsUtils.openHeaadNews) and waits until it is shown. */
    static NewsContentActivity openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("news_position_flag", "0");
        intent.putExtra("news_tab_name", "头条");
        intent.putExtra("news_tab_id", "1491534322");
        intent.putExtra("position", 1);
        return shown(Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get());
    }

    /** Waits until an article screen shows its content. */
    static <T extends android.app.Activity> T shown(final T a) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(au.com.valtevio.today.R.id.news_info_content).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /**
     * Opens the home screen the way the launcher path does: the start configuration stored as
     * WelcomeActivity stores it, then MainActivity, until a fragment of the wanted class is there.
     */
    static <T extends Fragment> T openHome(Class<T> channel) throws Exception {
        JSONObject ipInfo = get("/config/getIpInfo").getJSONObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("check_port", Context.MODE_PRIVATE).edit()
                .putString("check_port", ipInfo.toString()).commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Class<T> c = channel;
        final Object[] found = new Object[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(main.getSupportFragmentManager(), c);
                return found[0] != null;
            }
        });
        return c.cast(found[0]);
    }

    static Fragment find(FragmentManager fm, Class<?> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
            Fragment in = f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    static JSONObject get(String path) throws Exception {
        Request request = new Request.Builder().url("https://app.newsportal.example" + path).build();
        try (Response response = OkHttpUtils.getInstance().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
