package fr.pelnenia.impact.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.bushe.swing.event.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumHomeTab;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;

/**
 * The analysis of a recorded inspection (features on): opened from the home screen's inspection
 * tab, the views of its gate are built on its recorded frames.
 */
public class AnalysisTest {

    private static final String NAME = "Analysis" + System.currentTimeMillis();

    /** An inspection of the library whose data file holds three frames of the device stand-in, at the coder steps 0, 10, 20. */
    @BeforeClass
    public static void start() throws Exception {
        LaunchApp.run(ImpactAppFactory.class.getName());
        final File inspection = new File(EnumHomeTab.CONTROL.getLibraryPath(), NAME + ".capture_acq");
        FileUtils.copyDirectory(new File(AnalysisTest.class.getResource("accueil/merge.capture_acq").toURI()), inspection);
        FileUtils.copyFile(new File(AnalysisTest.class.getResource("analysis/frames").toURI()), new File(inspection, "data/frames"));
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] ready = new boolean[1];
        for (int i = 0; i < 300 && !ready[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean());
        }
        assertTrue(ready[0]);
    }

    @Test
    public void anInspectionOfTheInspectionTabOpensOnItsRecordedFrames() throws Exception {
        final UiAccueil home = GekkoUtil.getFrame().getUiImpact().getUiAccueil();
        onEdt(() -> {
            GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class));
            EventBus.publish("Home_InspectionFilesTab", null);
            home.getInspectionTree().getImpactTreeModel().refreshModel();
            for (int row = 0; row < home.getInspectionTree().getRowCount(); row++) {
                if (((AImpactTreeNode) home.getInspectionTree().getPathForRow(row).getLastPathComponent()).getFile().getName().startsWith(NAME)) {
                    home.getInspectionTree().setSelectionRow(row);
                }
            }
        });
        onEdt(() -> home.getBtnReadBegin().doClick());
        waitFor(() -> GekkoUtil.getFrame().getUiAcquisition().getUiRelecture().isShowing());
        // the frames of the data file placed in the grid of the views, the first at the origin
        final int[] frameIds = RelectureViewProvider.getSingleton().getUtilities().getControl(0).getApplication(0).getFrameIdMap();
        assertEquals(0, frameIds[0]);
    }
}
