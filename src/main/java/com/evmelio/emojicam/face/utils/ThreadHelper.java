package com.evmelio.emojicam.face.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another on a single background thread.
 */
public class ThreadHelper {

    private static ThreadHelper sInstance;

    private final ExecutorService mExecutor;

    private ThreadHelper() {
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "xxThreadHelper");
                // A daemon thread does not keep the process alive on its own.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ThreadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadHelper();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
