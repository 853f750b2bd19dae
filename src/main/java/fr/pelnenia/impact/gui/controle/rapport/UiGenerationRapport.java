/*
 * Builds the report-generation screen: a title band, a centre area with a selectable list of
 * report items beside an HTML preview, and a bottom bar with save, export and finish buttons.
 * Preview text goes through setHtmlContentAsync, which drops any render still waiting and queues a
 * new one on one shared daemon thread. That worker calls setHtmlContent, which parses the HTML
 * with CSSBox, builds a BrowserCanvas on the EDT, lays it out to the preview pane's current size
 * and installs it as the pane's view. A busy overlay wraps that same pane and is turned on during
 * rendering and off afterwards through the EDT. Most widgets and popups are created on the first
 * getter call and then reused.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.civa.swing.UiHelper;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.list.JSliderList;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.popup.SaveReportOverridePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelWithBar;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.commons.io.IOUtils;
import org.divxdede.swing.busy.JBusyComponent;
import org.fit.cssbox.awt.BrowserCanvas;
import org.fit.cssbox.css.CSSNorm;
import org.fit.cssbox.css.DOMAnalyzer;
import org.fit.cssbox.io.DefaultDOMSource;
import org.fit.cssbox.io.StreamDocumentSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UiGenerationRapport extends APanelWithBar {
    private static final long serialVersionUID = -540202507071001608L;

    /**
     * The executor is static, so every instance of this screen shares one worker thread and
     * renders run strictly one after another in submission order. Daemon threads do not keep the
     * JVM alive at exit.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        // Suffix for thread names; it goes up by one for each thread this factory creates.
        private int count;

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.setName("GenerationRapport-Thread-" + (count++));
            return t;
        }
    });

    private JPanel bandeauTitrePanel;

    private JButton btnTerminer;

    private JButton btnSaveReport;

    private JButton btnExportReport;

    /**
     * Bundle read once at construction; it supplies the waiting popup's message.
     */
    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private JList<RapportItemModel> rapportItemList;

    private UiSaveReportPopup saveReportPopup;

    private MessageWaitingPopup processingPopup;

    private JSliderLayeredPane<BrowserCanvas> sliderLayeredPane;

    private JBusyComponent<JSliderLayeredPane<BrowserCanvas>> busyComponent;

    private JPanel btnSavePrintPanel;

    /**
     * Handle of the most recently queued render, kept so a newer request can cancel it if it has
     * not started yet.
     */
    private Future<?> future;

    private SaveReportOverridePopup saveReportOverridePopup;

    /**
     * This constructor builds the widgets at once. The no-argument constructor below leaves that
     * to initIHM.
     */
    public UiGenerationRapport(Void arg0) {
        super(arg0);
        initComponents();
    }

    public UiGenerationRapport() {
    }

    private void initComponents() {
        setOpaque(false);
        // Asks for a garbage collection and a finalization pass before the widgets are built; the
        // JVM treats both as hints only.
        System.gc();
        System.runFinalization();

        // Conteneur UI du panel
        getContentPanel().add(getPanelBandeauTitre(), BorderLayout.NORTH);
        getContentPanel().add(getCentralPanel(), BorderLayout.CENTER);
        getContentPanel().add(getSavePrintPanelBouton(), BorderLayout.SOUTH);
    }

    /**
     * Created on first call, with its message set once to the PDF-creation label; later calls
     * return the same popup.
     */
    public MessageWaitingPopup getCopyWaitingPopup() {
        if (processingPopup == null) {
            processingPopup = UiFactory.createMessageWaitingPopup();
            processingPopup.setMessage(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_PDF_CREATION));
        }
        return processingPopup;
    }

    public UiSaveReportPopup getSaveReportPopup() {
        if (saveReportPopup == null) {
            saveReportPopup = (UiSaveReportPopup) UiFactory.createUi(UiSaveReportPopup.class);
        }
        return saveReportPopup;
    }

    /**
     * Popup utilisé pour confirmer l'ecrasement du fichier d'export du rapport.
     */
    public SaveReportOverridePopup getSaveReportOverridePopup() {
        // Created on first call and reused after that, so its state carries over between uses.
        if (saveReportOverridePopup == null) {
            saveReportOverridePopup = new SaveReportOverridePopup();
        }
        return saveReportOverridePopup;
    }

    /**
     * Posts the change to the EDT, so any thread may call this; the overlay changes only after the
     * events already queued ahead of it.
     */
    public void setBusy(final boolean busy) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBusyComponent().setBusy(busy);
            }
        });
    }

    /**
     * Synchronized so that cancelling the old future and storing the new one cannot interleave
     * between two callers. cancel(false) only drops a render that is still queued; a render
     * already running is not interrupted and runs to the end, installing its canvas before the
     * next one starts.
     */
    public synchronized void setHtmlContentAsync(String html) {
        getSliderLayeredPane().setView(null);
        if (this.future != null) {
            this.future.cancel(false);
            this.future = null;
        }

        final String fHtml = html;

        this.future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null becomes the empty string, so setHtmlContent takes its clear-the-view
                    // branch instead of throwing.
                    String htmlToApply = fHtml == null ? "" : fHtml;
                    UiGenerationRapport.this.setHtmlContent(htmlToApply);
                } catch (Exception e) {
                    LogSettings.printLn(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Non supporté : lève toujours une {@link UnsupportedOperationException}.
     */
    public String getHtmlContentAsync() {
        throw new UnsupportedOperationException();
    }

    /**
     * Null is rejected, and an empty string only clears the view and returns without touching the
     * busy overlay. Any other text must be rendered off the EDT, because the steps below block on
     * EDT work.
     */
    public void setHtmlContent(String html) {

        if (html == null) {
            throw new IllegalArgumentException("html can't be null.");
        }

        // clearing the view is the presenter's entry, on the EDT
        if (html.isEmpty()) {
            getSliderLayeredPane().setView(null);
            return;
        }

        // Ne doit pas être appelé depuis l'EDT
        assert !SwingUtilities.isEventDispatchThread();

        // The overlay goes up before parsing and is lowered only at the end of the try block.
        setBusy(true);
        try {
            // The string is encoded as UTF-8 bytes, matching the charset=UTF-8 that the source
            // declares.
            final InputStream in = IOUtils.toInputStream(html, "UTF-8");
            // No source URL is given, so the analyzer's base URL below comes from this null.
            StreamDocumentSource msource = new StreamDocumentSource(in, null, "charset=UTF-8");
            final Document doc = new DefaultDOMSource(msource).parse();
            // The source's URL is the base against which the analyzer resolves relative style
            // sheet references.
            final DOMAnalyzer domAnalyzer = new DOMAnalyzer(doc, msource.getURL());

            // HTML presentational attributes are first turned into CSS. Then the standard, user
            // and forms style sheets are registered with agent origin. Finally, getStyleSheets
            // loads the author style sheets that the document itself declares.
            domAnalyzer.attributesToStyles();
            domAnalyzer.addStyleSheet(null, CSSNorm.stdStyleSheet(), DOMAnalyzer.Origin.AGENT);
            domAnalyzer.addStyleSheet(null, CSSNorm.userStyleSheet(), DOMAnalyzer.Origin.AGENT);
            domAnalyzer.addStyleSheet(null, CSSNorm.formsStyleSheet(), DOMAnalyzer.Origin.AGENT);
            domAnalyzer.getStyleSheets(); //load the author style sheets

            final Element documentRoot = domAnalyzer.getRoot();

            // The canvas is an AWT component, so it is constructed on the EDT while this worker
            // waits for it.
            BrowserCanvas browser = (BrowserCanvas) UiHelper.invokeAndWait(new Callable<BrowserCanvas>() {
                @Override
                public BrowserCanvas call() throws Exception {
                    return new BrowserCanvas(documentRoot, domAnalyzer, null);
                }
            });

            // Layout runs on the worker thread at the pane's current size. A pane that has not yet
            // been laid out reports 0×0, and that becomes the viewport.
            Dimension componentSize = getSliderLayeredPane().getSize();
            org.fit.cssbox.layout.Dimension viewPort = new org.fit.cssbox.layout.Dimension(componentSize.width, componentSize.height);
            browser.createLayout(viewPort);

            final BrowserCanvas fBrowser = browser;

            // The worker waits until the view is installed, so the busy flag cannot be cleared
            // before the canvas is shown.
            UiHelper.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    getSliderLayeredPane().setView(fBrowser);
                }
            });

            // setBusy already posts its own task, so the overlay goes down two EDT hops after the
            // view is set.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setBusy(false);
                }
            });
        } catch (Exception e) {
            // Any parse, layout or Swing failure is only printed.
            e.printStackTrace();
        }

    }

    /**
     * Built once. A GridBag with two 512-pixel columns and a 63-pixel row; only column 1 takes
     * extra width, so the title in column 0 keeps its place with an 18-pixel left inset.
     */
    private JPanel getPanelBandeauTitre() {
        if (bandeauTitrePanel == null) {
            bandeauTitrePanel = UiPanelFactory.createGradientPanel();
            GridBagLayout gblRapportJPanel = new GridBagLayout();
            gblRapportJPanel.columnWidths = new int[] { 512, 512, 0 };
            gblRapportJPanel.rowHeights = new int[] { 63, 0 };
            gblRapportJPanel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
            gblRapportJPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            bandeauTitrePanel.setLayout(gblRapportJPanel);
            bandeauTitrePanel.setOpaque(false);

            GridBagConstraints gbc_lblTitreJLabel = new GridBagConstraints();
            gbc_lblTitreJLabel.fill = GridBagConstraints.BOTH;
            gbc_lblTitreJLabel.insets = new Insets(0, 18, 0, 0);
            gbc_lblTitreJLabel.gridx = 0;
            gbc_lblTitreJLabel.gridy = 0;
            ImpactLabel lblTitreJLabel = UiLabelFactory.createLabelTitre(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_TITLE));
            bandeauTitrePanel.add(lblTitreJLabel, gbc_lblTitreJLabel);
        }
        return bandeauTitrePanel;
    }

    /**
     * A new panel on each call: a section title above a light-grey bordered box that holds the
     * report item list inside a slider pane.
     */
    private JPanel createConfigurationPanel() {
        JPanel configurationPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        configurationPanel.setLayout(new BorderLayout(0, 10));

        ImpactLabel lblConfigLabel = UiLabelFactory.createLabelTitreSecond(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_CONFIGURATION));

        JPanel optionsPanel = UiPanelFactoryUtils.createBasicPanel();
        optionsPanel.setBackground(new Color(240, 240, 240));
        optionsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        optionsPanel.setLayout(new BorderLayout());
        JSliderLayeredPane sliderPane = UiFactory.createSliderPane(getRapportItemList());
        sliderPane.setOpaque(false);
        optionsPanel.add(sliderPane);

        configurationPanel.add(lblConfigLabel, BorderLayout.NORTH);
        configurationPanel.add(optionsPanel, BorderLayout.CENTER);

        return configurationPanel;
    }

    /**
     * Built once, as a single-selection list with tooltips turned off by always returning null.
     */
    public JList<RapportItemModel> getRapportItemList() {
        if (rapportItemList == null) {
            rapportItemList = new JSliderList<RapportItemModel>() {
                // Declared before the initializer block, so it already exists when setCellRenderer
                // runs; field initializers and instance blocks run in textual order.
                public final RapportItemCellRenderer rapportItemListCellRenderer = new RapportItemCellRenderer();

                {
                    setOpaque(false);
                    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    setCellRenderer(rapportItemListCellRenderer);
                }

                @Override
                public String getToolTipText(MouseEvent event) {
                    return null;
                }

                @Override
                public void setEnabled(boolean enabled) {
                    // The renderer is told first, so cells can draw the enabled state before the
                    // list repaints.
                    this.rapportItemListCellRenderer.setEnabled(enabled);
                    super.setEnabled(enabled);
                }
            };
        }
        return rapportItemList;
    }

    /**
     * A new panel on each call. The preview is placed inside the busy component, so the overlay
     * covers exactly the rendered canvas.
     */
    private JPanel createVisualizingPanel() {
        JPanel visualizingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        visualizingPanel.setLayout(new BorderLayout(0, 10));

        ImpactLabel visualizingLabel = UiLabelFactory.createLabelTitreSecond(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_VISUALISATION));

        JPanel htmlContainer = UiPanelFactoryUtils.createBasicPanel();
        htmlContainer.setLayout(new BorderLayout());
        htmlContainer.setBackground(Color.WHITE);
        htmlContainer.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

        htmlContainer.add(getBusyComponent(), BorderLayout.CENTER);

        visualizingPanel.add(visualizingLabel, BorderLayout.NORTH);
        visualizingPanel.add(htmlContainer, BorderLayout.CENTER);

        return visualizingPanel;
    }

    /**
     * The GridBag column weights 0.45 and 1.0 split extra width at about 31 to 69. For example,
     * 290 spare pixels give 90 to the configuration side and 200 to the preview.
     */
    private JPanel getCentralPanel() {
        JPanel centralPanel = UiPanelFactory.createGradientPanel();
        centralPanel.setBorder(new EmptyBorder(10, 18, 10, 18));
        GridBagLayout gblCentralPanel = new GridBagLayout();
        gblCentralPanel.columnWidths = new int[] { 0, 0 };
        gblCentralPanel.rowHeights = new int[] { 0, 0 };
        gblCentralPanel.columnWeights = new double[] { 0.45, 1.0 };
        gblCentralPanel.rowWeights = new double[] { 1.0 };
        centralPanel.setLayout(gblCentralPanel);

        JPanel configurationPanel = createConfigurationPanel();

        GridBagConstraints gbc_configurationPanelConstraints = new GridBagConstraints();
        // A 10-pixel gap to the right of the configuration column separates it from the preview.
        gbc_configurationPanelConstraints.insets = new Insets(0, 0, 0, 10);
        gbc_configurationPanelConstraints.fill = GridBagConstraints.BOTH;
        gbc_configurationPanelConstraints.gridx = 0;
        gbc_configurationPanelConstraints.gridy = 0;
        centralPanel.add(configurationPanel, gbc_configurationPanelConstraints);

        JPanel visualizingPanel = createVisualizingPanel();

        GridBagConstraints gbc_visualizedPanelConstraints = new GridBagConstraints();
        gbc_visualizedPanelConstraints.fill = GridBagConstraints.BOTH;
        gbc_visualizedPanelConstraints.gridx = 1;
        gbc_visualizedPanelConstraints.gridy = 0;
        centralPanel.add(visualizingPanel, gbc_visualizedPanelConstraints);

        return centralPanel;
    }

    public JButton getBtnTerminer() {
        if (btnTerminer == null) {
            btnTerminer = UiButtonFactory.createBackUpImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_END));
        }
        return btnTerminer;
    }

    public JButton getBtnSaveReport() {
        if (btnSaveReport == null) {
            btnSaveReport = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return btnSaveReport;
    }

    /**
     * Built once. Save and export sit right-aligned in matrix column 0, and finish sits in column
     * 2. Columns 1 and 3 carry weight 1 and absorb spare width, with minimum widths of 55 and 15
     * pixels. The matrix sits in column 1 of an 87-pixel-high outer row, anchored east.
     */
    private JPanel getSavePrintPanelBouton() {
        if (btnSavePrintPanel == null) {
            btnSavePrintPanel = UiPanelFactory.createGradientPanel();

            int[] columns = { 0, 55, 0, 15 };
            int[] rows = { 0 };
            double[] weightCols = { 0.0, 1.0, 0.0, 1.0 };
            double[] weightRows = { 0 };
            ImpactMatrixPanel pnlBoutons = new ImpactMatrixPanel(columns, rows, weightCols, weightRows);

            GridBagLayout gbl_savePrintPanel = new GridBagLayout();
            gbl_savePrintPanel.columnWidths = new int[] { 0, 0 };
            gbl_savePrintPanel.rowHeights = new int[] { 87 };
            gbl_savePrintPanel.columnWeights = new double[] { Double.MIN_VALUE, 0.0 };
            gbl_savePrintPanel.rowWeights = new double[] { 0.0 };

            btnSavePrintPanel.setLayout(gbl_savePrintPanel);
            btnSavePrintPanel.setOpaque(false);

            JPanel pnlBoutonsGauche = UiPanelFactory.createGradientPanel();
            pnlBoutonsGauche.setOpaque(false);
            pnlBoutonsGauche.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

            pnlBoutonsGauche.add(getBtnSaveReport());
            pnlBoutonsGauche.add(getBtnExportReport());
            pnlBoutons.addComponent(pnlBoutonsGauche, 0, 0);
            pnlBoutons.addComponent(getBtnTerminer(), 2, 0);

            GridBagConstraints gbc_pnlBoutons = new GridBagConstraints();
            gbc_pnlBoutons.anchor = GridBagConstraints.EAST;
            gbc_pnlBoutons.gridx = 1;
            gbc_pnlBoutons.gridy = 0;
            btnSavePrintPanel.add(pnlBoutons, gbc_pnlBoutons);
        }
        return btnSavePrintPanel;
    }

    /**
     * The path used after the no-argument constructor: the parent sets up first, then this screen
     * builds its widgets.
     */
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    public JButton getBtnExportReport() {
        if (btnExportReport == null) {
            btnExportReport = UiButtonFactory.createImpactButtonIcon("export.png");
        }
        return btnExportReport;
    }

    /**
     * Wraps the same pane that getSliderLayeredPane returns, so setView and the overlay both act
     * on one component.
     */
    public JBusyComponent<JSliderLayeredPane<BrowserCanvas>> getBusyComponent() {
        if (busyComponent == null) {
            busyComponent = new JBusyComponent<JSliderLayeredPane<BrowserCanvas>>(getSliderLayeredPane());
        }
        return busyComponent;
    }

    public JSliderLayeredPane<BrowserCanvas> getSliderLayeredPane() {
        if (sliderLayeredPane == null) {
            sliderLayeredPane = new JSliderLayeredPane<BrowserCanvas>();
        }
        return sliderLayeredPane;
    }

    /**
     * Resets the shared popup's mode to report saving on every call, so the caller gets it in that
     * mode whatever another screen set before.
     */
    public SaveFileFolderPopup getSaveFileFolderPopup() {
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.RAPPORT);
        return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }

}
