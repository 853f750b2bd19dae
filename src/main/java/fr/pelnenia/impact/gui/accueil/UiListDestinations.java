/*
 * Popup that lets the user pick a destination among root folders, with a cancel and a validate
 * action. Its content is a card panel with two cards, keyed by DestinationMode. One card shows a
 * slider list of File roots drawn by DestinationCellRenderer, the other a grey message saying no
 * device is present. The card panel starts on the message card, so callers must fill the list and
 * select DEVICES_AVAILABLE to show devices. The components reach the content panel only when
 * initIHM runs.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.editor.UiEditorPaneFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UiListDestinations extends EmptyImpactPopupCancelValid {

    /**
     * Keys of the two cards: the list of roots, and the message shown when there are none.
     */
    public enum DestinationMode {
        DEVICES_AVAILABLE,
        NO_DEVICE_AVAIBLE
    }
    /**
     * Resolved once when the class loads and used for the message text.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private JSliderLayeredPane<JList<File>> sliderPane;
    private CardPanel<DestinationMode> cardPanel;
    private JPanel editorPanePanel;
    private JEditorPane unavailableEditorPane;
    private JList<File> rootFilesList;

    /**
     * Passes a localized title and 400 to the parent, then calls init().
     */
    public UiListDestinations() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Home.PopUpCopy.LBL_DESTINATION),
                400);
        init();
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        getContentPanel().add(getCardPanel(), BorderLayout.CENTER);
    }

    /**
     * Built once. Each mode is registered with its component, and the message card is selected
     * first, so an empty dialog never shows a blank list.
     */
    public CardPanel<DestinationMode> getCardPanel() {
        if (cardPanel == null) {
            cardPanel = new CardPanel<>();
            cardPanel.add(getSliderPane(), DestinationMode.DEVICES_AVAILABLE);
            cardPanel.add(getEditorPanePanel(), DestinationMode.NO_DEVICE_AVAIBLE);
            cardPanel.setSelectedItem(DestinationMode.NO_DEVICE_AVAIBLE);
        }
        return cardPanel;
    }

    /**
     * A single grid cell, 406 pixels wide and 227 high, with no extra weight. The message
     * stretches horizontally inside it but not vertically.
     */
    private JPanel getEditorPanePanel() {
        if (editorPanePanel == null) {
            editorPanePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            GridBagLayout gbl_infosPanel = new GridBagLayout();
            gbl_infosPanel.columnWidths = new int[]{406, 0};
            gbl_infosPanel.rowHeights = new int[]{227, 0};
            gbl_infosPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
            gbl_infosPanel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            editorPanePanel.setLayout(gbl_infosPanel);

            GridBagConstraints gbc_unavailableEditorPane = new GridBagConstraints();
            gbc_unavailableEditorPane.fill = GridBagConstraints.HORIZONTAL;
            gbc_unavailableEditorPane.gridx = 0;
            gbc_unavailableEditorPane.gridy = 0;
            editorPanePanel.add(getUnavailableEditorPane(), gbc_unavailableEditorPane);
        }
        return editorPanePanel;
    }

    /**
     * Read-only display pane whose text comes from the bundle key for "no device". It uses the
     * home-page label font and grey foreground.
     */
    private JEditorPane getUnavailableEditorPane() {
        if (unavailableEditorPane == null) {
            unavailableEditorPane = UiEditorPaneFactory.createDefaultDisplayEditorPane();
            unavailableEditorPane.setText(resourceBundle.getString(LocalizedResources.Specific.Home.PopUpCopy.LBL_NO_DEVICE));
            unavailableEditorPane.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_LIBELLE_ACCEUIL));
            unavailableEditorPane.setForeground(Color.GRAY);
        }
        return unavailableEditorPane;
    }

    /**
     * Public so callers can load File entries into it. The list is created by UiFactory as a
     * slider list and drawn by DestinationCellRenderer.
     */
    public JList<File> getRootFilesList() {
        if (rootFilesList == null) {
            rootFilesList = UiFactory.createSliderList();
            rootFilesList.setCellRenderer(new DestinationCellRenderer());
        }
        return rootFilesList;
    }

    /**
     * Wraps the roots list for the DEVICES_AVAILABLE card; it is transparent so the popup
     * background shows through.
     */
    private JSliderLayeredPane<JList<File>> getSliderPane() {
        if (sliderPane == null) {
            sliderPane = UiFactory.createSliderPane(getRootFilesList());
            sliderPane.setOpaque(false);
        }
        return sliderPane;
    }

}
