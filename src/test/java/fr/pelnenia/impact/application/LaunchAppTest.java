/*
 * Starts the whole application in-process through LaunchApp, using the factory's class name. It
 * then checks on the Swing event thread that the home screen and the licence-failure popup are
 * showing. With the licence file in error, the licence manager should grant only the three base
 * features.
 */
package fr.pelnenia.impact.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.gui.main.UiImpact;
import unnamed.LicenseStatus;

public class LaunchAppTest {

    @Test
    public void theStartShowsTheHomeScreenWithTheLicenceFeaturesOff() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        assertTrue(LaunchApp.isGuiReady());
        UiImpact ui = LaunchApp.getApplication().getFrame().getUiImpact();
        ILicenseManager licence = LaunchApp.getApplication().getLicenseManager();
        // invokeAndWait runs after events already queued, so this empty task lets the UI work
        // posted during the start finish before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(ui.isShowing() && ui.getUiAccueil().isShowing());
            assertTrue(ui.getImpactNavigationPanel().getLicenseFailurePopup().isShowing());
            assertEquals(LicenseStatus.LicenseFileError, licence.getLicenseStatus().getValue());
            // only what the licence manager grants every product, none of the licensed features
            Set<LICFeature> licensed = EnumSet.noneOf(LICFeature.class);
            licensed.addAll(licence.getLicenseFeatureNode().getValue());
            // After the three base features are removed, any feature left over is a wrongly
            // granted one; String.valueOf puts them in the failure message.
            licensed.removeAll(EnumSet.of(LICFeature.LICF_BartServer_Enabled, LICFeature.LICF_Inspection_Visible, LICFeature.LICF_Application_Visible));
            assertTrue(String.valueOf(licensed), licensed.isEmpty());
        });
    }
}
