package fr.pelnenia.impact.application;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import fr.pelnenia.impact.app.ImpactAppFactory;

public class LaunchAppTest {

    @Test
    public void theStartBuildsTheApplicationAndStopsAtTheLicenceCheck() {
        try {
            LaunchApp.run(ImpactAppFactory.class.getName());
            fail("the start went past a refused licence");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null && !"NotLicensed".equals(cause.getMessage())) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(e), "NotLicensed".equals(cause.getMessage()));
        }
        assertTrue(LaunchApp.getApplication() instanceof unnamed.Application);
        assertTrue(GekkoUtil.getApplication().getHAL() != null);
    }
}
