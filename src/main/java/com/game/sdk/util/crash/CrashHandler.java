package com.game.sdk.util.crash;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Stores each uncaught crash as a file in logDir (the newest maxLogCount kept) and, at start,
 * hands every stored file to handleCrashFile.
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {
    protected String logDir;
    protected int maxLogCount;
    protected Context context;
    private Thread.UncaughtExceptionHandler previous;

    /** Sets logDir and maxLogCount on handler. */
    public abstract void init(CrashHandler handler, Context context);

    /** Sends one stored crash log. */
    public abstract void handleCrashFile(File crashFile);

    /** Configures, installs this handler, then hands on the crash logs of earlier runs. */
    public void start(Context context) {
        this.context = context;
        init(this, context);
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        File[] files = new File(logDir).listFiles();
        if (files != null) {
            for (File file : files) {
                handleCrashFile(file);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            File dir = new File(logDir);
            dir.mkdirs();
            PrintWriter out = new PrintWriter(new File(dir, System.currentTimeMillis() + ".log"));
            error.printStackTrace(out);
            out.close();
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (int i = 0; i < files.length - maxLogCount; i++) {
                files[i].delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
