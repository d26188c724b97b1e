/*
 * Downloads an image through Glide on a background thread, then copies the downloaded file into
 * the app's disk cache directory under fileName. Both context and fileName must be set before
 * execute().
 */
package com.priterel.kuwo.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import java.io.File;

public class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
    public Context context;
    public String fileName;

    @Override
    public File doInBackground(String... params) {
        String url = params[0];
        File result = null;

        try {
            // Integer.MIN_VALUE for both sizes is Glide's original-size value, and get() blocks
            // this background thread until the download ends. Any failure returns null, so
            // onPostExecute copies nothing.
            result = (File) Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    @Override
    public void onPostExecute(File result) {
        if (result != null) {
            try {
                // Runs on the main thread; the copy target is FileUtils.getDiskCacheDir plus "/"
                // plus fileName.
                String cacheDir = FileUtils.getDiskCacheDir(this.context) + "/" + this.fileName;
                File file = new File(cacheDir);
                FileUtils.copyFile(result, file);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
