/*
 * Installs itself as the process-wide default handler on construction and keeps the previous
 * default handler as a delegate. On an uncaught exception it counts the crash and appends the
 * timestamped stack trace to uncaught_exception.txt. It then dumps the live activities, back stack
 * entries and fragments to log_activity.txt, flushes logging and pauses the thread. For an
 * UnsatisfiedLinkError it also lists the files in soDir. Only after all of this does it hand the
 * exception to the previous handler.
 */
package com.yy.mobile.crash;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 异常捕获类。捕获应用中的未捕获异常。并且将异常保存到文件中
 */
final class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * May be null, in which case the exception is not passed on after logging.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set from context.getFilesDir() by CrashSdk, and only read when an UnsatisfiedLinkError is
     * handled.
     */
    private File soDir;

    public UncaughtCrashHandler(Thread.UncaughtExceptionHandler handler, File soDir) {
        defaultHandler = handler;
        this.soDir = soDir;
        // Construction alone installs the handler, so each new instance wraps whichever handler
        // was default at that moment.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashStats.onCrash(2, ex);
            String exceptionStr = "";
            StringWriter errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            // A null throwable leaves the trace text empty instead of failing.
            if (ex != null) {
                ex.printStackTrace(pw);
            }
            exceptionStr += errors.toString();
            pw.close();
            // Trimming removes the trailing line break that printStackTrace writes.
            exceptionStr = exceptionStr.trim();
            String xTime = "";
            try {
                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(System.currentTimeMillis());
                xTime = CommonUtils.getDateFormat("yyyy-MM-dd kk:mm:ss.SSS").format(current.getTime());
            } catch (Throwable th) {
                LogUtil.error("CrashHandler", exceptionStr);
            }
            if (xTime == null) {
                xTime = "";
            }
            try {
                LogUtil.error("CrashHandler", exceptionStr);
                File crashFile = new File(LogUtil.getLogDirPath(), "uncaught_exception.txt");
                // Above 2097152 bytes (2 MiB) the file is deleted, and the append below starts a
                // fresh file.
                if (crashFile.exists() && crashFile.length() > 2097152) {
                    try {
                        crashFile.delete();
                        crashFile = new File(LogUtil.getLogDirPath(), "uncaught_exception.txt");
                    } catch (Exception e) {
                        LogUtil.error("CrashHandler", " delete" + e.toString());
                    }
                }
                FileUtils.writeToFile(crashFile, ("\n\n" + xTime + " " + exceptionStr).getBytes(), true, true);
            } catch (Exception e) {
                LogUtil.printThrowable("CrashHandler", e);
            }
            writeActivityId();
            // Runs after writeActivityId so that method's log line is included in the flush.
            LogUtil.flush();
            // Pauses the crashing thread for 2000 ms in debuggable builds and 1500 ms otherwise
            // before delegating.
            if (AppConfig.getInstance().isDebuggable()) {
                Thread.sleep(2000);
            } else {
                Thread.sleep(1500);
            }
        } catch (Exception e) {
            // Any failure above, including an interrupted sleep, is caught so that control still
            // reaches the delegation below.
            LogUtil.printThrowable("CrashHandler", ex);
        }
        if (ex instanceof UnsatisfiedLinkError) {
            logMissingSoFiles();
        }
        if (defaultHandler != null) {
            // Delegation comes last, so the previous handler only runs after the crash has been
            // recorded.
            defaultHandler.uncaughtException(thread, ex);
        }
    }


    private void logMissingSoFiles() {
        LogUtil.info("CrashHandler", "onUnsatisfiedLinkError, soPath:" + soDir.getAbsolutePath());
        if (soDir != null && soDir.exists() && soDir.isDirectory()) {
            for (File file : soDir.listFiles()) {
                LogUtil.info("CrashHandler", "find so:" + file.getName());
            }
        }
    }

    /**
     * Writes the current activities, back stack entries and fragments to log_activity.txt.
     */
    private static void writeActivityId() {
        LogUtil.info("CrashHandler", "writeActivityId() called.");
        // Each string from collectActivityInfo becomes one line ending in CRLF, and null entries
        // are skipped.
        String path = LogUtil.getLogDirPath() + File.separator + "log_activity.txt";
        List<String> atyList = collectActivityInfo();
        StringBuffer sb = new StringBuffer("");
        for (String aty : atyList) {
            if (aty != null) {
                sb.append(aty);
                sb.append("\r\n");
            }
        }
        try {
            File atyActivityFile = FileUtils.createFile(path);
            FileUtils.writeToFile(atyActivityFile, sb.toString().getBytes(), false, true);
        } catch (Exception e) {
            LogUtil.error("CrashHandler", e.getMessage());
        }
    }

    private static List<String> collectActivityInfo() {
        List<String> atys = new ArrayList<>();
        try {
            // Reads ActivityThread's private mActivities map through reflection, because the
            // framework exposes no public list of live activities.
            Class<?> activitiesThreadClazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activitiesThreadClazz.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mActivitiesField = activitiesThreadClazz.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map mActivities = (Map) mActivitiesField.get(currentActivityThread);
            // Each map value is a per-activity record whose private activity field holds the
            // Activity itself, which can be null.
            for (Object activityRecord : mActivities.values()) {
                Class<?> activityRecordClazz = activityRecord.getClass();
                Field activityField = activityRecordClazz.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                if (activity != null) {
                    atys.add(activity.toString());
                    FragmentManager fm = activity.getFragmentManager();
                    int backStackEntryCount = fm.getBackStackEntryCount();
                    for (int i = 0; backStackEntryCount > i; i++) {
                        FragmentManager fm1 = activity.getFragmentManager();
                        if (fm1 != null) {
                            FragmentManager.BackStackEntry entry = fm1.getBackStackEntryAt(i);
                            if (entry != null) {
                                // Back stack entries are written as name@id, so an entry named
                                // "detail" with id 3 becomes "detail@3" and an unnamed one becomes
                                // "null@3".
                                atys.add("" + entry.getName() + "@" + entry.getId());
                            }
                        }
                    }
                    if (activity instanceof FragmentActivity) {
                        // Support-library fragments are only reachable when the activity is a
                        // FragmentActivity. A null fragment list is skipped.
                        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                        if (fragments != null) {
                            for (Fragment fragment : fragments) {
                                if (fragment != null) {
                                    atys.add(fragment.toString());
                                }
                            }
                        }
                    }
                }
            }

        } catch (ClassNotFoundException e) {
            LogUtil.errorWithThrowable("CrashHandler", "ClassNotFoundException: ", e);
        } catch (NoSuchMethodException e) {
            LogUtil.errorWithThrowable("CrashHandler", "NoSuchMethodException: ", e);
        } catch (IllegalAccessException e) {
            LogUtil.errorWithThrowable("CrashHandler", "IllegalAccessException: ", e);
        } catch (InvocationTargetException e) {
            LogUtil.errorWithThrowable("CrashHandler", "InvocationTargetException: ", e);
        } catch (NoSuchFieldException e) {
            LogUtil.errorWithThrowable("CrashHandler", "NoSuchFieldException: ", e);
        } catch (Exception e) {
            // Every failure is logged and the method returns whatever it collected before the
            // failure, so the caller always gets a list, possibly a partial one.
            LogUtil.errorWithThrowable("CrashHandler", "Exception: ", e);
        }
        return atys;
    }
}
