/*
 * Process-wide uncaught exception hook. init records the previously installed default handler and
 * installs this singleton in its place. On a crash it writes the thread name and stack trace to a
 * crash-<millis>.log file in the Logg directory, starts the upload service, and then hands the
 * exception to the earlier handler. init must run before any crash, because uncaughtException
 * relies on the stored context and service class.
 */
package cn.valrerex.sdk.common.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃捕捉：把异常堆栈写入日志目录（随日志上传），再交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private Class<?> sendService;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, Class<?> sendService) {
        this.context = context;
        this.sendService = sendService;
        // The previous handler must be captured before replacing it; otherwise the crash would
        // never reach the system's own handling.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file name uses the millisecond timestamp, so crashes at different times never
        // overwrite each other. collectLogFiles later picks the file up together with ordinary
        // logs.
        File file = new File(Logg.getLogDir(context), "crash-" + System.currentTimeMillis() + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // A failure to write the crash file is only logged; upload and delegation still run.
            Logg.e(LogFormat.format("crash", e.getMessage()));
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        Logg.sendLogFiles(context, sendService);
        // A null previous handler means nothing ran before this hook, so the crash stops here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
