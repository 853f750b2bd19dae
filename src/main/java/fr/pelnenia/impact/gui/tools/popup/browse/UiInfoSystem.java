/*
 * Builds a two-column system information screen: an overview tab on the left with a platform
 * selector, a hide-popup checkbox and a terms-of-use button, and a tab panel on the right with
 * feature, version, license and user contact views. Each widget is created lazily by a getter that
 * caches it in a field, and getters call one another, so the order in which initComponents
 * requests them decides construction order. The feature table is filled from the application's
 * license manager. The version table reads a shared versions list. Version clicks update Version
 * objects, notify an optional ITableRebootModel and publish EventBus topics.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.accueil.ReleaseNotePopupVersion;
import fr.pelnenia.impact.gui.licensing.UiLicenseManagerPopup;
import fr.pelnenia.impact.gui.licensing.UiLicenseOfflineManagerPopup;
import fr.pelnenia.impact.gui.licensing.UiLicenseOfflinePopup;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupCreate;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupCreateOffline;
import fr.pelnenia.impact.gui.licensing.UiUserContactPopupUpdate;
import fr.pelnenia.impact.gui.reglages.jobdetails.LicenseAgreementPopupViewOnly;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.capture.license.LicenseManagerOnline;
import fr.m2m.capture.versions.VersionManager.Version;
import fr.m2m.capture.versions.VersionManager.VersionStatus;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.bushe.swing.event.EventBus;

import unnamed.ProductTypes;

/**
 * A step panel whose content panel gets a title ribbon in the north, the two tab panels side by
 * side in the centre and the validate button in the south. Most getters are public so that other
 * code can attach listeners to the buttons and show the popups, which are only created and cached
 * here.
 */
public class UiInfoSystem extends StepPanel {

    private JPanel featurePanel;
    private JPanel versionPanel;
    private JTable featureTable;
    private JTable versionSliderTable;
    private JShapedButton btnUserEdit;
    private JShapedButton btnLicenseManage;
    private JShapedButton btnLicenseRefresh;
    private JShapedButton btnDeleteVersion;
    private JShapedButton btnUpgrade;
    private JShapedButton btnTermsofUse;

    private JEditorPane infoLicensePanel;
    private JEditorPane infoUserContactPanel;
    private JEditorPane infoSystemPanel;
    private JEditorPane infoSystemPanelWithTermsOfUse;

    /**
     * The popup getters below create and cache these instances. Showing them and reacting to their
     * results is left to the callers.
     */
    private UiLicenseManagerPopup uiLicenseManagerPopup;
    private UiUserContactPopupCreate uiUserContactPopupCreate;
    private UiUserContactPopupUpdate uiUserContactPopupUpdate;
    private UiUserContactPopupCreateOffline uiUserContactPopupCreateOffline;
    private UiLicenseOfflinePopup uiLicenseOfflinePopup;
    private UiLicenseOfflineManagerPopup uiLicenseOfflineManagerPopup;
    private ImpactPopupCancelValid deleteVersionPopup;
    private ImpactPopupCancelValid bootablePopup;
    private ReleaseNotePopupVersion releaseNotePopup;
    public JPanel bandeauBoutonBottomLeft;
    private JPanel panelBandeauTitre;
    private JPanel panelBouton;
    private LicenseAgreementPopupViewOnly licenseAgreementPopup;
    private EnumImpactComboBox<ProductTypes.SimulationSystem> comboBoxMuxSimul;
    private ImpactPopupCancelValid validMuxSimuPopup;

    /**
     * Right-hand tab panel (features, versions, license, user) and left-hand overview tab panel.
     * Both are built on first access by their getters.
     */
    private EnumTabbedCardPanel<EnumTabMain> tabButton;
    private EnumTabbedCardPanel<EnumTabSecondary> tabButtonOverview;

    /**
     * Column positions of the version table, matching the literal indices 0 to 3 that its model,
     * renderers and mouse handler use for selection, version name, date and status.
     */
    private static final int INDEX_SELECTED = 0;
    private static final int INDEX_VERSION = 1;
    private static final int INDEX_DATE = 2;
    private static final int INDEX_STATUS = 3;

