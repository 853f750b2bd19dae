/*
 * Shows a report preview panel: a title band on top, then a row holding a list of report items, a
 * static arrow image and a preview area. Callers pass an HTML string to setHtmlContentAsync, which
 * queues the work on one shared daemon thread. That thread parses the HTML with CSSBox and lays it
 * out at the current size of the preview pane. It then has the event dispatch thread install the
 * resulting BrowserCanvas into the slider pane, wrapped by a busy overlay. Each new request clears
 * the current view and drops any request that has not started yet.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.civa.swing.UiHelper;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemCellRenderer;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemModel;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelWithBar;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import org.fit.cssbox.io.DOMSource;
import org.fit.cssbox.io.DefaultDOMSource;
import org.fit.cssbox.io.StreamDocumentSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UiHomePreviewReport extends APanelWithBar {


    /**
     * A single-thread executor shared by every instance, so at most one render runs at a time and
     * requests run in submission order. Its threads are daemons so they never keep the JVM alive,
     * and they are named with a rising counter, e.g. "GenerationRapport-Thread-0", then "-1".
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {

        private int count;

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.setName("GenerationRapport-Thread-" + count++);
            return t;
        }
    });

    private JPanel bandeauTitrePanel;
    private JList<RapportItemModel> rapportItemList;
    private JSliderLayeredPane<BrowserCanvas> sliderLayeredPane;
    private JBusyComponent<JSliderLayeredPane<BrowserCanvas>> busyComponent;
    /**
     * Handle on the most recently queued render, kept so the next request can cancel it; guarded
     * by the synchronized setHtmlContentAsync.
     */
    private Future<?> future;

    public UiHomePreviewReport(Void void1) {
        super(void1);
        initComponents();
    }

    /**
     * Builds nothing itself; the panel's components are added only when initIHM runs.
     */
    public UiHomePreviewReport() {
    }

    private void initComponents() {
        setOpaque(false);
        System.gc();
        System.runFinalization();
        getContentPanel().add(getPanelBandeauTitre(), BorderLayout.NORTH);
        getContentPanel().add(getCentralPanel(), BorderLayout.CENTER);
    }

    /**
     * Hands the change to the event dispatch thread, so any thread may call this, including the
     * render thread.
     */
    public void setBusy(final boolean b) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getBusyComponent().setBusy(b);
            }
        });
    }

    /**
     * Clears the shown preview at once, before the new render starts. cancel(false) stops a queued
     * render from starting but does not interrupt one already running, so a late render can still
     * install its canvas. A null html is turned into "", which setHtmlContent treats as "show
     * nothing". Failures are logged through LogSettings and also printed to stderr.
     */
    public synchronized void setHtmlContentAsync(final String html) {
        getSliderLayeredPane().setView(null);
        if (future != null) {
            future.cancel(false);
            future = null;
        }
        future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String localHtml = html;
                    if (localHtml == null) {
                        localHtml = "";
                    }
                    setHtmlContent(localHtml);

                } catch (Exception ex) {
                    LogSettings.printLn(ex);
                    ex.printStackTrace();
                }
            }
        });
    }

    public String getHtmlContentAsync() {
        // Has no implementation: it always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * Must run off the event dispatch thread, as the assert states; the parsing and layout are
     * done here, and only the canvas construction and the view swap are posted through
     * UiHelper.invokeAndWait. An empty string just clears the view and never raises the busy
     * overlay.
     */
    public void setHtmlContent(String html) {
        assert !SwingUtilities.isEventDispatchThread();
        if (html == null) {
            throw new IllegalArgumentException("html can't be null.");
        }
        if (html.isEmpty()) {
            getSliderLayeredPane().setView(null);
            return;
        }
        setBusy(true);
        try {
            // The string is encoded to UTF-8 bytes, matching the charset declared for the source,
            // so non-ASCII text is read back as written.
            InputStream is = IOUtils.toInputStream(html, "UTF-8");
            StreamDocumentSource sourceHtml = new StreamDocumentSource(is, null,
                    "charset=UTF-8");
            DOMSource sourceDoc = new DefaultDOMSource(sourceHtml);
            Document doc = sourceDoc.parse();
            // Style order matters: HTML attributes are first turned into styles, then the
            // standard, user and forms default sheets are added with agent origin, and only then
            // does getStyleSheets collect the document's own sheets before the root is read.
            final DOMAnalyzer da = new DOMAnalyzer(doc, sourceHtml.getURL());
            da.attributesToStyles();
            da.addStyleSheet(null, CSSNorm.stdStyleSheet(), DOMAnalyzer.Origin.AGENT);
            da.addStyleSheet(null, CSSNorm.userStyleSheet(), DOMAnalyzer.Origin.AGENT);
            da.addStyleSheet(null, CSSNorm.formsStyleSheet(), DOMAnalyzer.Origin.AGENT);
            da.getStyleSheets();
            final Element root = da.getRoot();
            BrowserCanvas bc = UiHelper.invokeAndWait(new Callable<BrowserCanvas>() {
                @Override
                public BrowserCanvas call() throws Exception {
                    return new BrowserCanvas(root, da, null);
                }
            });
            // The layout viewport is the pane's current size, e.g. an 800x600 pane gives an
            // 800x600 layout. A pane that has not been laid out yet reports 0x0.
            Dimension s = getSliderLayeredPane().getSize();
            bc.createLayout(new org.fit.cssbox.layout.Dimension(s.width, s.height));
            final BrowserCanvas localCanvas = bc;
            UiHelper.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    getSliderLayeredPane().setView(localCanvas);
                }
            });
            // setBusy already defers to the event dispatch thread, so clearing the overlay runs
            // two event turns later, after the view swap above.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setBusy(false);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Built once and cached. It has two 512-pixel columns and one 63-pixel row, and only the
     * second column takes extra width, so the title label in column 0 keeps its place with an
     * 18-pixel left inset.
     */
    private JPanel getPanelBandeauTitre() {
        if (bandeauTitrePanel == null) {
            bandeauTitrePanel = UiPanelFactory.createGradientPanel();
            GridBagLayout gbl_bandeauTitrePanel = new GridBagLayout();
            gbl_bandeauTitrePanel.columnWidths = new int[]{512, 512, 0};
            gbl_bandeauTitrePanel.rowHeights = new int[]{63, 0};
            gbl_bandeauTitrePanel.columnWeights = new double[]{0.0, 1.0,
                    Double.MIN_VALUE};
            gbl_bandeauTitrePanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            bandeauTitrePanel.setLayout(gbl_bandeauTitrePanel);
            bandeauTitrePanel.setOpaque(false);
            {
                GridBagConstraints gbc_label = new GridBagConstraints();
                gbc_label.fill = GridBagConstraints.BOTH;
                gbc_label.insets = new Insets(0, 18, 0, 0);
                gbc_label.gridx = 0;
                gbc_label.gridy = 0;
                ImpactLabel label = UiLabelFactory
                        .createLabelTitre(new LocalizedString(ResourceService
                                .getDefault().getBundle(),
                                LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_TITLE));
                bandeauTitrePanel.add(label, gbc_label);
            }
        }
        return bandeauTitrePanel;
    }

    /**
     * Stacks a second-level title above a light grey bordered box. The box holds the report item
     * list inside a slider pane, with a 10-pixel vertical gap.
     */
    private JPanel createConfigurationPanel() {
        JPanel panelConfiguration = UiPanelFactoryUtils.createNonOpaquePanel();
        panelConfiguration.setLayout(new BorderLayout(0, 10));
        ImpactLabel lblConfiguration = UiLabelFactory
                .createLabelTitreSecond(new LocalizedString(ResourceService
                        .getDefault().getBundle(),
                        LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_CONFIGURATION));

        JPanel panelContent = UiPanelFactoryUtils.createBasicPanel();
        panelContent.setBackground(new Color(240, 240, 240));
        panelContent.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        panelContent.setLayout(new BorderLayout());
        JSliderLayeredPane<JList<RapportItemModel>> sliderPaneListItems = UiFactory.createSliderPane(getRapportItemList());
        sliderPaneListItems.setOpaque(false);
        panelContent.add(sliderPaneListItems);
        panelConfiguration.add(lblConfiguration, BorderLayout.NORTH);
        panelConfiguration.add(panelContent, BorderLayout.CENTER);
        return panelConfiguration;
    }

    /**
     * Created once. Tooltips are switched off for every cell by returning null, only one item can
     * be selected, and RapportItemCellRenderer draws the items.
     */
    public JList<RapportItemModel> getRapportItemList() {
        if (rapportItemList == null) {
            rapportItemList = new JList<RapportItemModel>() {
                @Override
                public String getToolTipText(MouseEvent event) {
                    return null;
                }
            };
            rapportItemList.setOpaque(false);
            rapportItemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            rapportItemList.setCellRenderer(new RapportItemCellRenderer());
        }
        return rapportItemList;
    }

    /**
     * The preview box places the busy component, and with it the slider pane that receives the
     * rendered canvas, in its centre on a white background.
     */
    private JPanel createVisualizingPanel() {
        JPanel visualizingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        visualizingPanel.setLayout(new BorderLayout(0, 10));
        ImpactLabel lblVisualizing = UiLabelFactory
                .createLabelTitreSecond(new LocalizedString(ResourceService
                        .getDefault().getBundle(),
                        LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_VISUALISATION));

        JPanel centralPanel = UiPanelFactoryUtils.createBasicPanel();
        centralPanel.setLayout(new BorderLayout());
        centralPanel.setBackground(Color.WHITE);
        centralPanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        centralPanel.add(getBusyComponent(), BorderLayout.CENTER);

        visualizingPanel.add(lblVisualizing, BorderLayout.NORTH);
        visualizingPanel.add(centralPanel, BorderLayout.CENTER);
        return visualizingPanel;
    }

    /**
     * Unlike the title band, this panel is rebuilt on every call. Columns 0 and 2 share spare
     * width equally (weights 1.0 each), while column 1 holds the arrow image in a 40-pixel minimum
     * column. For example, 200 extra pixels give 100 to the list and 100 to the preview.
     */
    private JPanel getCentralPanel() {
        JPanel centralPanel = UiPanelFactory.createGradientPanel();
        centralPanel.setBorder(new EmptyBorder(10, 18, 10, 18));
        GridBagLayout gbl_panelCentralPanel = new GridBagLayout();
        gbl_panelCentralPanel.columnWidths = new int[]{0, 40, 0, 0};
        gbl_panelCentralPanel.rowHeights = new int[]{0, 0};
        gbl_panelCentralPanel.columnWeights = new double[]{1.0, 0.0, 1.0,
                Double.MIN_VALUE};
        gbl_panelCentralPanel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        centralPanel.setLayout(gbl_panelCentralPanel);

        // Etape 1 - liste des rapports disponibles
        JPanel panelConfig = createConfigurationPanel();
        GridBagConstraints gbc_panelConfig = new GridBagConstraints();
        gbc_panelConfig.insets = new Insets(0, 0, 0, 10);
        gbc_panelConfig.fill = GridBagConstraints.BOTH;
        gbc_panelConfig.gridx = 0;
        gbc_panelConfig.gridy = 0;
        centralPanel.add(panelConfig, gbc_panelConfig);
        // Etape intermediaire
        JPanel intermediaryPanel = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("towardsReportGeneration.png"));
        intermediaryPanel.setOpaque(false);
        intermediaryPanel.setBorder(null);
        GridBagConstraints gbc_panelIntermediary = new GridBagConstraints();
        gbc_panelIntermediary.insets = new Insets(0, 0, 0, 10);
        gbc_panelIntermediary.fill = GridBagConstraints.BOTH;
        gbc_panelIntermediary.gridx = 1;
        gbc_panelIntermediary.gridy = 0;
        centralPanel.add(intermediaryPanel, gbc_panelIntermediary);
        // Etape 2 - visualisation du template selectionee
        JPanel panelVisualizing = createVisualizingPanel();
        GridBagConstraints gbc_panelVisualizing = new GridBagConstraints();
        gbc_panelVisualizing.fill = GridBagConstraints.BOTH;
        gbc_panelVisualizing.gridx = 2;
        gbc_panelVisualizing.gridy = 0;
        centralPanel.add(panelVisualizing, gbc_panelVisualizing);
        return centralPanel;
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    /**
     * Wraps the slider pane, so while busy the overlay covers the whole preview area.
     */
    public JBusyComponent<JSliderLayeredPane<BrowserCanvas>> getBusyComponent() {
        if (busyComponent == null) {
            busyComponent = new JBusyComponent<>(getSliderLayeredPane());
        }
        return busyComponent;
    }

    /**
     * The single pane whose view is swapped by the render code; setView(null) empties it.
     */
    public JSliderLayeredPane<BrowserCanvas> getSliderLayeredPane() {
        if (sliderLayeredPane == null) {
            sliderLayeredPane = new JSliderLayeredPane<>();
        }
        return sliderLayeredPane;
    }

    /**
     * Switches the shared save popup of the main window to report mode before returning it, so
     * each caller receives it already in that mode.
     */
    public SaveFileFolderPopup getSaveFileFolderPopup() {
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.RAPPORT);
        return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }
}
