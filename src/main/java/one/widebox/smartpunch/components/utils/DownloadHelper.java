/*
 * Fetches a staff photo over HTTP with one OkHttp client per helper, and writes it as a file under
 * the app's private files directory. The request runs synchronously on the calling thread.
 */
package one.widebox.smartpunch.components.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps staff photos in the app's files, under photo/.
 */
public class DownloadHelper {
    private final File directory;
    private final OkHttpClient client = new OkHttpClient();

    public DownloadHelper(Context context) {
        directory = new File(context.getFilesDir(), "photo");
    }

    /**
     * Downloads the picture at url to photo/NAME_ID.jpg, replacing an earlier one.
     */
    public void savePicture(String name, Long id, String url) throws IOException {
        // execute() blocks; try-with-resources closes the response, also when the status check
        // throws.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // mkdirs creates photo/ on first use and leaves an existing directory as it is.
            directory.mkdirs();
            // Name X with id 7 gives X_7.jpg; a null id gives X_null.jpg.
            File file = new File(directory, name + "_" + id + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // bytes() reads the whole body into memory first; FileOutputStream truncates an
                // existing file, which is how an older picture is replaced.
                out.write(response.body().bytes());
            }
        }
    }
}
