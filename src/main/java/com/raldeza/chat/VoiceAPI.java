/*
 * Records, plays, uploads and downloads voice clips, and reports results later through the
 * OnStateListener as STATE_UPLOADED, STATE_PLAYED or STATE_ERROR. Call initApi before recordStart,
 * recordUpload or recordDownload, since they use its context or upload URL. recordStart,
 * recordStop and recordUpload share recordPath, so each acts on the latest recording.
 * recordDownload queues work on the shared DownloadTaskManager for a worker thread.
 */
package com.raldeza.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.IOException;

/**
 * IVoiceAPI over MediaRecorder, MediaPlayer, UploadUtil and the download queue.
 */
public class VoiceAPI implements IVoiceAPI {
    public static final int STATE_ERROR = -1;
    public static final int STATE_UPLOADED = 1;
    public static final int STATE_PLAYED = 2;
    private final ReactApplicationContext reactContext;
    private final OnStateListener listener;
    private Context context;
    private String uploadUrl;
    private MediaRecorder recorder;
    private String recordPath;
    private DownloadTaskManagerThread downloadThread;

    public VoiceAPI(ReactApplicationContext reactContext, OnStateListener listener) {
        this.reactContext = reactContext;
        this.listener = listener;
    }

    @Override
    public void initApi(Context context, String uploadUrl) {
        this.context = context;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public void recordStart() {
        recordPath = new File(context.getFilesDir(), System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            listener.onState(STATE_ERROR, e.getMessage());
        }
    }

    @Override
    public void recordPlay(String fileUrl) {
        MediaPlayer player = new MediaPlayer();
        // The listener releases the player and reports the same fileUrl it was given, so a
        // STATE_PLAYED can be matched to its call.
        player.setOnCompletionListener(mp -> {
            mp.release();
            listener.onState(STATE_PLAYED, fileUrl);
        });
        try {
            player.setDataSource(fileUrl);
            player.prepare();
            player.start();
        } catch (IOException e) {
            // The completion listener will not fire after a failed prepare or start, so the player
            // is released here.
            player.release();
            listener.onState(STATE_ERROR, e.getMessage());
        }
    }

    @Override
    public String recordStop() {
        // This needs a recording started by recordStart, because recorder is null until then.
        recorder.stop();
        recorder.release();
        return recordPath;
    }

    @Override
    public void recordUpload() {
        File file = new File(recordPath);
        // Copying to locals makes the thread upload the file and URL current at this call, even if
        // initApi or recordStart run again before the upload ends.
        String url = uploadUrl;
        new Thread(() -> {
            String result = UploadUtil.uploadFile(file, url);
            // A null result from UploadUtil counts as failure; any other result is passed to the
            // listener unchanged.
            if (result == null) {
                listener.onState(STATE_ERROR, "upload failed");
            } else {
                listener.onState(STATE_UPLOADED, result);
            }
        }).start();
    }

    @Override
    public void recordDownload(String ids) {
        // ids is split on commas without trimming, so "a,b" queues two tasks that each emit a
        // recordDownload event.
        for (String url : ids.split(",")) {
            DownloadTaskManager.getInstance().addDownloadTask(new DownloadTask(url, "recordDownload", context, reactContext));
        }
        // A worker starts only when there is none yet or the last one reports getStop(); otherwise
        // no thread is started here.
        if (downloadThread == null || downloadThread.getStop()) {
            downloadThread = new DownloadTaskManagerThread();
            new Thread(downloadThread).start();
        }
    }
}
