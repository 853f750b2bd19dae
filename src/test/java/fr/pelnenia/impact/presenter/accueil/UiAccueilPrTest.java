/*
 * Drives the home screen of the running application through Swing and the EventBus. Tests publish
 * named EventBus topics to trigger home actions, click popup buttons on the EDT, and check the
 * library folders on disk with commons-io. Helpers wrap the EDT calls: onEdt blocks until its task
 * is done, and waitFor polls a condition there. Other helpers select a file in the application
 * tree and run an import from a folder. Methods run in name order, so zQuitAsksThenShutsDown,
 * which makes the program exit, comes after the rest; each test deletes the files it made so the
 * library is left as it was.
 */
package fr.pelnenia.impact.presenter.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.sun.jna.Platform;

import org.apache.commons.io.FileUtils;
import org.bushe.swing.event.EventBus;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumHomeTab;
import fr.pelnenia.impact.gui.accueil.UiTimezoneControlPopup;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefLocalization;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.tools.MessagePopupCancelRetry;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.m2m.capture.license.LICFeature;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.ABrowsePopupPr;
import fr.pelnenia.impact.uimodel.Contributor;
import fr.pelnenia.impact.uimodel.Merge;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import unnamed.Application2.ShutdownReason;

/**
 * The home screen as the program joins it: the file operations on the application library, the
 * start of an application, then the quit, which ends the program (last).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UiAccueilPrTest {

    @BeforeClass
    public static void start() {
        // The launch happens only when no application runs or its GUI is not ready, so the class
        // can reuse an application another test class started.
        if (LaunchApp.getApplication() == null || !LaunchApp.isGuiReady()) {
            LaunchApp.run(ImpactAppFactory.class.getName());
        }
    }

    private static UiAccueil home() {
        return GekkoUtil.getFrame().getUiImpact().getUiAccueil();
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // invokeAndWait blocks the test thread until the task has run on the EDT, so UI state read
        // afterwards already reflects it.
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Waits, the Swing thread running, until the condition holds (10 s at most). */
    private static boolean waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] ready = new boolean[1];
        // Each try sleeps before it checks, so even a condition already true costs 100 ms; after
        // 100 tries the method returns false rather than throwing, which is why callers wrap it in
        // assertTrue where the outcome matters.
        for (int i = 0; i < 100 && !ready[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> ready[0] = condition.getAsBoolean());
        }
        return ready[0];
    }

    private static File library() {
        return new File(EnumHomeTab.APPLICATION.getLibraryPath());
    }

    /** Selects the file in the application tree, none for null. */
    private static void select(File file) throws Exception {
        onEdt(() -> {
            // The applications tab is opened and the tree model refreshed before selecting, so
            // folders the test just wrote to disk are in the tree.
            EventBus.publish("Home_ApplicationsTab", null);
            home().getApplicationTree().getImpactTreeModel().refreshModel();
            home().getApplicationTree().getImpactTreeModel().setSelectedFile(file);
        });
    }

    private static void write(File file, String text) throws Exception {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }

    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    private static void importFrom(File folder, boolean overwrite) throws Exception {
        // The tree selection is cleared before the import popup is opened.
        select(null);
        onEdt(() -> {
            EventBus.publish("Home_Import", null);
            ABrowsePopupPr<?> popup = (ABrowsePopupPr<?>) home().getImportApplicationPopup().getPresenter();
            // Root and displayed directory both point at the folder, so validating the browse
            // popup imports from it.
            popup.setRootDirectory(folder.getAbsolutePath());
            popup.setDirectoryDisplayed(folder);
            home().getImportApplicationPopup().getBtnValider().doClick();
        });
        // No waitFor here: the override popup must already be showing once the EDT task that
        // validated the import has returned, because a folder being imported already exists in the
        // library.
        assertTrue(home().getImportOverridePopup().isShowing());
        // Validate overwrites the library copy, Annuler keeps it; importAsksBeforeOverwriting
        // calls this once each way.
        onEdt(() -> (overwrite ? home().getImportOverridePopup().getBtnValider() : home().getImportOverridePopup().getBtnAnnuler()).doClick());
        assertFalse(home().getImportOverridePopup().isShowing());
    }

    /** The cloud service refuses the error logs: the failure popup names the log, cancel closes it. */
    @Test
    public void cloudRefusesTheErrorLogs() throws Exception {
        // A log is written in the error report directory so the export has a file to send, and its
        // name is what the popup's message must contain.
        final File log = new File(GekkoUtil.getApplication().getAppProperties().getErrorReportDirectory(), "[0xC10D]_ErrorReport_cloud.capture_errlog");
        write(log, "log");
        onEdt(() -> EventBus.publish("Home_ExportCloudErrorLogsPopup_Validate", null));
        // The popup is the first MessagePopupCancelRetry among the frame's layered pane children;
        // get throws if none is there.
        final MessagePopupCancelRetry popup = (MessagePopupCancelRetry) Arrays.stream(((JFrame) GekkoUtil.getFrame()).getLayeredPane().getComponents())
                .filter(MessagePopupCancelRetry.class::isInstance).findFirst().get();
        assertTrue(popup.isShowing() && popup.getMessageEditorPane().getText().contains(log.getName()));
        onEdt(() -> popup.getBtnCancel().doClick());
        assertFalse(popup.isShowing());
        // The log is deleted so it does not stay in the error report directory for later tests.
        FileUtils.forceDelete(log);
    }

    /**
     * General settings: the date popup opens and closes; the time zone popup lists the time zones
     * by group and its OK keeps the one chosen.
     */
    @Test
    public void generalSettingsDateAndTimeZonePopups() throws Exception {
        final UiPrefLocalization localization = GekkoUtil.getFrame().getUiImpact().getUiPrefSystem().getSystemParametersPanel().getLocalizationPanel();
        onEdt(() -> {
            // The general settings screen is opened in the same EDT task before the date popup
            // topic is published.
            EventBus.publish("Home_GeneralSettings", null);
            EventBus.publish("Home_GeneralSettings_DateSettingsPopup", null);
        });
        assertTrue(waitFor(localization.getDateControlPopup()::isShowing));
        onEdt(() -> {
            localization.getDateControlPopup().getBtnAnnuler().doClick();
            EventBus.publish("Home_GeneralSettings_TimezoneSettingsPopup", null);
        });
        final UiTimezoneControlPopup popup = localization.getTimezoneControlPopup();
        // The time zone popup counts as ready only once its group list holds its 9 groups.
        assertTrue(waitFor(() -> popup.isShowing() && popup.getCbTimezoneGroup().getItemCount() == 9));
        final int[] chosen = new int[1];
        onEdt(() -> {
            popup.getCbTimezoneGroup().setSelectedIndex(0);
            popup.getCbTimezone().setSelectedIndex(1);
            // The id of the second time zone in group 0 is kept, to compare with the preference
            // node after OK.
            chosen[0] = ((Timezone) popup.getCbTimezone().getSelectedItem()).getIdTZ();
            popup.getBtnValider().doClick();
        });
        assertFalse(popup.isShowing());
        assertEquals(chosen[0], (int) ((UiPrefSystemPr) GekkoUtil.getFrame().getUiImpact().getUiPrefSystem().getPresenter())
                .getContext().getPreferencesNode().getTimezoneIDNode().getValue());
        // Cancel leaves the settings; waiting until home shows with no transition running keeps
        // the next test from starting mid-animation.
        onEdt(() -> EventBus.publish("Home_GeneralSettings_Cancel", null));
        assertTrue(waitFor(() -> home().isShowing() && !TransitionEffectFactory.isTransitionPerforming()));
    }

    /**
     * General settings: a date that the system does not take (here no date command, the test never
     * runs where one is) is told in the warning popup.
     */
    @Test
    public void generalSettingsDateNotSetIsTold() throws Exception {
        // Assume skips the test on Windows instead of failing it.
        Assume.assumeFalse(Platform.isWindows());
        final UiPrefLocalization localization = GekkoUtil.getFrame().getUiImpact().getUiPrefSystem().getSystemParametersPanel().getLocalizationPanel();
        onEdt(() -> {
            EventBus.publish("Home_GeneralSettings", null);
            EventBus.publish("Home_GeneralSettings_DateSettingsPopup", null);
        });
        assertTrue(waitFor(() -> localization.getDateControlPopup().isShowing() && !TransitionEffectFactory.isTransitionPerforming()));
        // Validating the date popup is what tries to set the date and, when that fails, raises the
        // warning.
        onEdt(() -> localization.getDateControlPopup().getBtnValider().doClick());
        assertTrue(WarningDisplayMessagePopup.getSingleton().isShowing());
        onEdt(() -> {
            WarningDisplayMessagePopup.getSingleton().getBtnOK().doClick();
            EventBus.publish("Home_GeneralSettings_Cancel", null);
        });
        assertTrue(waitFor(() -> home().isShowing() && !TransitionEffectFactory.isTransitionPerforming()));
    }

    @Test
    public void importAsksBeforeOverwriting() throws Exception {
        // The import folder sits beside the library: A exists only there, while B exists in both
        // with different text.
        final File folder = new File(library().getParentFile(), "import");
        write(new File(folder, "A.capture_app/a.txt"), "a");
        write(new File(folder, "B.capture_app/b.txt"), "new");
        write(new File(library(), "B.capture_app/b.txt"), "old");
        // Declining the overwrite still brings in A, which had no conflict, and leaves B's old
        // text.
        importFrom(folder, false);
        assertEquals("a", read(new File(library(), "A.capture_app/a.txt")));
        assertEquals("old", read(new File(library(), "B.capture_app/b.txt")));
        // The second import asks again because B is still in the library, so validate now replaces
        // its text.
        importFrom(folder, true);
        assertEquals("new", read(new File(library(), "B.capture_app/b.txt")));
        for (File file : new File[] { folder, new File(library(), "A.capture_app"), new File(library(), "B.capture_app") }) {
            FileUtils.deleteDirectory(file);
        }
    }

    /**
     * Two inspections (a two-axis 0° linear scan of a device) checked in the multiple selection,
     * merged under a name given in the merge popup: the merged inspection takes the frames of
     * both, one after the other.
     */
    @Test
    public void mergeTwoInspections() throws Exception {
        final File inspections = new File(EnumHomeTab.CONTROL.getLibraryPath());
        // One fixture from the test resources is copied twice, under M1 and M2, to give two
        // inspections to merge.
        final File fixture = new File(UiAccueilPrTest.class.getResource("merge.capture_acq").toURI());
        FileUtils.copyDirectory(fixture, new File(inspections, "M1.capture_acq"));
        FileUtils.copyDirectory(fixture, new File(inspections, "M2.capture_acq"));
        onEdt(() -> {
            // Every licence feature is switched on before the tab opens, with merge among the
            // actions tried.
            GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class));
            EventBus.publish("Home_InspectionFilesTab", null);
            EventBus.publish("Home_MultipleSelections", null);
        });
        onEdt(() -> {
            final ImpactTree tree = home().getInspectionTree();
            for (int row = 0; row < tree.getRowCount(); row++) {
                // Every row whose file name starts with M is clicked; Merged does not exist yet at
                // this point.
                if (((AImpactTreeNode) tree.getPathForRow(row).getLastPathComponent()).getFile().getName().startsWith("M")) {
                    final Rectangle bounds = tree.getRowBounds(row);
                    // A single release event, 5 pixels inside the row's top-left corner, stands in
                    // for the click that checks the row.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, bounds.x + 5, bounds.y + 5, 1, false, MouseEvent.BUTTON1));
                }
            }
        });
        // The merge button must be enabled once the two rows are checked.
        assertTrue(home().getBtnMerge().isEnabled());
        onEdt(() -> home().getBtnMerge().doClick());
        final SaveFileFolderPopup popup = GekkoUtil.getFrame().getUiImpact().getSaveFileFolderPopup();
        onEdt(() -> {
            popup.getFtfName().setValue("Merged");
            popup.getBtnValider().doClick();
            EventBus.publish("Home_MultipleSelections", null);
        });
        // The merged inspection's merge.xml is read back through the model file helper to see
        // which inspections it took frames from.
        final Merge merge = (Merge) ModelImpactFileHelper.getSingleton().load(Merge.class, new File(inspections, "Merged.capture_acq/merge.xml"));
        final Contributor second = merge.getContributors().get(1);
        // The second contributor's file name, from trigger and end trigger are joined with spaces
        // and compared as one string.
        assertEquals("M2.capture_acq 3 5", second.getFileInspectionName() + " " + second.getFromTrigger() + " " + second.getEndTrigger());
        for (String name : new String[] { "M1", "M2", "Merged" }) {
            FileUtils.deleteDirectory(new File(inspections, name + ".capture_acq"));
        }
    }

    @Test
    public void renameThenRemove() throws Exception {
        // The folder is written to disk before select, whose model refresh puts it in the tree.
        write(new File(library(), "C.capture_app/c.txt"), "c");
        select(new File(library(), "C.capture_app"));
        onEdt(() -> {
            EventBus.publish("Home_Rename", null);
            // The name is given without its extension, and the folder on disk becomes
            // D.capture_app.
            home().getRenameFilePopup().setFilename("D");
            home().getRenameFilePopup().getBtnValider().doClick();
        });
        assertFalse(new File(library(), "C.capture_app").exists());
        // The rename moves the folder's content as well, so c.txt still holds its text under the
        // new name.
        assertEquals("c", read(new File(library(), "D.capture_app/c.txt")));
        select(new File(library(), "D.capture_app"));
        onEdt(() -> {
            EventBus.publish("Home_Remove", null);
            home().getDeletePopup().getBtnValider().doClick();
        });
        assertFalse(new File(library(), "D.capture_app").exists());
    }

    /**
     * The shipped wizard, started from its tab (the licence features on in this test only), asks
     * for the name of the application made from it, which opens on the preparation step.
     */
    @Test
    public void startFromTheShippedWizard() throws Exception {
        onEdt(() -> {
            GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().setValue(EnumSet.allOf(LICFeature.class));
            EventBus.publish("Home_WizardsTab", null);
            // Row 0 of the wizard tree is the shipped wizard.
            home().getWizardTree().setSelectionRow(0);
        });
        assertTrue(home().getBtnReadBegin().isEnabled());
        onEdt(() -> home().getBtnReadBegin().doClick());
        final SaveFileFolderPopup popup = GekkoUtil.getFrame().getUiImpact().getSaveFileFolderPopup();
        assertTrue(popup.isShowing());
        onEdt(() -> {
            popup.getFtfName().setValue("Started");
            popup.getBtnValider().doClick();
        });
        // The wait ends once the layered pane's current key is the preparation step.
        assertTrue(waitFor(() -> GekkoUtil.getFrame().getUiImpact().getLayeredPane().getCurrentKey() == EnumNavigationMenu.PREPVERIF));
        // The application made from the wizard is saved in the library under the name typed in the
        // popup.
        assertTrue(new File(library(), "Started.capture_app").exists());
        FileUtils.deleteDirectory(new File(library(), "Started.capture_app"));
    }

    @Test
    public void zQuitAsksThenShutsDown() throws Exception {
        final int[] status = { -1 };
        // checkPermission lets every permission through so only exit is intercepted; checkExit
        // records the status and throws, so the JVM keeps running and the test can check the code.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // Quit is published only once no transition is running, so the end popup is not drawn
            // during a screen change.
            waitFor(() -> !TransitionEffectFactory.isTransitionPerforming());
            onEdt(() -> EventBus.publish("Home_Quit", null));
            assertTrue(waitFor(() -> home().getUiEndPopup().isShowing()));
            // The Home button closes the end popup without quitting, which the next wait checks
            // before Quit is asked again.
            onEdt(() -> home().getUiEndPopup().getHomeButton().getBtn().doClick());
            assertTrue(waitFor(() -> !home().getUiEndPopup().isShowing()));
            onEdt(() -> EventBus.publish("Home_Quit", null));
            assertTrue(waitFor(() -> home().getUiEndPopup().isShowing()));
            onEdt(() -> home().getUiEndPopup().getShutdownButton().getBtn().doClick());
        } finally {
            // The security manager is reset in finally, so it is removed even when an assertion or
            // the exit's exception ends the try early.
            System.setSecurityManager(null);
        }
        // The status recorded by checkExit must be the ordinal of ShutdownReason.SHUTDOWN; it
        // stays at -1 if exit was never called.
        assertEquals(ShutdownReason.SHUTDOWN.ordinal(), status[0]);
    }
}
