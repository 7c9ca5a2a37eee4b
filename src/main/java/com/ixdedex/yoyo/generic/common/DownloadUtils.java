/*
 * Downloads a file from the URL given to the constructor on an AsyncTask background thread. It
 * writes the file to a fixed path on external storage and replaces any earlier copy.
 * KeyGeneratorV2 then loads that file, and the load result and script version are logged. Failures
 * are only printed, and the task always returns null.
 */
package com.ixdedex.yoyo.generic.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.ixdedex.yoyo.generic.utils.KeyGeneratorV2;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtils extends AsyncTask<String, Void, String> {
    String mUrl;

    /**
     * Relative to the external storage root, this matches the path built inline below.
     */
    public final static String DIR = "/yoyokey/yoyojie_key.scr";


    public DownloadUtils(String url) {
        mUrl = url;
    }


    @Override
    protected String doInBackground(String... params) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            input = connection.getInputStream();
            // mkdir creates only the last directory level, so the external storage root must
            // already exist.
            File file_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yoyokey/");
            if (!file_dir.exists()) {
               file_dir.mkdir();
            }
            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yoyokey/yoyojie_key.scr");
            // Deleting any old file first means a new download always starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            output = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int count;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();

            // The file is loaded only after flush, so KeyGeneratorV2 reads the complete download.
            boolean r = KeyGeneratorV2.loadEncryptFileByPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yoyokey/yoyojie_key.scr");
            int version = KeyGeneratorV2.getScriptVersion();

            Log.i("key", r + " " + version);


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
