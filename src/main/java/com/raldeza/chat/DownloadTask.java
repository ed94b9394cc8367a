/*
 * Wraps one remote file download as a Runnable that builds a local file name and, when run, passes
 * the url, type and both contexts to FileHelper.DownloadFromUrlToData.
 */
package com.raldeza.chat;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

public class DownloadTask implements Runnable {
    public String url;
    public String filename;
    public static final String TAG = "DownloadTask";
    public Context context;
    public String type;
    public ReactApplicationContext reactContext;

    public DownloadTask(String url, String type, Context context, ReactApplicationContext reactContext) {
        this.url = url;
        // The long and int add up before the string join, so millis 1000, random 42 and url
        // .../a.amr give 1042a.amr. A url without a slash keeps the whole url.
        this.filename = System.currentTimeMillis()+(int)(Math.random()*100) + this.url.substring(this.url.lastIndexOf("/") + 1);
        this.type = type;
        this.context = context;
        this.reactContext = reactContext;
    }

    public String getFileId() {
        return this.url;
    }

    @Override
    public void run() {
        try {
            // Any failure is only printed, so whoever runs the task gets no error.
            FileHelper.DownloadFromUrlToData(this.url, this.filename, this.type, this.context, this.reactContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
