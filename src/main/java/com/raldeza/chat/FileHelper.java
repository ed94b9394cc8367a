/*
 * Downloads the bytes at url into a file named filename in the context's files folder, replacing
 * any file already there, then emits an event named by type whose data is the saved file's path.
 */
package com.raldeza.chat;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Saves downloads into the app's files folder and tells JavaScript where they went.
 */
public class FileHelper {

    public static void DownloadFromUrlToData(String url, String filename, String type, Context context,
                                             ReactApplicationContext reactContext) throws IOException {
        File file = new File(context.getFilesDir(), filename);
        // The stream is closed even when the copy fails, and an IOException reaches the caller
        // before any event is emitted.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(type, file.getPath());
    }
}
