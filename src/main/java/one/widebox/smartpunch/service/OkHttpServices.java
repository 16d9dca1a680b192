/*
 * Wraps an OkHttp client for JSON calls. run and post block the calling thread and return the
 * response body, raw or parsed. The two asynPost overloads and get enqueue the call and hand the
 * result to the caller's Callback on OkHttp's dispatcher thread. The Object overload of asynPost
 * serializes with JsonHelper and then delegates to the String overload.
 */
package one.widebox.smartpunch.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import one.widebox.smartpunch.components.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpServices {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built per OkHttpServices instance, with 30-second connect, write and read timeouts; each new
     * instance gets its own client.
     */
    private OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // Returns the body text whatever the HTTP status; network failures surface as IOException
        // to the caller.
        return response.body().string();
    }

    public void asynPost(String url, Object obj, Callback callback) {
        String json = JsonHelper.toJson(obj);
        asynPost(url, json, callback);
    }

    public void asynPost(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once. The Callback runs later on an OkHttp worker thread, not on the
        // caller's thread.
        call.enqueue(callback);
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public JSONObject post(String url, String json) {
        try {
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // The body must be a JSON object; a JSON array or plain text fails parsing and falls
            // to the catch.
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            // Both I/O and parse failures yield an empty JSONObject, so callers see the same
            // result as a server reply of {}.
            return new JSONObject();
        }
    }

}
