/*
 * Checks that WizardAndApplicationUpdate saves again the root.xml of an application and of a
 * wizard in the program's libraries. Both are made first with ConvertToWizardTest's helpers, and
 * their modification times are set to the epoch. After the update runs, each file must be newer.
 */
package fr.pelnenia.impact;

import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFileController;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class WizardAndApplicationUpdateTest {

    @Test
    public void theApplicationsAndWizardsOfTheLibrariesAreSavedAgain() throws Exception {
        File application = ConvertToWizardTest.makeApplication("Updated");
        // Placed in the wizard library, not in a temporary folder, so that the update can reach
        // it.
        File wizard = new File(GekkoUtil.getApplication().getAppProperties().getWizardLibraryPath(), "Updated" + WizardImpactDataFileController.EXTENSION);
        ConvertToWizard.main(new String[] {application.getPath(), wizard.getPath()});
        File[] roots = {new File(application, "root.xml"), new File(wizard, "root.xml")};
        try {
            for (File root : roots) {
                assertTrue(root.setLastModified(0));
            }

            WizardAndApplicationUpdate.main(new String[0]);

            for (File root : roots) {
                assertTrue(root.getPath(), root.lastModified() > 0);
            }
        } finally {
            FileUtils.deleteDirectory(application);
            FileUtils.deleteDirectory(wizard);
        }
    }
}
