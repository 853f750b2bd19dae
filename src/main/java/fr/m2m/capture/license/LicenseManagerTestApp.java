/*
 * Starts a license manager on top of a HAL for a manual run, after initializing the HAL from a
 * folder under the GEK_APP_HOME environment variable.
 */
package fr.m2m.capture.license;

import fr.pelnenia.impact.application.WrapperHALApp;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;

public class LicenseManagerTestApp {

    private static IHAL createHAL() {
        IHAL hal = CaptureHalApiProvider.getHAL();
        if (hal == null) {
            throw new RuntimeException("No HAL API found !");
        }
        // If GEK_APP_HOME is unset, the parent is null and File treats "HAL" as a path relative to
        // the working directory; the same folder is passed for all three paths.
        File halFile = new File(System.getenv("GEK_APP_HOME"), "HAL");
        hal.initialize(halFile, halFile, halFile, EnumPlatform.AUTO, EnumMuxUS.MUX_AUTO);
        return hal;
    }

    public static void main(String[] args) {
        int i = 0;
        IHAL ihal = createHAL();
        WrapperHALApp app = new WrapperHALApp(ihal);
        // The instance is not kept; whatever runs afterwards depends on what the
        // LicenseManagerOnline constructor starts.
        new LicenseManagerOnline(app, false);
    }
}
