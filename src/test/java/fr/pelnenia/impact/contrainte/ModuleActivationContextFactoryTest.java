/*
 * Builds the activation tree for a level-1 user and checks which modules are enabled. The
 * application, its edition and inspection modules should be on, while configuration, equipment and
 * settings stay off.
 */
package fr.pelnenia.impact.contrainte;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fr.m2m.capture.authentification.UserLevel;
import fr.pelnenia.impact.uimodel.ApplicationEditionActivation;
import fr.pelnenia.impact.uimodel.CaptureHomeActivation;

public class ModuleActivationContextFactoryTest {

    /** A module is usable only when its parents are enabled too. */
    @Test
    public void aLevel1UserCanInspectButNotEditTheApplication() {
        CaptureHomeActivation home = ModuleActivationContextFactory.createCaptureHomeActivation(UserLevel.Level_1);
        ApplicationEditionActivation edition = home.getApplicationActivation().getApplicationEditionActivation();

        // The chained check covers every ancestor of the inspection module, not only the module
        // itself.
        assertTrue(home.getApplicationActivation().isEnabled() && edition.isEnabled() && edition.getInspectionActivation().isEnabled());
        assertFalse(edition.getConfigurationActivation().isEnabled());
        assertFalse(edition.getEquipmentActivation().isEnabled());
        assertFalse(edition.getSettingsActivation().isEnabled());
    }
}
