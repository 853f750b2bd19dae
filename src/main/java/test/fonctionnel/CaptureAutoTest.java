/*
 * Runs one recorded GUI test script from the command line. It sets a session id, builds the test,
 * which loads the test settings and initializes the application, waits for the GUI, and replays
 * the script named by the CARNET_LOG system property. On failure it writes the useful messages
 * from the exception's cause chain to resultErrInfo.exec in the application's log directory, then
 * rethrows so the process still fails.
 */
package test.fonctionnel;

import com.sun.jna.platform.win32.Kernel32;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.swing.RequestService;
import fr.m2m.capture.CaptureRelevantMessageRuntimeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

import unnamed.CaptureRuntimeException;
import unnamed.CaptureTestBase;

public class CaptureAutoTest extends CaptureTestBase {
    /**
     * The implicit super() runs first, so test.properties is loaded and the warning handler
     * installed before the application is initialized with the test name.
     */
    public CaptureAutoTest (String test) {
        LaunchApp.initialize(test);
    }



    /**
     * Waits in two stages: first for the frame to finish loading, then polling every 500 ms until
     * the application reports its GUI ready; only then is the script replayed.
     */
    public void launchTest (String filepath) {


        LaunchApp.launchGUI();
        waitForFrame();

        try {
            while (!LaunchApp.isGuiReady()) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        runScript(filepath);
    }

    public static void main(String[] args) {
        RequestService.initInstance();

        // An inherited session id is reused; otherwise a new random one is set both as a system
        // property and in this process's environment through the Windows kernel API.
        if (System.getenv("CAP_SESSION_ID") != null) {
            System.setProperty("CAP_SESSION_ID", System.getenv("CAP_SESSION_ID"));
        } else {
            final String s = UUID.randomUUID().toString();
            System.setProperty("CAP_SESSION_ID", s);
            Kernel32.INSTANCE.SetEnvironmentVariable("CAP_SESSION_ID", s);
        }

        // args[0] is required; with no arguments this fails before any script runs.
        final CaptureAutoTest captureAutoTest = new CaptureAutoTest(args[0]);

        // Deleted before the run so a file left by an earlier run is not mistaken for this run's
        // result.
        final File file = new File( GekkoUtil.getApplication().getAppProperties().getLogDirPath(), "resultErrInfo.exec" );
        if(file.exists()){
            file.delete();
        }
        try {
            captureAutoTest.launchTest(System.getProperty("CARNET_LOG"));
        } catch(Throwable e) {
            String errorInfo = "";
            Throwable cause = e;
            while (cause != null) {
                if (cause instanceof CaptureRuntimeException) {
                    errorInfo += cause.getMessage();
                    break;
                }
                cause = cause.getCause();
            }
            cause = e;
            while (cause != null) {
                if (cause instanceof CaptureRelevantMessageRuntimeException) {
                    if (!errorInfo.isEmpty()) {
                        errorInfo += " ### ";
                    }
                    errorInfo += cause.getMessage();
                }
                cause = cause.getCause();
            }
            // Nothing is written when no matching exception is in the chain, so an absent file
            // means there was no message to report.
            if (!errorInfo.isEmpty()) {
                try (final FileWriter fileWriter = new FileWriter(file)) {
                    fileWriter.write(errorInfo);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            throw e;
        }
    }
}
