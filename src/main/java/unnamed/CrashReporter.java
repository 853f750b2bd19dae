/*
 * Handles uncaught exceptions for the application. It logs the error, stops acquisition, saves
 * recovery data, writes full and filtered stack traces and exports hardware settings and a partial
 * error report. It then picks a shutdown reason and either shows an error panel in the main frame
 * or quits. The handler is synchronized and keeps the first failing thread and throwable in shared
 * fields, so later unrelated errors are only logged. Errors raised off the Swing event thread are
 * re-posted to it with invokeLater, so the reporting and the UI work run on the event thread.
 */
package unnamed;

import fr.pelnenia.impact.application.ErrorReport;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.ReportAndShutdownException;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.effect.ComponentWithEffect;
import fr.pelnenia.impact.gui.tools.ErrorDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.ErrorDisplayMessageShutdownPopup;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.resources.ImpactProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Handles uncaught exceptions: logs them, writes error reports and shows an error popup or quits the application.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Application2 application;
    /**
     * Counts every call to uncaughtException, including re-posted and ignored ones, and is only
     * ever incremented.
     */
    private int errorCount = 0;
    private ErrorDisplayMessagePopup myErrorPopup;
    private Thread handlingThread = null;
    private Throwable handledError = null;
    /**
     * Set when an error has been re-posted to the event thread, so that the second pass does not
     * log the same stack trace again.
     */
    private boolean deferredToAwt = false;

    public CrashReporter(Application2 application) {
        this.application = application;
    }

    /**
     * Runs two collections around finalization to free as much memory as possible before work that
     * hit OutOfMemoryError is retried.
     */
    private static void collectGarbage() {
        System.gc();
        System.runFinalization();
        System.gc();
    }

    /**
     * Writes the platform, MUX, emulation flag and serial number to HALPlatformId.log in the
     * directory named by the GEK_LOG_HOME environment variable. Any failure is logged and
     * swallowed so that crash handling continues.
     */
    private void savePlatformId() {
        try {
            File platformIdLog = new File(System.getenv("GEK_LOG_HOME"), "HALPlatformId.log");
            ImpactProperties platformIdConf = new ImpactProperties();
            platformIdConf.put("Platform", application.getHAL().getPlatform().toString());
            platformIdConf.put("MuxUS", application.getHAL().getMuxUS().toString());
            platformIdConf.put("Emulation", "" + application.getHAL().getPlatform().isEmu());
            platformIdConf.put("SN", application.getHAL().getPlatformSN());
            platformIdConf.save(platformIdLog);
        } catch(Throwable err) {
            LogSettings.printLn("Fail to save plateform identification <" + err.getMessage() + ">");
            err.printStackTrace();
        }
    }

    @Override
    public synchronized void uncaughtException(final Thread t, final Throwable e) {
        // The count is taken before the duplicate check below, so ignored errors also use up the
        // budget. An error from a background thread passes through here twice, once on its own
        // thread and once when re-posted, and the sixth call overall prints a message and quits
        // with RESTART_FAILURE.
        errorCount++;
        if(errorCount > 5) {
            System.err.println("\n---------------------------------------------------------\n" //
                    + "FAIL to generate error report... Stop Capture Now!" + "\n---------------------------------------------------------\n");
            application.quit(Application2.ShutdownReason.RESTART_FAILURE);
            return;
        }

        // Once an error is being handled, only the same thread with the same throwable gets past
        // this check. That lets the re-posted call through, because it carries the original t and
        // e, while any other error is logged and dropped. The fields are never cleared, so this
        // still holds after handling has finished.
        if(handlingThread != null && (handlingThread != t || e != handledError)) {
            LogSettings.printLn("Error ignored due to previous error: thread <" + t.getName() + ">: " + e.getMessage());
            return;
        }
        handlingThread = t;
        handledError = e;

        // Off the event thread, the full trace is logged now, the deferral is marked and this
        // method is re-entered later on the event thread with the same arguments.
        if(!SwingUtilities.isEventDispatchThread()) {
            LogSettings.printLn("An error occured during execution of thread <" + t.getName() + //
                    ">; The following exception will be process later by AWT:\n" + stackTraceToString(e));
            deferredToAwt = true;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    uncaughtException(t, e);
                }
            });
            return;
        }
        if(!deferredToAwt) {
            LogSettings.printLn("An error occured during execution of thread <" + t.getName() + ">; The following exception will be process:\n"
                    + stackTraceToString(e));
        }

        savePlatformId();

        // Stopping acquisition is best effort, and any failure is swallowed so that reporting
        // continues.
        try {
            application.getControleAcquisition().stop();
        } catch(final Throwable t2) {
            // ignored
        }

        // For OutOfMemoryError, memory is reclaimed first, the trace goes to standard error, a
        // partial report is attempted and a quit is requested with RESTART_FAILURE.
        if (e instanceof OutOfMemoryError){
            collectGarbage();
            String log = stackTraceToString(e);
            System.err.println(log);
            try {
                ErrorReport.createPartialErrorReport();
            } catch(final Throwable t2) {
                //Crashes in crash
            }
            application.quit(Application2.ShutdownReason.RESTART_FAILURE);
        }

        // recovery
        if(System.getProperty("error.autoclose", "false")
                .equalsIgnoreCase("false")) {
            try {
                application.saveRecoveryApplication();
            } catch(final Throwable t2) {
                //Crashes in crash
            }
        }

        // A failure while writing the stack trace files is logged, and the export and partial
        // report still run.
        try {
            writeStackTraces(e);
        } catch(final Throwable t2) {
            LogSettings.printLn("Fail to stack trace:");
            t2.printStackTrace();
        }

        exportSettings();
        createPartialReport();

        // Only "true", ignoring case, triggers the immediate quit here. A value such as "yes"
        // skips both the recovery save above and this quit.
        if(System.getProperty("error.autoclose", "false")
                .equalsIgnoreCase("true")) {
            application.quit(Application2.ShutdownReason.RESTART_FAILURE);
        }

        // Walks the cause chain to the first HALException or ReportAndShutdownException. For
        // example, an IllegalStateException caused by a HALException whose recovery action is
        // HwRestart yields REBOOT. If neither type is found, cause ends as null and
        // RESTART_FAILURE stays.
        Application2.ShutdownReason defaultShutdownReason = Application2.ShutdownReason.RESTART_FAILURE;
        Throwable cause = e;
        while(cause != null && !(cause instanceof HALException) && !(cause instanceof ReportAndShutdownException)) {
            cause = cause.getCause();
        }

        if(cause != null) {
            // When the first match is a ReportAndShutdownException, the application quits with
            // SHUTDOWN and no error panel is shown.
            if(cause instanceof ReportAndShutdownException) {
                application.quit(Application2.ShutdownReason.SHUTDOWN);
                return;
            }
            // The cast holds because the loop above stops only at one of the two types. None and
            // SwRestart map to RESTART_FAILURE, HwRestart to REBOOT and HwShutdown to SHUTDOWN; an
            // unlisted action prints a message and keeps RESTART_FAILURE.
            switch(((HALException)cause).getRecoveryAction()) {
                case None:
                case SwRestart:
                    defaultShutdownReason = Application2.ShutdownReason.RESTART_FAILURE;
                    break;
                case HwRestart:
                    defaultShutdownReason = Application2.ShutdownReason.REBOOT;
                    break;
                case HwShutdown:
                    defaultShutdownReason = Application2.ShutdownReason.SHUTDOWN;
                    break;
                default:
                    System.err.println("Unknown HALException Recovery action <" + ((HALException)cause).getRecoveryAction() + ">!");
                    break;
            }
        }

        try {
            // A visible frame gets a fresh error panel, and a popup left from an earlier pass is
            // removed first. SHUTDOWN uses a shared singleton panel, while every other reason
            // creates an ErrorDisplayMessagePopup kept in myErrorPopup so it can be removed next
            // time. If the frame is hidden or anything here throws, the application quits directly
            // with the chosen reason.
            if(application.getFrame().isVisible()) {
                if(myErrorPopup != null) {
                    application.getFrame().removeErrorPanel(myErrorPopup);
                    myErrorPopup = null;
                }
                switch(defaultShutdownReason) {
                    case SHUTDOWN:
                        application.getFrame().putErrorPanel(ErrorDisplayMessageShutdownPopup.getSingleton());
                        break;
                    default:
                        application.getFrame().putErrorPanel((myErrorPopup = new ErrorDisplayMessagePopup(defaultShutdownReason)));
                        break;
                }
                ComponentWithEffect.setMouseEventErrorMode(true);
            } else {
                LogSettings.printLn("Error during display of error popup");
                application.quit(defaultShutdownReason);
            }
        } catch(final Throwable e3) {
            LogSettings.printLn("Error during display of error popup");
            application.quit(defaultShutdownReason);
        }
    }

    /**
     * Makes sure stackTrace.log for the filtered trace and stackTraceFull.log for the full trace
     * exist under GEK_LOG_HOME. A failure to create either file is only reported, and the writes
     * are still attempted.
     */
    private static void writeStackTraces(final Throwable e) {
        //Create files if they do not already exists
        File stackTraceLogFiltered = new File(System.getenv("GEK_LOG_HOME"), "stackTrace.log");
        if(!stackTraceLogFiltered.exists()) {
            try {
                stackTraceLogFiltered.createNewFile();
            } catch(IOException ex) {
                System.err.println("Fail to create log filtered file for stack trace : " + ex.getMessage());
            }
        }
        File stackTraceLog = new File(System.getenv("GEK_LOG_HOME"), "stackTraceFull.log");
        if(!stackTraceLog.exists()) {
            try {
                stackTraceLog.createNewFile();
            } catch(IOException ex) {
                System.err.println("Fail to create log file for stack trace : " + ex.getMessage());
            }
        }

        writeStackTraceLogs(e, stackTraceLog, stackTraceLogFiltered);
    }

    private static void writeStackTraceLogs(final Throwable e, File stackTraceLog, File stackTraceLogFiltered) {
        // The counter is decremented at the top of the loop while it is at least zero, so the loop
        // runs with values 2, 1 and 0, which is three attempts. Only OutOfMemoryError, during
        // formatting or writing, triggers a collection and a retry. An IOException is reported per
        // file and still counts as success, so the loop breaks.
        int nbAttempt = 2;
        while(nbAttempt >= 0) {
            nbAttempt--;
            try {
                String stackTraceStr = formatStackTrace(e);
                String stackTraceStrFiltered = formatStackTraceFiltered(e, getIgnoredPackages());

                try(FileWriter fw = new FileWriter(stackTraceLog)) {
                    fw.write(stackTraceStr);
                } catch(IOException ex) {
                    System.err.println("Fail to log stacktrace + " + ex.getMessage());
                }
                try(FileWriter fw = new FileWriter(stackTraceLogFiltered)) {
                    fw.write(stackTraceStrFiltered);
                } catch(IOException ex) {
                    System.err.println("Fail to log filtered stacktrace + " + ex.getMessage());
                }

                break;
            } catch(OutOfMemoryError err) {
                collectGarbage();
            }
        }
    }

    /**
     * Get the packages that need to be ignored when formatting the stack trace.
     *
     * @return the ignored packages
     */
    public static Set<String> getIgnoredPackages() {
        // The entries are matched as case-insensitive prefixes of package names, so "java.util"
        // also hides java.util.concurrent, and "sun." matches sun.reflect but not a package named
        // sunrise. A new set is built on each call.
        Set<String> ignoredPackages = new HashSet<String>();
        ignoredPackages.add("org.bushe.swing");
        ignoredPackages.add("javax.swing");
        ignoredPackages.add("java.awt");
        ignoredPackages.add("java.security");
        ignoredPackages.add("sun.");
        ignoredPackages.add("java.util");
        ignoredPackages.add("java.lang.reflect");

        ignoredPackages.add("test.fonctionnel.exception");

        return ignoredPackages;
    }

    private void exportSettings() {
        // Uses the same three-attempt loop as writeStackTraceLogs. Only OutOfMemoryError continues
        // to another attempt; any other throwable is reported and the loop ends at break. Both
        // exports target the HAL subfolder of the application's log directory, and if the settings
        // export throws, the buffer export is skipped.
        int nbAttempt = 2;
        while(nbAttempt >= 0) {
            nbAttempt--;
            try {
                application.getHAL().exportCurrentSettings(GekkoUtil.getApplication()
                        .getAppProperties().getLogDirPath() + "/HAL/");
                application.getHAL().getAcquisitionEngine().exportAllBuffers(new File(GekkoUtil.getApplication()
                        .getAppProperties().getLogDirPath() + "/HAL/"));
            } catch(OutOfMemoryError e1) {
                collectGarbage();
                continue;
            } catch(final Throwable t2) {
                System.err.println("Error during settings export");
            }
            break;
        }
    }

    private void createPartialReport() {
        // Uses the same three-attempt pattern, retrying only after OutOfMemoryError and giving up
        // after any other failure.
        int nbAttempt = 2;
        while(nbAttempt >= 0) {
            try {
                nbAttempt--;
                ErrorReport.createPartialErrorReport();
            } catch(OutOfMemoryError e1) {
                collectGarbage();
                continue;
            } catch(final Throwable t2) {
                System.err.println("Error during creation of partial error report");
            }
            break;
        }
    }

    /**
     * Returns an empty string if printing the trace itself fails, so log messages built from it
     * still complete.
     */
    private static String stackTraceToString(final Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            return sw.toString();
        } catch(final Throwable e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Format the stack trace to make it less confusing.
     *
     * @param e
     *            the throwable
     * @return the formatted stack trace
     */
    public static String formatStackTrace(final Throwable e) {
        // With an empty ignore set nothing is filtered, so the full trace comes out in the same
        // layout as the filtered one.
        return formatStackTraceFiltered(e, new HashSet<String>());
    }

    /**
     * Returns true if the package name starts with one of the ignored packages, ignoring case.
     *
     * @param ignoredPackages
     * @param packageName
     * @return boolean
     */
    private static boolean isIgnoredPackage(final Set<String> ignoredPackages, final String packageName) {
        // Both sides are lower-cased before the prefix test, so the package java.awt.event matches
        // the prefix java.awt.
        final String pnLC = packageName.toLowerCase();
        for(final String currentIPN : ignoredPackages) {
            if(pnLC.startsWith(currentIPN.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Format the stack trace to make it less confusing.
     * Lines of classes whose package starts with one of the ignored packages are left out.
     *
     * @param e
     *            the throwable
     * @param ignoredPackages
     *            set of package names that need to be ignored
     * @return the formatted stack trace
     */
    public static String formatStackTraceFiltered(final Throwable e, final Set<String> ignoredPackages) {
        final StringBuilder toReturn = new StringBuilder();
        // A null throwable yields an empty string.
        if(null != e) {
            final StackTraceElement[] elements = e.getStackTrace();
            // The header line appears only when the top-level throwable has frames. A throwable
            // with an empty stack trace still gets its causes appended below.
            if((null != elements) && (elements.length > 0)) {
                toReturn.append(e.getClass() + ": " + e.getMessage());
                toReturn.append(System.lineSeparator());
                for(final StackTraceElement ste : elements) {
                    final String packageName;
                    // The package is everything before the last dot of the class name, so
                    // java.awt.EventQueue gives java.awt.
                    final int pnEnd = ste.getClassName().lastIndexOf(".");
                    if(pnEnd >= 0) {
                        packageName = ste.getClassName().substring(0, pnEnd);
                    } else {
                        packageName = "";
                    }
                    if(!isIgnoredPackage(ignoredPackages, packageName)) {
                        // Each kept frame is printed as "at Class.method(File:line)". A frame with
                        // no known file prints null there, and one with no known line prints a
                        // negative number.
                        toReturn.append("    at " + ste.getClassName() + '.' + ste.getMethodName() + '(' + ste.getFileName() + ':' + ste.getLineNumber() + ')');
                        toReturn.append(System.lineSeparator());
                    }
                }
            }

            Throwable cause = e.getCause();
            // Every cause in the chain gets its own "Caused By:" header and the same filtering. A
            // cause with no frames is skipped entirely, header included.
            while(null != cause) {
                final StackTraceElement[] elementsCause = cause.getStackTrace();
                if((null != elementsCause) && (elementsCause.length > 0)) {
                    toReturn.append("Caused By:");
                    toReturn.append(System.lineSeparator());
                    toReturn.append(cause.getClass() + ": " + cause.getMessage());
                    toReturn.append(System.lineSeparator());
                    for(@SuppressWarnings("hiding") final StackTraceElement ste : elementsCause) {
                        final int pnEnd = ste.getClassName().lastIndexOf(".");
                        // Classes with no dot in their name, in the default package, are always
                        // kept here.
                        if((pnEnd == -1) || !isIgnoredPackage(ignoredPackages, ste.getClassName().substring(0, pnEnd))) {
                            toReturn.append("    at " + ste.getClassName() + '.' + ste.getMethodName() + '(' + ste.getFileName() + ':' + ste.getLineNumber() + ')');
                            toReturn.append(System.lineSeparator());
                        }
                    }
                }

                cause = cause.getCause();
            }
        }

        return toReturn.toString();
    }

}
