/*
 * Lazily creates one shared pool of three core threads. Its queue has no bound, so extra tasks
 * wait there rather than starting the fourth and fifth threads the maximum allows.
 */
package com.dalmetor.passportphoto.logic;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public ThreadPoolExecutor executor;
    private static TaskExecutor instance;

    public TaskExecutor() {
        executor = new ThreadPoolExecutor(3, 5, 2000, TimeUnit.MILLISECONDS,new LinkedBlockingQueue());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }
}
