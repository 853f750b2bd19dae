/*
 * Builds the recording step screen: a paged pane whose first page is a logo form with an editor
 * and an image panel, and whose second page holds a tab switcher between the data-file panel and
 * the test-report panel. Every child component is created once, on first access, by its getter,
 * and later calls return that same instance. initIHM runs the superclass setup first and then
 * assembles the central panel from those getters. A few accessors read fields directly instead of
 * going through a getter, so they only work once that assembly or another getter call has created
 * the component.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.FormulairePanelVisuel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UiRecording extends StepPanel {
    /**
     * Shared by every instance and passed to the superclass constructor as the step's title.
     */
    private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_RECORDING);

    /**
     * Keys for the two tabs; each constant wraps a localized resource key and exposes it through
     * getKey.
     */
    public static enum EnumTab implements IResourceBundleKey {
        DATA_FILE(LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FILE),
        TEST_REPORT(LocalizedResources.Specific.Configuration.JobDetails.LBL_TEST_REPORT);

        private IResourceBundleKey bundleKey;
        private EnumTab(IResourceBundleKey bundleKey) {
            this.bundleKey = bundleKey;
        }
        @Override
        public String getKey() {
            // Returns the wrapped key's key, so a tab resolves to the same bundle entry as the
            // label constant it was built from.
            return this.bundleKey.getKey();
        }
    }

    private EnumTabbedCardPanel<EnumTab> tabbedCardPanel;
    private UiTestReport uiTestReport;
    private UiDataFile uiDataFile;

    private JPageLayeredPane tactileScrollPane;
    private FormulairePanelVisuel visualJobInformation;
    private JPanel centralPanel;
    private ImageChooserPopup imageChooserPopup;


    /**
     * Created on first use and then kept; it is switched to LOGO mode once, at creation.
     */
    public ImageChooserPopup getImageChooserPopup() {
        if (imageChooserPopup == null) {
            imageChooserPopup = UiFactory.createLogoChooserPopup();
            
            imageChooserPopup.setMode(ImageChooserPopup.ImageChooserMode.LOGO);
        }
        return imageChooserPopup;
    }

    public UiRecording() {
        super(localizedString);
    }

    public JPageLayeredPane getTactileScrollPane() {
        if (tactileScrollPane == null) {
            tactileScrollPane = UiPanelFactoryUtils.createPageLayeredPane(2, false, 0);
        }
        return tactileScrollPane;
    }

    public JEditorPane getEPVisualInformation() {
        return getVisualInformation().getEditorPane();
    }

    public ImpactImageSettablePanel getIPJobInformation() {
        return getVisualInformation().getImagePanel();
    }

    /**
     * The data-file tab is added first and made the default. setAutoTabDisplay runs only when the
     * panel is built, so it is not repeated on later calls.
     */
    public EnumTabbedCardPanel<EnumTab> getTabbedCardPanel() {
        if (tabbedCardPanel == null) {
            tabbedCardPanel = new EnumTabbedCardPanel<>();
            tabbedCardPanel.addTab(getUiDataFile(), EnumTab.DATA_FILE);
            tabbedCardPanel.addTab(getUiTestReport(), EnumTab.TEST_REPORT);
            tabbedCardPanel.setDefaultTab(EnumTab.DATA_FILE);
            setAutoTabDisplay(tabbedCardPanel);
        }
        return tabbedCardPanel;
    }
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        return new ILazyPanel[] { getTabbedCardPanel(), getUiTestReport().getUiJobInformation(), getUiDataFile() };
    }

    public UiTestReport getUiTestReport() {
        if (uiTestReport == null) {
            uiTestReport = UiFactory.createUiEx(UiTestReport.class);
            uiTestReport.setOpaque(false);
        }
        return uiTestReport;
    }
    public UiDataFile getUiDataFile() {
        if (uiDataFile == null) {
            uiDataFile = UiFactory.createUiEx(UiDataFile.class);
            uiDataFile.setOpaque(false);
        }
        return uiDataFile;
    }

    public FormulairePanelVisuel getVisualInformation() {
        if (visualJobInformation == null) {
            visualJobInformation = UiPanelFactory.createFormulairePanelVisuel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.JobDetails.Interior.LBL_LOGO), LocalizedStringEmpty.INSTANCE);
        }
        return visualJobInformation;
    }

    /**
     * The tactile pane receives its pages in a fixed order: first the visual form, then a gradient
     * panel of width 512 that holds the tabs.
     */
    private void fillCentralPanel() {
        centralPanel = UiPanelFactory.createGradientPanel();

        GridBagLayout layout = new GridBagLayout();
        layout.columnWidths = new int[]{512, 512, 512, 0};
        layout.rowHeights = new int[]{20, 0};
        layout.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
        layout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        centralPanel.setLayout(layout);

        // The BorderLayout lets the tactile scroll pane added at the end fill the central panel.
        getCentralPanel().setLayout(new BorderLayout(0, 0));

        getTactileScrollPane().addPage(getVisualInformation());
        JPanel panel = UiPanelFactory.createGradientPanel();
        getTactileScrollPane().addPageWidth(panel,1,512,true);
        panel.setLayout(new BorderLayout(0, 0));
        // Uses the lazy getter, so the tabs are created here if no earlier call created them.
        panel.add(getTabbedCardPanel());
        getCentralPanel().add(getTactileScrollPane());
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        fillCentralPanel();
    }

    /**
     * Reads the field directly, so it is only valid after getVisualInformation has run, for
     * example through initIHM.
     */
    public JLabel getLblPanelVisuel() {
        return visualJobInformation.getLblTitre1();
    }

    /**
     * Reads the field without its getter, so getTabbedCardPanel must have been called first. Both
     * initIHM and getRegisteredLazyComponents do this.
     */
    public AbstractButton getBtnInformation() {
        return tabbedCardPanel.getButtonForKey(EnumTab.TEST_REPORT);
    }

    public AbstractButton getBtnRecording() {
        return tabbedCardPanel.getButtonForKey(EnumTab.DATA_FILE);
    }
}
