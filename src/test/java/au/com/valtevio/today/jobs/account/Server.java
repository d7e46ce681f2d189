package au.com.valtevio.today.jobs.account;

import org.json.JSONObject;

import au.com.valtevio.today.utils.OkHttpUtils;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** A form POST to the backend replacement (any host), answered as JSON: to check what the server stored. */
final class Server {
    private Server() {
    }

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
}
