package com.raldeza.chat;

import java.util.LinkedList;

/**
 * Queue of download tasks, shared by the callers that add them and DownloadTaskManagerThread.
 */
public class DownloadTaskManager {
    /**
     * One instance holds every queued task, shared by the callers that add them and
     * DownloadTaskManagerThread.
     */
    private static final DownloadTaskManager instance = new DownloadTaskManager();
    private final LinkedList<DownloadTask> downloadTasks = new LinkedList<DownloadTask>();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public synchronized void addDownloadTask(DownloadTask downloadTask) {
        downloadTasks.addLast(downloadTask);
    }

    /**
     * Returns null once the queue is empty. Tasks come out in the order they were added.
     */
    public synchronized DownloadTask getDownloadTask() {
        return downloadTasks.poll();
    }
}
