/*
 * Checks that reading the settings without a file leaves the defaults in place: a delay of 400, a
 * high resolution of 2000 and a minimum of 4 lines.
 */
package fr.pelnenia.impact.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SEEPropertiesManagerTest {

    @Test
    public void withoutAFileTheSettingsTakeTheirDefaults() {
        // the file sits under a Windows path, absent here
        SEEPropertiesManager manager = new SEEPropertiesManager();
        manager.readPropertyFile();

        assertEquals(400., manager.getComputeSEEDelay(), 0.);
        assertEquals(2000., manager.getHighResolution(), 0.);
        assertEquals(4, manager.getNbMinLine());
    }
}
