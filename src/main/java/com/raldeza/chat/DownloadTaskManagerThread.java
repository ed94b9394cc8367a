/*
 * Takes tasks from the shared DownloadTaskManager singleton on its own thread and hands each one
 * to a fixed pool of five workers. While no task arrives it polls once a second, and after about
 * ten idle seconds it stops and shuts the pool down, which lets already submitted downloads
 * finish.
 */
package com.raldeza.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskManagerThread implements Runnable {
    public static final String TAG = "DownloadTaskManagerThread";
    private final int POOL_SIZE = 5;
    private final int SLEEP_TIME = 1000;
    private ExecutorService pool;
    private DownloadTaskManager downloadTaskManager;
    private boolean isStop = false;
    private int total_sleep_time = 0;

    public DownloadTaskManagerThread() {
        this.downloadTaskManager = DownloadTaskManager.getInstance();
        pool = Executors.newFixedThreadPool(POOL_SIZE);
    }

    @Override
    public void run() {
        while (!this.isStop) {
            DownloadTask downloadTask = this.downloadTaskManager.getDownloadTask();
            if (downloadTask != null) {
                // Any fetched task resets the idle count, so the ten seconds start over.
                total_sleep_time = 0;
                pool.execute(downloadTask);
            } else {
                try {
                    if (total_sleep_time >= 1000 * 10) {//10s中超时
                        this.isStop = true;
                    } else {
                        // The second is counted before sleeping, so an interrupted sleep still
                        // uses it up. Ten empty polls reach 10000, and the eleventh stops the
                        // loop.
                        total_sleep_time += SLEEP_TIME;
                        Thread.sleep(SLEEP_TIME);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.isStop) {
            pool.shutdown();
        }

    }

    public boolean getStop() {
        return this.isStop;
    }
}