    /**
     * Runs the base step-panel setup first and then builds this screen's widgets into the content
     * panel that the base class provides.
     */
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    };

    /**
     * The localized title is handed to StepPanel. The same bundle key is used again for the label
     * in the title ribbon.
     */
    public UiInfoSystem() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Home.InfoSystem.TITLE));
    }

    /**
     * Tabs of the right-hand panel. Each constant forwards getKey to the resource bundle key of
     * its tab title, so EnumTabbedCardPanel can show localized tab labels.
     */
    public static enum EnumTabMain implements IResourceBundleKey {
        PACKAGE_TAB(LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_TITLE), VERSION_TAB(
                LocalizedResources.Specific.Home.InfoSystem.VERSION_TABLE_TITLE), LICENSE_TAB(
                        LocalizedResources.Specific.Home.InfoSystem.LICENSE_TABLE_TITLE), USER_TAB(
                                LocalizedResources.Specific.Home.InfoSystem.USER_TABLE_TITLE);
        private IResourceBundleKey bundleKey;

        private EnumTabMain(IResourceBundleKey bundleKeyParam) {
            this.bundleKey = bundleKeyParam;
        }

        @Override
        public String getKey() {
            return bundleKey.getKey();
        }
    }

    /**
     * Single-tab enum for the left-hand panel. It exists so that the overview can use the same
     * EnumTabbedCardPanel mechanism as the main tabs.
     */
    public static enum EnumTabSecondary implements IResourceBundleKey {
        OVERVIEW_TAB(LocalizedResources.Specific.Home.Preferences.LBL_SYSTEM_OVERVIEW);
        private IResourceBundleKey bundleKey;

        private EnumTabSecondary(IResourceBundleKey bundleKeyParam) {
            this.bundleKey = bundleKeyParam;
        }

        @Override
        public String getKey() {
            return bundleKey.getKey();
        }
    }

    /**
     * @return the tabButton
     */
    public EnumTabbedCardPanel<EnumTabMain> getTabButton() {
        // Building the tab panel triggers construction of all four content views, including the
        // feature table and the version table with its scroll pane.
        if (tabButton == null) {
            tabButton = new EnumTabbedCardPanel<>();
            tabButton.addTab(getFeaturePanel(), EnumTabMain.PACKAGE_TAB);
            tabButton.addTab(getVersionPanel(), EnumTabMain.VERSION_TAB);
            tabButton.addTab(getInfoLicensePanel(), EnumTabMain.LICENSE_TAB);
            tabButton.addTab(getInfoUserContactPanel(), EnumTabMain.USER_TAB);
            // Only the package, license and user tabs are passed to setTabVisible here.
            // VERSION_TAB is added above but left to whatever visibility the tab panel gives it
            // otherwise. The package tab is the one selected at start.
            tabButton.setTabVisible(EnumTabMain.PACKAGE_TAB, true);
            tabButton.setTabVisible(EnumTabMain.LICENSE_TAB, true);
            tabButton.setTabVisible(EnumTabMain.USER_TAB, true);
            tabButton.setSelectedItem(EnumTabMain.PACKAGE_TAB);
            // The component name is set so the panel can be found by name. Any checked failure
            // from putNameOnUiField is rethrown unchecked, which aborts the lazy build.
            try {
                UiFactory.putNameOnUiField("PACKAGE_CARD_PANEL", tabButton, true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return tabButton;
    }

    /**
     * @return the tabButtonOverview
     */
    private EnumTabbedCardPanel<EnumTabSecondary> getTabButtonOverview() {
        // Wraps the overview panel, with its terms-of-use button, in a single always-selected tab
        // so that it is framed like the right-hand tabs.
        if (tabButtonOverview == null) {
            tabButtonOverview = new EnumTabbedCardPanel<>();
            tabButtonOverview.addTab(getInfoSystemPanelWithTermsOfUse(), EnumTabSecondary.OVERVIEW_TAB);
            tabButtonOverview.setTabVisible(EnumTabSecondary.OVERVIEW_TAB, true);
            tabButtonOverview.setSelectedItem(EnumTabSecondary.OVERVIEW_TAB);
            try {
                // Same naming step as for the main tab panel, with the same unchecked rethrow on
                // failure.
                UiFactory.putNameOnUiField("OVERVIEW_CARD_PANEL", tabButtonOverview, true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return tabButtonOverview;
    }

    /**
     * Gradient ribbon holding the screen title. It is built once and reused.
     */
    private JPanel getPanelBandeauTitre() {
        if (panelBandeauTitre == null) {
            // création d'un panel gradient pour le bandeau titre
            panelBandeauTitre = UiPanelFactory.createGradientPanel();

            GridBagLayout gbl_panelBandeauTitre = new GridBagLayout();
            // The first column is as wide as the application frame at the moment of construction
            // and the single row is 63 pixels tall. Later frame resizes do not change these fixed
            // numbers, although the column weight of 1.0 still lets the column stretch.
            gbl_panelBandeauTitre.columnWidths = new int[] { GekkoUtil.getFrame().getFrameSize().width, 0 };
            gbl_panelBandeauTitre.rowHeights = new int[] { 63, 0 };
            gbl_panelBandeauTitre.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
            gbl_panelBandeauTitre.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            panelBandeauTitre.setLayout(gbl_panelBandeauTitre);
            panelBandeauTitre.setOpaque(false);
            {
                GridBagConstraints gbc_lblTitre = new GridBagConstraints();
                gbc_lblTitre.fill = GridBagConstraints.BOTH;
                gbc_lblTitre.insets = new Insets(0, 19, 0, 0);
                gbc_lblTitre.gridx = 0;
                gbc_lblTitre.gridy = 0;
                ImpactLabel lblTitre = UiLabelFactory.createLabelTitre(new LocalizedString(
                        ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.TITLE));
                panelBandeauTitre.add(lblTitre, gbc_lblTitre);
            }
        }
        return panelBandeauTitre;
    }

    /**
     * The central area is a 1x2 GridLayout, so the overview tab and the main tab panel always get
     * equal widths. The title ribbon goes north and the button bar south.
     */
    private void initComponents() {
        setOpaque(false);
        getContentPanel().add(getPanelBandeauTitre(), BorderLayout.NORTH);

        JPanel panelCentral = UiPanelFactory.createCentralPanel();
        panelCentral.setLayout(new GridLayout(1, 2));
        // ajout premier panel avec un layout unique
        panelCentral.add(getTabButtonOverview());

        // ajout second panel avec un layout unique
        panelCentral.add(getTabButton());
        getContentPanel().add(panelCentral, BorderLayout.CENTER);

        getContentPanel().add(getPanelBouton(), BorderLayout.SOUTH);

    }

    /**
     * Bottom bar with the validate button inherited from StepPanel, right-aligned with 20 pixels
     * horizontal and 15 pixels vertical gaps.
     */
    private JPanel getPanelBouton() {
        if (panelBouton == null) {
            // bouton à cliquer
            panelBouton = UiPanelFactory.createGradientPanel();
            panelBouton.setOpaque(false);
            panelBouton.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 15));
            panelBouton.add(getBtnValider());
        }
        return panelBouton;
    }

    /**
     * Returns a new ribbon on every call. It does not store the result in the public
     * bandeauBoutonBottomLeft field.
     */
    public JPanel createBandeauBoutonBottomLeft() {
        return UiPanelFactoryUtils.createImpactGradientRibbon();
    }

    /**
     * Builds the read-only feature table. The model has four columns: column 0 holds the HTML
     * description and column 1 holds the LicenseManagerOnline.Packages object, which the cell
     * renderer turns into availability text. Columns 2 and 3 are collapsed to zero width.
     */
    private JTable getFeatureTable() {
        if (featureTable == null) {
            featureTable = new JSliderTable();

            featureTable.setColumnSelectionAllowed(false);
            featureTable.setDragEnabled(false);
            featureTable.setFocusable(false);

            // An anonymous DefaultTableModel subclass that rejects every edit, so clicks never
            // open a cell editor.
            DefaultTableModel dtm = new DefaultTableModel() {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false; // The table isn't editable
                }
            };

            ((DefaultTableModel) dtm).addColumn(ResourceService.getDefault().getBundle()
                    .getString(LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_COLUMN_FEATURE_NAME));
            ((DefaultTableModel) dtm).addColumn(ResourceService.getDefault().getBundle()
                    .getString(LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_COLUMN_FEATURE_AVAILABLE));

            ((DefaultTableModel) dtm).addColumn(null);
            ((DefaultTableModel) dtm).addColumn(null);
            // The model must be installed before the column model calls below, because the columns
            // they index are created from it.
            featureTable.setModel(dtm);
            featureTable.setOpaque(false);

            // The header keeps its preferred width but its height is forced to 22 pixels.
            // Reordering is disabled so that columns 0 and 1 stay where the renderer expects them.
            Dimension tableHeader = featureTable.getTableHeader().getPreferredSize();
            tableHeader.setSize(tableHeader.getWidth(), 22);
            featureTable.getTableHeader().setPreferredSize(tableHeader);
            featureTable.getTableHeader().setReorderingAllowed(false);
            Font fontHeader = featureTable.getTableHeader().getFont();
            Font derivedFontHeader = fontHeader.deriveFont(Font.BOLD);
            featureTable.getTableHeader().setFont(derivedFontHeader);

            // Column 1 is fixed at a maximum of 100 pixels and neither visible column can be
            // resized, so column 0 takes all the remaining width.
            featureTable.getColumnModel().getColumn(0).setResizable(false);
            featureTable.getColumnModel().getColumn(1).setResizable(false);
            featureTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            featureTable.getColumnModel().getColumn(1).setMaxWidth(100);
            // Hide Columns 2 and 3
            featureTable.getColumnModel().getColumn(2).setMinWidth(0);
            featureTable.getColumnModel().getColumn(2).setMaxWidth(0);
            featureTable.getColumnModel().getColumn(3).setMinWidth(0);
            featureTable.getColumnModel().getColumn(3).setMaxWidth(0);
            // A single renderer serves every column because all values are registered under
            // Object.class. The grid colour is passed so that the first column can draw a left
            // line in the same colour.
            featureTable.setDefaultRenderer(Object.class, createFeatureTableCellRenderer(featureTable.getGridColor()));

            // Header renderer
            DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {
                {
                    // The instance initializer sets the background and centring once.
                    // DefaultTableCellRenderer keeps that background as its unselected colour for
                    // every header cell.
                    setBackground(UiColorFactory.PAINT_SEPARATOR);
                    setHorizontalAlignment(SwingConstants.CENTER);
                };

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    // Each header cell gets a one-pixel right line in the grid colour and a bold
                    // font. The font is derived on every call from the renderer's current font.
                    JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected,
                            hasFocus, row, column);

                    comp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, featureTable.getGridColor()));
                    comp.setFont(getFont().deriveFont(Font.BOLD));
                    return comp;
                }
            };
            featureTable.getTableHeader().setDefaultRenderer(headerRenderer);
            featureTable.getTableHeader().setBorder(new LineBorder(featureTable.getGridColor(), 1));
            // The scroll pane is looked up only when an event arrives. That matters because the
            // scroll pane getter itself calls getFeatureTable, and resolving it while the table is
            // still being built would recurse.
            featureTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    getImpactScrollPaneFeatureTable().setMouseEntered(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    getImpactScrollPaneFeatureTable().setMouseEntered(false);
                }

                // Press, release and drag are forwarded to the layered pane's own mouse listener
                // so that dragging inside the table scrolls it the way the pane does elsewhere.
                @Override
                public void mousePressed(MouseEvent e) {
                    // reproduction of the standard scroll in table
                    getImpactScrollPaneFeatureTable().getPane().getCustomMouseListener().mousePressed(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    getImpactScrollPaneFeatureTable().getPane().getCustomMouseListener().mouseReleased(e);

                }

            });
            // Drag events come through the motion listener, so they need a separate registration
            // in addition to the press and release forwarding above.
            featureTable.addMouseMotionListener(new MouseAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    getImpactScrollPaneFeatureTable().getPane().getCustomMouseListener().mouseDragged(e);

                }

            });
            // This must stay after the assignment to featureTable: updateFeatureTableModel calls
            // getFeatureTable again and relies on the field already being non-null to get this
            // same table back.
            updateFeatureTableModel();

        }
        return featureTable;
    }

    /**
     * Builds the version table. Its model ignores DefaultTableModel's own storage and serves rows
     * straight from the versions list. Clicks dispatch by column: 0 toggles selection, 1 opens the
     * release note when the icon area is hit, and 3 asks for a reboot into a bootable version.
     */
    private JTable getVersionTable() {
        if (versionSliderTable == null) {
            versionSliderTable = new JSliderTable();
            versionSliderTable.setColumnSelectionAllowed(false);
            versionSliderTable.setDragEnabled(false);
            versionSliderTable.setFocusable(false);
            // Row count, column names and values are all computed from the versions field.
            // Replacing that list's contents therefore changes what the table shows once a table
            // event is fired.
            DefaultTableModel dtm = new DefaultTableModel() {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // These column classes decide which default renderer registered below is used:
                    // Boolean for selection, Version for the name, String for the date and
                    // VersionStatus for the status.
                    if (columnIndex == 0) {
                        return Boolean.class;
                    } else if (columnIndex == 1) {
                        return Version.class;
                    } else if (columnIndex == 2) {
                        return String.class;
                    } else if (columnIndex == 3) {
                        return VersionStatus.class;
                    }
                    // Any column index outside 0 to 3 throws an unchecked exception. The same rule
                    // applies in getColumnName and getValueAt.
                    throw new RuntimeException();
                }

                @Override
                public int getColumnCount() {
                    return 4;
                }

                @Override
                public int getRowCount() {
                    // The row count tracks the list size live, so it must agree with the list at
                    // the moment the table repaints.
                    return versions.size();
                }

                @Override
                public String getColumnName(int columnIndex) {
                    if (columnIndex == 0) {
                        return ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_SELECT);
                    } else if (columnIndex == 1) {
                        return ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_NAME);
                    } else if (columnIndex == 2) {
                        return ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_DATE);
                    } else if (columnIndex == 3) {
                        return ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_STATUS);
                    }
                    throw new RuntimeException();
                }

                @Override
                public Object getValueAt(int rowIndex, int columnIndex) {
                    if (columnIndex == 0) {
                        return versions.get(rowIndex).isSelected();
                    } else if (columnIndex == 1) {
                        return versions.get(rowIndex).getVersionName();
                    } else if (columnIndex == 2) {
                        // The release date is formatted as year-month-day on every call, so the
                        // date column shows a String rather than a Date.
                        return new SimpleDateFormat("yyyy-MM-dd").format(versions.get(rowIndex).getVersionReleaseDate());
                    } else if (columnIndex == 3) {
                        return versions.get(rowIndex).getVersionStatus();
                    }
                    throw new RuntimeException();
                }

            };

            versionSliderTable.setModel(dtm);
            versionSliderTable.setOpaque(false);

            // The header height and the row height are both 28 pixels, so the header checkbox and
            // the row checkboxes line up at the same size.
            Dimension tableHeader = versionSliderTable.getTableHeader().getPreferredSize();
            tableHeader.setSize(tableHeader.getWidth(), 28);
            versionSliderTable.getTableHeader().setPreferredSize(tableHeader);
            versionSliderTable.getTableHeader().setReorderingAllowed(false);
            Font fontHeader = versionSliderTable.getTableHeader().getFont();
            Font derivedFontHeader = fontHeader.deriveFont(Font.BOLD);
            versionSliderTable.getTableHeader().setFont(derivedFontHeader);
            // This one checkbox is shared by the header renderer, which sets its state from the
            // versions, and by the header mouse listener, which flips it and reads it to choose
            // between selecting and unselecting all.
            final ImpactCheckBox checkBox = UiFactory.createCheckBox("", false);

            versionSliderTable.getTableHeader().setBackground(UiColorFactory.PAINT_SEPARATOR);
            versionSliderTable.getTableHeader()
                    .setBorder(BorderFactory.createLineBorder(versionSliderTable.getGridColor()));

            versionSliderTable.setRowHeight(28);
            // The renderers are registered by class, not by column, so they follow the
            // getColumnClass mapping above. Each also resets the width of its own column on every
            // paint.
            versionSliderTable.setDefaultRenderer(String.class, createDateTableCellRenderer());
            versionSliderTable.setDefaultRenderer(Boolean.class, new VersionSelectionRenderer());
            versionSliderTable.setDefaultRenderer(Version.class, createVersionTableCellRenderer());
            versionSliderTable.setDefaultRenderer(VersionStatus.class, new VersionStatusRenderer());

            // A structure change rebuilds the table's columns and drops custom header renderers.
            // Only columnAdded reacts: it reinstalls the checkbox header on column 0 and locks all
            // columns against resizing. The other callbacks are deliberately empty.
            versionSliderTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

                @Override
                public void columnSelectionChanged(ListSelectionEvent e) {
                    // Nothing TODO
                }

                @Override
                public void columnRemoved(TableColumnModelEvent e) {
                    // Nothing TODO
                }

                @Override
                public void columnMoved(TableColumnModelEvent e) {
                    // Nothing TODO
                }

                @Override
                public void columnMarginChanged(ChangeEvent e) {
                    // Nothing TODO
                }

                @Override
                public void columnAdded(TableColumnModelEvent arg0) {

                    // Both steps are repeated for every added column, because a rebuild adds
                    // columns one by one and column 0 exists from the first event onwards.
                    versionSliderTable.getColumnModel().getColumn(0)
                            .setHeaderRenderer(new VersionSelectionHeaderRenderer(checkBox));
                    for (int idx = 0; idx < versionSliderTable.getColumnModel().getColumnCount(); idx++) {
                        versionSliderTable.getColumnModel().getColumn(idx).setResizable(false);
                    }

                }

            });

            // The initial header renderer is installed for the columns created when the model was
            // set. Later rebuilds are handled by the listener above.
            versionSliderTable.getColumnModel().getColumn(0)
                    .setHeaderRenderer(new VersionSelectionHeaderRenderer(checkBox));

            // Enter and exit events tell the layered pane whether the pointer is over the table.
            // Presses are first forwarded for drag-scrolling and then interpreted as version
            // commands.
            versionSliderTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    // reproduction of the standard scroll in table
                    getImpactScrollPaneVersionTable().setMouseEntered(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // reproduction of the standard scroll in table
                    getImpactScrollPaneVersionTable().setMouseEntered(false);
                }

                @Override
                public void mousePressed(MouseEvent e) {

                    // reproduction of the standard scroll in table
                    getImpactScrollPaneVersionTable().getPane().getCustomMouseListener().mousePressed(e);

                    // Simple click with left button
                    if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
                        // get the clicked column and line
                        int column = versionSliderTable.columnAtPoint(e.getPoint());
                        int line = versionSliderTable.rowAtPoint(e.getPoint());
                        // Only a single left click counts. Column 0 toggles the row's selection,
                        // column 3 attempts activation, and column 1 opens the release note only
                        // when the click lands in the icon area.
                        if (column == 0) {
                            // Update checkbox
                            Version version = versions.get(line);
                            selectVersion(version);
                            Logger.getLogger(null).info("COMMAND Home_SystemInformation_Version_Selection "
                                    + String.class.getName() + " " + version.getVersionName() + " TIME "
                                    + System.currentTimeMillis());
                        } else if (column == 3) {
                            Version version = versions.get(line);
                            activateVersion(version);
                            Logger.getLogger(null).info("COMMAND Home_SystemInformation_Version_Activate "
                                    + String.class.getName() + " " + version.getVersionName() + " TIME "
                                    + System.currentTimeMillis());

                        } else if (column == 1) {
                            int xPos = e.getPoint().x;
                            // The icon area is the rightmost tenth of the name cell. For a cell
                            // starting at x=40 with width 225, the limit is 40 + 225*9/10 = 40 +
                            // 202 = 242, so clicks left of x=242 return early and anything from
                            // 242 on opens the release note.
                            Rectangle cellRect = versionSliderTable.getCellRect(line, column, false);
                            // check if the click in the icon zone
                            if (xPos < cellRect.x + (cellRect.width * 9 / 10)) {
                                return;
                            }
                            Version version = versions.get(line);
                            displayReleaseNoteVersion(version);
                            Logger.getLogger(null).info("COMMAND Home_SystemInformation_Version_ReleaseNote "
                                    + String.class.getName() + " " + version.getVersionName() + " TIME "
                                    + System.currentTimeMillis());

                        }
                    }
                }

            });

            // Drag events go straight to the pane's listener. Calling
            // getImpactScrollPaneVersionTable here builds the scroll pane during table
            // construction, which works only because versionSliderTable is already assigned and
            // the recursive getVersionTable call returns it.
            versionSliderTable.addMouseMotionListener(
                    getImpactScrollPaneVersionTable().getPane().getCustomMouseListener());

            // The checkbox is flipped before the column is checked. For column 0 its new state
            // chooses between selecting and unselecting all versions.
            versionSliderTable.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    checkBox.setSelected(!checkBox.isSelected());
                    int column = versionSliderTable.columnAtPoint(e.getPoint());
                    if (column == 0) {
                        if (checkBox.isSelected()) {
                            selectAllVersions(true);
                            Logger.getLogger(null).info(
                                    "COMMAND Home_SystemInformation_Version_SelectAll TIME " + System.currentTimeMillis());

                        } else {
                            selectAllVersions(false);
                            Logger.getLogger(null).info("COMMAND Home_SystemInformation_Version_UnselectAll TIME "
                                    + System.currentTimeMillis());

                        }
                    }
                }

            });
        }
        return versionSliderTable;
    }

    /**
     * Optional collaborator that receives the selection state and the version to reboot into. When
     * it is null, selection changes only affect the table and activation does nothing.
     */
    private transient ITableRebootModel reboot;

    /**
     * Can be set or replaced at any time. The next selection change or activation uses the current
     * value.
     */
    public void setTableRebootModel(ITableRebootModel reboot) {
        this.reboot = reboot;
    }

    /**
     * Sets every non-active version to b. The active version is skipped, so it keeps whatever
     * selection it has. This relies on getVersionTable having already built the table, because the
     * field is used directly.
     */
    public void selectAllVersions(boolean b) {
        for (int row = 0; row < versions.size(); ++row) {
            Version version = versions.get(row);
            // Only one active version not possible to deselect the current
            // version
            if (!version.isActiveVersion()) {
                version.setSelected(b);
            }
        }

        // invalided the table header
        versionSliderTable.getTableHeader().invalidate();
        // Repainting the header makes VersionSelectionHeaderRenderer recompute the select-all
        // checkbox from the new flags, and repainting the table redraws the row checkboxes.
        versionSliderTable.getTableHeader().repaint();
        versionSliderTable.invalidate();
        versionSliderTable.repaint();

        // update the reboot - REQUIRED
        if (this.reboot != null) {
            // The reboot model receives the live versions list, not a copy, after each change.
            this.reboot.updateFromTable(versions);
        }
    }

    /**
     * Flips the selection of one version unless it is the active one, then refreshes the header
     * state and the table and forwards the list to the reboot model, in the same order as
     * selectAllVersions.
     */
    public void selectVersion(Version version) {
        if (!version.isActiveVersion()) {
            version.setSelected(!version.isSelected());
        }

        // invalided the table header
        versionSliderTable.getTableHeader().invalidate();
        versionSliderTable.getTableHeader().repaint();
        versionSliderTable.invalidate();
        versionSliderTable.repaint();

        // update the reboot - REQUIRED

        if (this.reboot != null) {
            this.reboot.updateFromTable(versions);
        }
    }

    /**
     * Acts only when the version's status is Bootable and a reboot model is set. It records the
     * version and then publishes the reboot topic with no payload. Any other status, or a missing
     * model, is ignored silently.
     */
    public void activateVersion(Version version) {
        if ((version.getVersionStatus() == VersionStatus.Bootable) && this.reboot != null) {
            this.reboot.setVersionForReboot(version);
            EventBus.publish("Home_SystemInformation_Reboot", null);
        }
    }

    /***
     * @return the releaseNotePopup
     */
    public ReleaseNotePopupVersion getReleaseNotePopup() {
        // The popup is created on first use with a localized title and null for its second
        // constructor argument, then reused for every version.
        if (releaseNotePopup == null) {
            releaseNotePopup = new ReleaseNotePopupVersion(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Home.PopUpReleaseNote.TITLE_RELEASE_NOTE),
                    null);
        }
        return releaseNotePopup;
    }

    ///// VERSION
    /***
     * @param version
     */
    public void displayReleaseNoteVersion(Version version) {
        // Versions without a release note are ignored. Otherwise the popup is pointed at
        // Docs/releasenote.pdf under the version's absolute path, and a topic is published so that
        // listeners can display it.
        if (version.hasReleaseNote()) {
            getReleaseNotePopup().setPDFfile(version.getAbsolutePath() + "/Docs/releasenote.pdf");
            EventBus.publish("Home_SystemInformation_ReleaseNoteDisplay", null);
        }
    }

    /**
     * Returns the same list object the table reads, so changes made through it show up in the
     * table at its next repaint.
     */
    public List<Version> getListVersion() {
        return versions;
    }

    /**
     * Backing data of the version table. It is final, and its contents are replaced in place by
     * updateVersionTableModel so that every renderer and listener keeps the same reference.
     */
    private final List<Version> versions = new ArrayList<>();

    /**
     * Copies the given versions into the shared list. If the row count changed, a structure change
     * is fired, which also rebuilds the columns and triggers the columnAdded handling. Otherwise
     * only a data change is fired. Example: going from 3 to 4 versions takes the structure path,
     * and 3 to 3 takes the data path.
     */
    public void updateVersionTableModel(List<Version> listVersions) {
        boolean needFullUpdate = false;
        if (versions.size() != listVersions.size()) {
            needFullUpdate = true;
        }
        versions.clear();
        versions.addAll(listVersions);
        if (needFullUpdate) {
            ((DefaultTableModel) getVersionTable().getModel()).fireTableStructureChanged();
        } else {
            ((DefaultTableModel) getVersionTable().getModel()).fireTableDataChanged();
        }
    }

    /**
     * Paints the selection column as a checkbox. One checkbox instance is reused for every cell
     * and reconfigured per row, while a new wrapping panel is built on every call.
     */
    final class VersionSelectionRenderer extends DefaultTableCellRenderer {

        public ImpactCheckBox checkBox;

        public VersionSelectionRenderer() {
            super();
            checkBox = UiFactory.createCheckBox("", false);
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            // A fresh panel per call prevents the shared checkbox from collecting several parents.
            // The left matte line separates the column from the table border.
            final JPanel mainPanel = new JPanel(new GridLayout(1, 1, 4, 4));

            mainPanel.setBackground(UiColorFactory.IMPACT_LIGHT_GRAY);
            mainPanel.setForeground(UiColorFactory.IMPACT_LIGHT_GRAY);
            mainPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, versionSliderTable.getGridColor()));

            checkBox.setSelected((Boolean) value);
            checkBox.setOpaque(true);
            // Column 0 is narrowed to 40 pixels on every paint, so the width holds even after a
            // structure change rebuilds the columns.
            table.getColumnModel().getColumn(0).setPreferredWidth(40);
            table.getColumnModel().getColumn(0).setMaxWidth(40);
            // Enabled is reset to true before the check, because the reused checkbox may still
            // carry the disabled state from a previous active-version row.
            checkBox.setEnabled(true);
            // the active version cannot be deselected
            if (versions.get(row).isActiveVersion()) {
                checkBox.setEnabled(false);
            }
            mainPanel.add(checkBox);

            return mainPanel;
        }
    }

    /**
     * Foreground colour used by the name, date and status renderers to mark the active version.
     */
    public final Color colorValid = UiColorFactory.General.Validation.Version.VERSION_ACTIVE;
    /**
     * Warning label under the feature table, built lazily. In this class it is only ever hidden,
     * at the end of each feature table update.
     */
    private ImpactLabel labelTemporary;
    private JSliderLayeredPane<JTable> impactScrollPaneFeatureTable;

    /**
     * Bootable versions show only the boot icon with no text, so the whole status cell acts as the
     * click target for activation. Other statuses show their text, coloured when the version is
     * active.
     */
    final class VersionStatusRenderer extends DefaultTableCellRenderer {

        private final Icon icon = ResourceService.getDefault().getIconFor("bootOnOff16x16.png");

        public VersionStatusRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Version version = versions.get(row);
            // For display
            table.getColumnModel().getColumn(column).setMinWidth(70);
            // Minimum and preferred widths of 70 pixels are applied from the renderer, so they
            // survive column rebuilds.
            table.getColumnModel().getColumn(column).setPreferredWidth(70);

            setForeground(Color.black);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBackground(UiColorFactory.IMPACT_LIGHT_GRAY);
            // The icon must be cleared in the else branch, because this renderer instance is
            // reused and would otherwise keep the boot icon from a previous bootable row.
            if (version.getVersionStatus() == VersionStatus.Bootable) {
                setText("");
                ((JLabel) c).setIcon(this.icon);
            } else {
                if (version.isActiveVersion()) {
                    setForeground(colorValid);
                }
                ((JLabel) c).setIcon(null);
            }
            return c;
        }
    }

    /**
     * Header renderer for the selection column. It returns a new panel wrapping the shared
     * checkbox, not the JCheckBox it extends, and sets that checkbox from the current version
     * flags on every header paint.
     */
    final class VersionSelectionHeaderRenderer extends JCheckBox implements TableCellRenderer {

        private final ImpactCheckBox checkBox;

        public VersionSelectionHeaderRenderer(ImpactCheckBox checkBox) {
            super();
            this.checkBox = checkBox;
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            // The result is true only when at least one non-active version exists and every
            // non-active version is selected. Example: [active, A selected, B unselected] gives
            // false when B is reached. An empty list, or one holding only active versions, also
            // gives false.
            boolean burn = false;
            for (int lanel = 0; lanel < versions.size(); ++lanel) {
                Version vm = versions.get(lanel);
                if (!vm.isActiveVersion()) {
                    burn = true;
                }
                if (!vm.isSelected() && !vm.isActiveVersion()) {
                    burn = false;
                    break;
                }
            }

            final JPanel mainPanel = new JPanel(new GridLayout(1, 1, 4, 4));

            mainPanel.setBackground(UiColorFactory.PAINT_SEPARATOR);
            mainPanel.setForeground(UiColorFactory.PAINT_SEPARATOR);
            mainPanel.setBorder(BorderFactory.createLineBorder(versionSliderTable.getGridColor()));

            // Because the header state is recomputed here, the flip made by the header mouse
            // listener is overwritten by the real selection state on the next repaint.
            checkBox.setSelected(burn);
            checkBox.setOpaque(true);
            checkBox.setBackground(UiColorFactory.PAINT_SEPARATOR);
            checkBox.setForeground(UiColorFactory.PAINT_SEPARATOR);
            mainPanel.add(checkBox);

            return mainPanel;
        }

    }

    private class VersionRenderer extends DefaultTableCellRenderer {

    }

    /**
     * @return
     */
    private TableCellRenderer createVersionTableCellRenderer() {
        // Renders the version name left-aligned with an info icon for versions that have a release
        // note. The overridden setBounds pushes that icon to the right edge, where the mouse
        // handler expects it.
        return new VersionRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {

                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                int days = 0;
                Version version = versions.get(row);
                c.setForeground(Color.black);
                // The foreground is reset to black first, because the renderer is reused and an
                // earlier active-version row would otherwise leave its colour behind.
                if (version.isActiveVersion()) {
                    c.setForeground(colorValid);
                }
                setHorizontalAlignment(SwingConstants.LEFT);
                table.getColumnModel().getColumn(column).setMinWidth(225);
                table.getColumnModel().getColumn(column).setPreferredWidth(225);
                // The icon is set or cleared on every call for the same reuse reason. Its presence
                // must stay in sync with hasReleaseNote, which also guards
                // displayReleaseNoteVersion.
                if (!version.hasReleaseNote()) {
                    ((JLabel) c).setIcon(null);
                } else {
                    ((JLabel) c).setIcon(ResourceService.getDefault().getIconFor("about.png"));
                }
                setHorizontalTextPosition(SwingConstants.LEFT);
                setBackground(UiColorFactory.IMPACT_LIGHT_GRAY);
                setBorder(new EmptyBorder(0, 5, 0, 0));
                return c;
            }

            // The icon-text gap is recomputed when the cell is laid out at its real width.
            // Example: width 225, text width 60, icon width 16, left inset 5 from the empty border
            // and right inset 0 give a gap of 225-60-16-5-0 = 144, so the icon ends at the right
            // edge.
            @Override
            public void setBounds(int x, int y, int width, int height) {

                super.setBounds(x, y, width, height);
                // push the icon to the right end of the cell
                if (getIcon() != null) {
                    int textWidth = getFontMetrics(getFont()).stringWidth(getText());
                    Insets insets = getInsets();
                    setIconTextGap(width - textWidth - getIcon().getIconWidth() - insets.left - insets.right);
                } else {
                    setIconTextGap(0);
                }
            }
        };
    }

    /**
     * @return
     */
    private TableCellRenderer createDateTableCellRenderer() {
        // Centres the date text in a 100-pixel column and colours it like the version name, so the
        // active version's row stands out across columns.
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {

                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                int days = 0;
                Version version = versions.get(row);
                c.setForeground(Color.black);
                if (version.isActiveVersion()) {
                    c.setForeground(colorValid);
                }
                setHorizontalAlignment(SwingConstants.CENTER);
                table.getColumnModel().getColumn(column).setMinWidth(100);
                table.getColumnModel().getColumn(column).setPreferredWidth(100);
                setBackground(UiColorFactory.IMPACT_LIGHT_GRAY);

                setBorder(new EmptyBorder(0, 5, 0, 0));
                return c;
            }
        };
    }

    /**
     * @param borderColor
     * @return
     */
    private TableCellRenderer createFeatureTableCellRenderer(final Color borderColor) {

        // Renders both visible feature columns. The Packages object in model column 1 drives the
        // background, the text of the availability column and the font and colour of every cell in
        // the row.
        return new DefaultTableCellRenderer() {

            public EmptyBorder border = new EmptyBorder(0, 10, 0, 10);
            public CompoundBorder borderFirstColumn = new CompoundBorder(
                    new MatteBorder(0, 1, 0, 0, borderColor), border);

            // Internal features get this background and white bold text. All other rows use the
            // light grey background.
            public Color specialFeatureBackgroundColor = new Color(250, 165, 36);
            public Color specialFeatureForegroundColor = Color.WHITE;

            {
                // Top alignment keeps the short availability text level with the first line of a
                // tall multi-line HTML description in the same row.
                setVerticalAlignment(JLabel.TOP);
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {

                // Forcing isSelected to false means row selection never changes the colours chosen
                // below.
                isSelected = false;
                // The package object is read from model column 1 for every column, including
                // column 0, so the row's styling does not depend on which cell is being painted.
                LicenseManagerOnline.Packages packageInfo = ((LicenseManagerOnline.Packages) table.getModel()
                        .getValueAt(row, 1));
                // The background is set before the super call on purpose: DefaultTableCellRenderer
                // remembers it as the unselected background and applies it inside the call below.
                setBackground(packageInfo.isInternalFeature() ? specialFeatureBackgroundColor
                        : UiColorFactory.IMPACT_LIGHT_GRAY);
                if (column == 1) {
                    // Time-limited packages get bold centred HTML: an expired label in red, or the
                    // enabled text with the validity date, wrapped in the to-do button colour when
                    // expiration is near.
                    if (packageInfo.isTimeLimited()) {
                        StringBuilder days = new StringBuilder();
                        days.append("<html><body style = \"margin: 0px\"><center>");
                        days.append("<b>");

                        if (packageInfo.isExpired()) {
                            days.append("<font color=\"red\">");
                            days.append(ResourceService.getDefault().getBundle().getString(
                                    LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_EXPIRED));
                            days.append("</font>");
                        } else {
                            if (packageInfo.isNearExpiration()) {
                                Color c = UiColorFactory.General.Button.State.ToDo.BACKGROUND_NO_GRADIENT;
                                // The colour is written as an rgb(r,g,b) font attribute built from
                                // the Color's components, so the HTML matches the UI colour
                                // constant.
                                days.append("<font color=\"rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue()
                                        + ")\">");
                            }
                            days.append(ResourceService.getDefault().getBundle()
                                    .getString(LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_ENABLED));
                            days.append(" ");
                            days.append(ResourceService.getDefault().getBundle().getString(
                                    LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_ENABLED_UPTO));
                            days.append(new SimpleDateFormat("yyyy-MM-dd").format(packageInfo.getValidityUpToDate()));
                            if (packageInfo.isNearExpiration()) {
                                days.append("</font>");
                            }
                        }
                        days.append("</b>");
                        days.append("</center></body></html>");

                        value = days.toString();
                    } else {
                        // Packages without a time limit show only the enabled or disabled text,
                        // depending on isAvailable.
                        value = packageInfo.isAvailable()
                                ? ResourceService.getDefault().getBundle().getString(
                                        LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_ENABLED)
                                : ResourceService.getDefault().getBundle().getString(
                                        LocalizedResources.Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_DISABLED);
                    }
                }

                // The super call sets the cell text and also resets the font to the table font, so
                // the bold font below applies only to internal rows and does not leak into later
                // cells.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // Available internal features are white and bold, other available features are
                // black, and unavailable features are grey whatever their kind.
                if (packageInfo.isAvailable()) {
                    if (packageInfo.isInternalFeature()) {
                        setForeground(specialFeatureForegroundColor);
                        setFont(getFont().deriveFont(Font.BOLD));
                    } else {
                        setForeground(Color.BLACK);
                    }
                } else {

                    setForeground(Color.GRAY);
                }

                switch (column) {
                case 0:
                    setHorizontalAlignment(SwingConstants.LEFT);
                    break;

                case 1:
                    setHorizontalAlignment(SwingConstants.CENTER);
                    break;

                default:
                    break;
                }

                // Only the first column carries a left line in the grid colour. Both columns keep
                // 10 pixels of horizontal padding from the shared empty border.
                if (column == 0) {
                    setBorder(borderFirstColumn);
                } else {
                    setBorder(border);
                }
                return this;
            }
        };
    }

    /**
     * Counts occurence of a substring in a string
     * 
     * @param text
     * @param subString
     * @return
     */
    private int countOccurenceOf(String text, String subString) {

        // Counts matches by searching again one position past each hit, so overlapping matches
        // count. Example: "</li>" in "a</li>b</li>" is found at 1, then at 7, then -1, giving 2. A
        // text with no match returns 0.
        int offset = -1;
        int occurence = -1;

        do {
            offset++;
            offset = text.indexOf(subString, offset);
            ++occurence;
        } while (offset > -1);

        return occurence;

    }

    /**
     * Update the information from the license manager's available package list
     * in the table model.
     */
    public void updateFeatureTableModel() {

        // Rebuilds all feature rows from the license manager's package list. The table is built
        // first if needed, and the model is emptied before the new rows are added.
        final DefaultTableModel model = (DefaultTableModel) getFeatureTable().getModel();
        model.setNumRows(0);
        int row = 0;
        // The row counter keeps setRowHeight in step with the index of the row that addRow just
        // appended.
        for (LicenseManagerOnline.Packages pkg : GekkoUtil.getApplication().getLicenseManager()
                .getPackageAvailableList()) {

            StringBuilder description = new StringBuilder();
            description.append(
                    "<html><style type=\"text/css\">ul { margin-top: 2px; margin-bottom: 2px; }</style><body><b>");
            description.append(pkg.getName().getValue());
            description.append("</b>");

            // The default height of 40 applies when the description is empty or just "?". In that
            // case only the bold name is shown.
            int height = 40;

            String pkgDescription = pkg.getDescription().getValue();

            // The height is estimated rather than measured: 17 pixels per list item, one line when
            // there is a list without items, plus 23 for the name line and margins.
            if (!pkgDescription.isEmpty() && !pkgDescription.equals("?")) {
                // compute the number of lines from the number of </li>
                int liCount = countOccurenceOf(pkgDescription, "</li>");
                int ulCount = countOccurenceOf(pkgDescription, "</ul>");
                description.append(pkgDescription);

                // Examples: 3 list items give 3*17+23 = 74, no items with one list give 17+23 =
                // 40, and plain text without a list gives 0+23 = 23.
                height = (liCount * 17);
                if (height == 0 && ulCount > 0) {
                    height += 17;
                }
                height += 23;
            }

            description.append("</body></html>");

            String textInfo = description.toString();

            // Only two values are given, so the description fills column 0, the package fills
            // column 1, and the hidden columns 2 and 3 stay null.
            model.addRow(new Object[] { textInfo, pkg });

            // Heights are per row, because descriptions with different item counts need different
            // heights.
            getFeatureTable().setRowHeight(row, height);

            row++;
        }

        // Calling getLabelTemporary here also creates the label if the feature panel has not added
        // it yet.
        getLabelTemporary().setVisible(false);

    }

    /**
     * Red bold warning label for temporary features, built from its localized text on first use.
     */
    private ImpactLabel getLabelTemporary() {
        if (labelTemporary == null) {
            labelTemporary = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                    ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.LBL_WARNING_FEATURE_TEMPORARY));
            labelTemporary.setForeground(Color.RED);
        }
        return labelTemporary;
    }
    
    /**
     * Wraps the feature table in the slider pane. The bottom and side borders close the frame
     * below the separately placed header, which already has its own border.
     */
    public JSliderLayeredPane<JTable> getImpactScrollPaneFeatureTable() {
        if (impactScrollPaneFeatureTable == null) {
            impactScrollPaneFeatureTable = new JSliderLayeredPane<JTable>(getFeatureTable());

            // need to add border bottom
            impactScrollPaneFeatureTable
                    .setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, getFeatureTable().getGridColor()));

        }
        return impactScrollPaneFeatureTable;
    }

    /**
     * Lays out the feature tab: the table header is placed by hand above the slider pane, with the
     * temporary-feature warning below it, and the hide-unlicensed checkbox sits under all of that.
     */
    private JPanel getFeaturePanel() {
        if (featurePanel == null) {
            featurePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            featurePanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black), new EmptyBorder(15, 15, 15, 15)));

            JPanel featurePanelTop = UiPanelFactoryUtils.createNonOpaquePanel();
            featurePanelTop.setLayout(new BorderLayout(0, 0));

            // The header component is taken from the table and placed explicitly, because the
            // table sits inside the slider pane here.
            featurePanelTop.add(getFeatureTable().getTableHeader(), BorderLayout.NORTH);
            featurePanelTop.add(getImpactScrollPaneFeatureTable(), BorderLayout.CENTER);
            featurePanelTop.add(getLabelTemporary(), BorderLayout.SOUTH);

            JPanel bottomfeaturePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_panel = new GridBagLayout();
            gbl_panel.columnWidths = new int[] { 225, 225 };
            gbl_panel.rowHeights = new int[] { 0, 0 };
            gbl_panel.columnWeights = new double[] { 1.0, 1.0 };
            gbl_panel.rowWeights = new double[] { 1.0, 1.0 };
            bottomfeaturePanel.setLayout(gbl_panel);

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.fill = GridBagConstraints.BOTH;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 2;
            // The checkbox spans both 225-pixel columns of the bottom grid.
            bottomfeaturePanel.add(getChxHideItemWithoutLicense(), constraints);

            featurePanel.setLayout(new BorderLayout(15, 15));
            featurePanel.add(featurePanelTop, BorderLayout.CENTER);
            featurePanel.add(bottomfeaturePanel, BorderLayout.SOUTH);
        }
        return featurePanel;
    }

    private JSliderLayeredPane<JTable> impactScrollPaneVersionTable;

    /**
     * Same wrapping as for the feature table. Note that getVersionTable itself calls this getter
     * while the table is under construction.
     */
    public JSliderLayeredPane<JTable> getImpactScrollPaneVersionTable() {
        if (impactScrollPaneVersionTable == null) {
            impactScrollPaneVersionTable = new JSliderLayeredPane<JTable>(getVersionTable());

            // need to add border bottom
            impactScrollPaneVersionTable
                    .setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, getVersionTable().getGridColor()));
        }
        return impactScrollPaneVersionTable;
    }

    /**
     * Version tab in three stacked rows sharing one constraints object: table and header with
     * weight 0.8, delete button with 0.1, and the upgrade button row, which keeps 0.1 and gets a
     * 30-pixel bottom inset.
     */
    private JPanel getVersionPanel() {
        if (versionPanel == null) {
            versionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            versionPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black), new EmptyBorder(15, 15, 15, 15)));

            JPanel versionPanelTop1 = UiPanelFactoryUtils.createNonOpaquePanel();
            versionPanelTop1.setLayout(new BorderLayout());

            versionPanelTop1.add(getVersionTable().getTableHeader(), BorderLayout.PAGE_START);
            versionPanelTop1.add(getImpactScrollPaneVersionTable(), BorderLayout.CENTER);

            JPanel versionPanelTop2 = UiPanelFactoryUtils.createNonOpaquePanel();
            versionPanelTop2.setLayout(new FlowLayout(FlowLayout.LEFT, -2, 5));
            versionPanelTop2.add(getBtnDeleteVersion());

            JPanel versionPanelBottom = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_panel = new GridBagLayout();
            gbl_panel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0 };
            gbl_panel.rowHeights = new int[] { 0, 0, 0 };
            gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 };
            gbl_panel.rowWeights = new double[] { 0.0, 1.0, 0.0 };
            versionPanelBottom.setLayout(gbl_panel);

            JLabel label_1 = null;

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.gridx = 0;
            constraints.gridy = 0;

            GridBagConstraints versionPanelConstraints = new GridBagConstraints();
            versionPanelConstraints.insets = new Insets(0, 0, 0, 0);
            versionPanelConstraints.fill = GridBagConstraints.BOTH;
            versionPanelConstraints.gridx = 2;
            versionPanelConstraints.gridy = 2;
            versionPanelConstraints.gridwidth = 3;
            // The upgrade button sits in grid cell (2,2) spanning three columns. The weighted
            // columns 1 and 5 on either side centre it horizontally.
            versionPanelBottom.add(getBtnUpgrade(), versionPanelConstraints);

            // The same constraints object is then reused for the outer layout. Every property not
            // reassigned below keeps its earlier value, such as gridwidth 3 and fill BOTH.
            versionPanel.setLayout(new GridBagLayout());
            versionPanelConstraints.gridx = 0;
            versionPanelConstraints.gridy = 0;
            versionPanelConstraints.weightx = 1;
            versionPanelConstraints.weighty = 0.8;
            versionPanelConstraints.fill = GridBagConstraints.BOTH;
            versionPanel.add(versionPanelTop1, versionPanelConstraints);
            versionPanelConstraints.gridy = 1;
            versionPanelConstraints.weighty = 0.1;
            versionPanel.add(versionPanelTop2, versionPanelConstraints);
            versionPanelConstraints.gridy = 2;
            versionPanelConstraints.insets = new Insets(0, 0, 30, 0);
            versionPanel.add(versionPanelBottom, versionPanelConstraints);
        }
        return versionPanel;

    }

    /**
     * An editor pane is used as a container with a BorderLayout: an empty centre pane and a bottom
     * row with the manage and refresh buttons in two equal 225-pixel columns.
     */
    public JEditorPane getInfoLicensePanel() {
        if (infoLicensePanel == null) {
            infoLicensePanel = UiPanelFactoryUtils.createEditorPane();
            infoLicensePanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black), new EmptyBorder(15, 15, 15, 15)));

            JEditorPane licensePanelTop = UiPanelFactoryUtils.createEditorPane();
            licensePanelTop.setLayout(new FlowLayout(FlowLayout.CENTER, -2, 5));

            JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_panel = new GridBagLayout();
            panel.setLayout(gbl_panel);
            // The layout arrays are filled after setLayout, which works because the panel keeps a
            // reference to this same layout object.
            gbl_panel.rowHeights = new int[] { 0, 0 };
            gbl_panel.columnWidths = new int[] { 225, 225 };
            gbl_panel.rowWeights = new double[] { 1.0, 1.0 };
            gbl_panel.columnWeights = new double[] { 1.0, 1.0 };
            GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
            gbc_comboBox_1.gridy = 0;
            gbc_comboBox_1.gridwidth = 1;
            gbc_comboBox_1.fill = GridBagConstraints.BOTH;
            gbc_comboBox_1.insets = new Insets(0, 0, 0, 0);
            gbc_comboBox_1.gridx = 0;
            panel.add(getBtnLicenseManage(), gbc_comboBox_1);
            gbc_comboBox_1.gridx = 1;
            panel.add(getBtnLicenseRefresh(), gbc_comboBox_1);

            infoLicensePanel.setLayout(new BorderLayout(15, 15));
            infoLicensePanel.add(licensePanelTop, BorderLayout.CENTER);
            infoLicensePanel.add(panel, BorderLayout.SOUTH);

        }
        return infoLicensePanel;
    }

    /**
     * Same structure as the license pane, with a single edit button in the bottom row.
     */
    public JEditorPane getInfoUserContactPanel() {
        if (infoUserContactPanel == null) {
            infoUserContactPanel = UiPanelFactoryUtils.createEditorPane();
            infoUserContactPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black), new EmptyBorder(15, 15, 15, 15)));

            JEditorPane userContactPanelTop = UiPanelFactoryUtils.createEditorPane();
            userContactPanelTop.setLayout(new FlowLayout(FlowLayout.CENTER, -2, 5));

            JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_panel = new GridBagLayout();
            panel.setLayout(gbl_panel);
            gbl_panel.rowHeights = new int[] { 0, 0 };
            gbl_panel.rowWeights = new double[] { 1.0, 1.0 };
            gbl_panel.columnWidths = new int[] { 0, 0, 0 };
            gbl_panel.columnWeights = new double[] { 1.0, 1.0, 1.0 };
            GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
            gbc_comboBox_1.gridy = 0;
            gbc_comboBox_1.gridwidth = 1;
            gbc_comboBox_1.fill = GridBagConstraints.BOTH;
            gbc_comboBox_1.insets = new Insets(0, 0, 0, 0);
            // With three equally weighted columns, placing the button in the middle one centres
            // it.
            gbc_comboBox_1.gridx = 1;
            panel.add(getBtnUserEdit(), gbc_comboBox_1);

            infoUserContactPanel.setLayout(new BorderLayout(15, 15));
            infoUserContactPanel.add(userContactPanelTop, BorderLayout.CENTER);
            infoUserContactPanel.add(panel, BorderLayout.SOUTH);

        }
        return infoUserContactPanel;
    }

    /**
     * Left overview pane: the system info editor pane on top and, below it, a grid holding the
     * platform title, the label and simulation combo box, the hide-popup checkbox and the
     * terms-of-use button.
     */
    public JEditorPane getInfoSystemPanelWithTermsOfUse() {
        if (infoSystemPanelWithTermsOfUse == null) {
            infoSystemPanelWithTermsOfUse = UiPanelFactoryUtils.createEditorPane();
            infoSystemPanelWithTermsOfUse.setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.black),
                            new EmptyBorder(15, 15, 15, 15)));

            JPanel panelWithInfoSystemPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            panelWithInfoSystemPanel.setLayout(new FlowLayout(FlowLayout.CENTER, -2, 5));

            panelWithInfoSystemPanel.add(getInfoSystemPanel());

            JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_panel = new GridBagLayout();
            // The first three columns have fixed minimum widths and only the last absorbs extra
            // width, so the controls stay packed to the left.
            gbl_panel.columnWidths = new int[] { 120, 60, 60, 0 };
            gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0 };
            gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
            gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
            panel.setLayout(gbl_panel);

            GridBagConstraints instrumentTitleGBC = new GridBagConstraints();
            instrumentTitleGBC.anchor = GridBagConstraints.WEST;
            instrumentTitleGBC.insets = new Insets(25, 5, 10, 0);
            instrumentTitleGBC.gridx = 0;
            instrumentTitleGBC.gridy = 0;
            instrumentTitleGBC.gridwidth = 3;
            // The title spans the first three columns of row 0, with a 25-pixel gap above it.
            panel.add(getInstrumentTitle(), instrumentTitleGBC);

            GridBagConstraints instrumentLabelGBC = new GridBagConstraints();
            instrumentLabelGBC.anchor = GridBagConstraints.WEST;
            instrumentLabelGBC.insets = new Insets(0, 22, 5, 15);
            instrumentLabelGBC.gridx = 0;
            instrumentLabelGBC.gridy = 1;
            panel.add(getInstrumentLabel(), instrumentLabelGBC);

            final GridBagConstraints gbc_label = new GridBagConstraints();
            gbc_label.anchor = GridBagConstraints.EAST;
            gbc_label.insets = new Insets(0, 15, 5, 15);
            gbc_label.gridx = 1;
            gbc_label.gridy = 1;
            panel.add(getCbbMuxSimul(), gbc_label);

            final GridBagConstraints checkboxHidePopupPlatform = new GridBagConstraints();
            checkboxHidePopupPlatform.anchor = GridBagConstraints.WEST;
            checkboxHidePopupPlatform.insets = new Insets(0, 0, 5, 15);
            checkboxHidePopupPlatform.gridx = 0;
            checkboxHidePopupPlatform.gridy = 2;
            checkboxHidePopupPlatform.gridwidth = 3;
            panel.add(getCbxHidePlatformPopup(), checkboxHidePopupPlatform);

            GridBagConstraints gbc_button = new GridBagConstraints();
            gbc_button.insets = new Insets(0, 0, 0, 0);
            gbc_button.fill = GridBagConstraints.BOTH;
            gbc_button.gridx = 1;
            gbc_button.gridy = 4;
            gbc_button.gridwidth = 2;
            // The button is in row 4. Row 3 has no component, so it adds no visible space.
            panel.add(getBtnTermsOfUse(), gbc_button);

            infoSystemPanelWithTermsOfUse.setLayout(new BorderLayout());
            infoSystemPanelWithTermsOfUse.add(panelWithInfoSystemPanel, BorderLayout.CENTER);
            infoSystemPanelWithTermsOfUse.add(panel, BorderLayout.SOUTH);
        }
        return infoSystemPanelWithTermsOfUse;
    }

    /**
     * @return the btnTermsofUse
     */
    public JShapedButton getBtnTermsOfUse() {
        if (btnTermsofUse == null) {
            btnTermsofUse = UiButtonFactory.createImpactButton(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.BTN_TERMS_OF_USE));
        }
        return btnTermsofUse;
    }

    private ImpactLabel instrumentTitle = null;

    public ImpactLabel getInstrumentTitle() {
        if (instrumentTitle == null) {
            instrumentTitle = UiLabelFactory.createLabelParametreBold(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.PLATFORM_SELECTION_TITLE));
        }
        return instrumentTitle;
    }

    private ImpactLabel instrumentLabel = null;
    public ImpactCheckBox cb;

    public ImpactLabel getInstrumentLabel() {
        if (instrumentLabel == null) {
            instrumentLabel = UiLabelFactory.createGrayLabelParameter(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.PLATFORM_SELECTION_LABEL));
        }
        return instrumentLabel;
    }

    /**
     * Combo box over the SimulationSystem enum values, with item text looked up in the resource
     * bundle. updateI18n repaints it after a language change.
     */
    public EnumImpactComboBox<ProductTypes.SimulationSystem> getCbbMuxSimul() {
        if (comboBoxMuxSimul == null) {
            comboBoxMuxSimul = new EnumImpactComboBox<>(ProductTypes.SimulationSystem.class, ResourceService.getDefault().getBundle());
        }
        return comboBoxMuxSimul;
    }

    /**
     * The checkbox is stored in the public field cb, which other code can also reach directly.
     */
    public ImpactCheckBox getCbxHidePlatformPopup() {
        if (cb == null) {
            cb = UiFactory.createCheckBox(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.PLATFORM_HIDE_POPUP));
        }
        return cb;
    }

    /**
     * This confirmation popup uses the same title key as the bootable-version popup.
     */
    public ImpactPopupCancelValid getValidMuxSimuPopup() {
        if (validMuxSimuPopup == null) {
            validMuxSimuPopup = new ImpactPopupCancelValid(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.VERSION_BOOT_TITLE));
        }
        return validMuxSimuPopup;
    }

    /**
     * Empty editor pane with a single-cell grid. Its content is supplied through the public
     * getter.
     */
    public JEditorPane getInfoSystemPanel() {
        if (infoSystemPanel == null) {
            infoSystemPanel = UiPanelFactoryUtils.createEditorPane();
            infoSystemPanel.setLayout(new GridLayout(1, 1));
        }
        return infoSystemPanel;
    }

    private ImpactCheckBox chxHideItemWithoutLicense;

    public ImpactCheckBox getChxHideItemWithoutLicense() {
        if (chxHideItemWithoutLicense == null) {
            chxHideItemWithoutLicense = UiFactory.createCheckBox(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.CHK_HIDE_ITEM_WITHOUT_LICENSE));
        }
        return chxHideItemWithoutLicense;
    }

    public JShapedButton getBtnUserEdit() {
        if (btnUserEdit == null) {
            btnUserEdit = UiButtonFactory.createImpactButton(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.UserContact.BTN_USER_EDIT));
        }
        return btnUserEdit;
    }

    public JShapedButton getBtnLicenseManage() {
        if (btnLicenseManage == null) {
            btnLicenseManage = UiButtonFactory.createImpactButton(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_MANAGE));
        }
        return btnLicenseManage;
    }

    public JShapedButton getBtnLicenseRefresh() {
        if (btnLicenseRefresh == null) {
            btnLicenseRefresh = UiButtonFactory.createImpactButton(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.LicenseManager.BTN_LICENSE_REFRESH));
        }
        return btnLicenseRefresh;
    }

    /**
     * Icon-only delete button using the trash icon, placed under the version table.
     */
    public JShapedButton getBtnDeleteVersion() {
        if (btnDeleteVersion == null) {
            btnDeleteVersion = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
        }
        return btnDeleteVersion;
    }

    /**
     * @return the deleteVersionPopup
     */
    public ImpactPopupCancelValid getDeleteVersionPopup() {
        // Confirmation popup with a localized title and message, both set once at creation.
        if (deleteVersionPopup == null) {
            deleteVersionPopup = new ImpactPopupCancelValid(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.VERSION_DELETE_VERSION_TITLE));
            deleteVersionPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.VERSION_DELETE_VERSION_MESSAGE));
        }
        return deleteVersionPopup;
    }

    /**
     * @return the bootablePopup
     */
    public ImpactPopupCancelValid getBootablePopup() {
        // Confirmation popup for booting a version. It gets only a title here, and no message is
        // set.
        if (bootablePopup == null) {
            bootablePopup = new ImpactPopupCancelValid(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.InfoSystem.VERSION_BOOT_TITLE));
        }
        return bootablePopup;
    }

    public UiLicenseManagerPopup getUiLicenseManagerPopup() {
        if (uiLicenseManagerPopup == null) {
            uiLicenseManagerPopup = new UiLicenseManagerPopup();
        }
        return uiLicenseManagerPopup;
    }

    /**
     * @return the uiLicenseOfflineManagerPopup
     */
    public UiLicenseOfflineManagerPopup getUiLicenseOfflineManagerPopup() {
        if (uiLicenseOfflineManagerPopup == null) {
            uiLicenseOfflineManagerPopup = new UiLicenseOfflineManagerPopup();
        }
        return uiLicenseOfflineManagerPopup;
    }

    public UiUserContactPopupCreate getUiUserContactPopupCreate() {
        if (uiUserContactPopupCreate == null) {
            uiUserContactPopupCreate = new UiUserContactPopupCreate();
        }
        return uiUserContactPopupCreate;
    }

    /**
     * @return
     */
    public UiUserContactPopupUpdate getUiUserContactPopupUpdate() {
        if (uiUserContactPopupUpdate == null) {
            uiUserContactPopupUpdate = new UiUserContactPopupUpdate();
        }
        return uiUserContactPopupUpdate;
    }

    /**
     * @return the uiUserContactPopupCreateOffline
     */
    public UiUserContactPopupCreateOffline getUiUserContactPopupCreateOffline() {
        if (uiUserContactPopupCreateOffline == null) {
            uiUserContactPopupCreateOffline = new UiUserContactPopupCreateOffline();
        }
        return uiUserContactPopupCreateOffline;
    }

    public UiLicenseOfflinePopup getUiLicenseOfflinePopup() {
        if (uiLicenseOfflinePopup == null) {
            uiLicenseOfflinePopup = new UiLicenseOfflinePopup();
        }
        return uiLicenseOfflinePopup;
    }

    public JShapedButton getBtnUpgrade() {
        if (btnUpgrade == null) {
            btnUpgrade = UiButtonFactory.createValidImpactButtonCustom(new LocalizedString(
                    ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.Preferences.BTN_UPGRADE));
        }
        return btnUpgrade;
    }

    /**
     * @return the licenseAgreementPopup
     */
    public LicenseAgreementPopupViewOnly getLicenseAgreementPopupViewOnly() {
        if (licenseAgreementPopup == null) {
            licenseAgreementPopup = new LicenseAgreementPopupViewOnly(
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Home.PopUpLicenseAgreement.TITLE_LICENSE_AGREEMENT));
        }
        return licenseAgreementPopup;
    }

    /**
     * Collaborator that turns table selections and activation clicks into reboot choices.
     * updateFromTable receives the live versions list after each selection change, and
     * setVersionForReboot is called just before the reboot topic is published.
     */
    public static interface ITableRebootModel {

        /**
         * Update the table before editing the version (checkbox changed)
         */
        void updateFromTable(List<Version> version);

        /***
         * @param version the version to set
         */
        void setVersionForReboot(Version version);

        /***
         * @return the version to set
         */
        Version getVersionToReboot();
    }

    /**
     * The base class refreshes its own localized text first. The combo box is then repainted so
     * that its enum labels are drawn again with the current language.
     */
    @Override
    public void updateI18n() {
        super.updateI18n();
        getCbbMuxSimul().repaint();
    }
}
