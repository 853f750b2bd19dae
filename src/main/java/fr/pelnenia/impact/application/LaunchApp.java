/*
 * Starts the program from a factory class name given on the command line: main stamps a start time
 * and settles a session id, then run loads the factory by reflection and starts its GUI. The
 * factory lives in a static field that the other accessors read, so initialize must come before
 * launchGUI or isGuiReady, and getApplication returns null until then.
 */
package fr.pelnenia.impact.application;

import com.sun.jna.platform.win32.Kernel32;

import fr.pelnenia.impact.app.IAppFactory;
import fr.pelnenia.impact.core.LogSettings;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import unnamed.Application2;

/**
 * This class is the launch app
 *
 */
public class LaunchApp {


    public static long t0AppLaunch = 0;
    public static long t1AppLaunch = 0;

    private static void startAppLaunch() {
        t0AppLaunch = System.nanoTime();
    }

    public static void stopAppLaunch() {
        t1AppLaunch = System.nanoTime();
        System.err.println("[---------------------------------------------------------------]");
        // Nanoseconds divided by 1e6 give milliseconds, e.g. a 1,500,000,000 ns gap prints
        // 1500.0ms.
        System.err.println("  Application launch Time : " +((t1AppLaunch-t0AppLaunch)/1e6)+"ms");
        System.err.println("[---------------------------------------------------------------]");
    }

    private static IAppFactory appFactory;

    public static IAppFactory getAppFactory () {
        return appFactory;
    }

    public static Application2 getApplication () {
        if (getAppFactory() == null) return null;
        return getAppFactory().getApplication();
    }


    public static void main(String [] args) {
        startAppLaunch();
        LogSettings.printLn("Capture is loading...");
        // An inherited id is reused; otherwise a new UUID is stored as a system property and,
        // through the Win32 call, in this process's environment for processes started later.
        if( System.getenv("CAP_SESSION_ID") != null ) {
            System.setProperty("CAP_SESSION_ID",System.getenv("CAP_SESSION_ID"));
        }
        else {
            String sessionId = UUID.randomUUID().toString();
            System.setProperty("CAP_SESSION_ID",sessionId);
            Kernel32.INSTANCE.SetEnvironmentVariable("CAP_SESSION_ID",sessionId);
        }
        // args[0] names the factory class, so at least one argument is required.
        LaunchApp.run( args[0] );
    }

    public static void initialize(final String appClassName) {
        try {
            appFactory =  (IAppFactory) Class.forName(appClassName).getConstructor().newInstance();
            GekkoUtil.initialize(getAppFactory().getApplication());
        } catch (NoSuchMethodException | SecurityException | ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static void launchGUI () {
        appFactory.getApplication().launchGUI();
    }

    public static void run (String appClassName) {
        initialize(appClassName);
        launchGUI();
    }

    public static boolean isGuiReady () {
        return appFactory.getApplication().isGuiReady();
    }

}
