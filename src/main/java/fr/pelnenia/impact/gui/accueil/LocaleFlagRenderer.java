/*
 * Renders each ILocale entry of a list as a white row with the language's flag image on the left
 * and its language id in upper case on the right. Components are built once in the constructor and
 * reused. update swaps only the flag image and the text for each value, and
 * checkNormalModeMouseEvent reports no mouse event as handled.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Renderer des langues : drapeau et code de langue.
 */
public class LocaleFlagRenderer extends ADefaultSliderCellRenderer<ILocale> {
    private ImpactImagePanel imagePanel;
    private JLabel lblLang;
    private JPanel panel;

    public LocaleFlagRenderer() {
        super();
        initComponents();
    }

    private void initComponents() {
        // Opaque and white, so the row paints its own background instead of letting the list show
        // through.
        setOpaque(true);
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());
        add(getPanel(), BorderLayout.CENTER);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Column 0 is at least 48 pixels wide and the single row at least 35 pixels high. With
        // 5-pixel insets on every side, the flag area is therefore at least 38 by 25 pixels.
        // Column 1 takes all remaining width for the code.
        gridBagLayout.columnWidths = new int[] { 48, 0, 0 };
        gridBagLayout.rowHeights = new int[] { 35, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        getPanel().setLayout(gridBagLayout);

        imagePanel = new ImpactImagePanel(); // TODO UIFactorise
        imagePanel.setBorder(null);
        imagePanel.setOpaque(false);
        GridBagConstraints gbc_imagePanel = new GridBagConstraints();
        gbc_imagePanel.insets = new Insets(5, 5, 5, 5);
        gbc_imagePanel.fill = GridBagConstraints.BOTH;
        gbc_imagePanel.gridx = 0;
        gbc_imagePanel.gridy = 0;
        getPanel().add(imagePanel, gbc_imagePanel);

        // Starts empty; update fills it for each rendered value.
        lblLang = UiLabelFactory.createUnlocalizedLabelLibelleAccueil("");
        final GridBagConstraints gbc_lblLang = new GridBagConstraints();
        gbc_lblLang.insets = new Insets(5, 5, 5, 0);
        gbc_lblLang.anchor = GridBagConstraints.WEST;
        gbc_lblLang.gridx = 1;
        gbc_lblLang.gridy = 0;
        getPanel().add(lblLang, gbc_lblLang);

    }

    private JPanel getPanel() {
        if (panel == null) {
            panel = UiPanelFactoryUtils.createBasicPanel();
            panel.setBackground(Color.WHITE);
        }
        return panel;
    }

    @Override
    public void update(JList<? extends ILocale> list, ILocale value, int index, boolean isSelected, boolean cellHasFocus) {
        // A null value sets nothing, so the flag and text left by the previously rendered row stay
        // in place on this shared renderer.
        if (value != null) {
            Image image = ResourceService.getImageForLocaleFlag(value.getLanguageId());
            imagePanel.setImage(image);
            // For a language id of "fr" the label shows "FR"; the same id also selects the flag
            // image above.
            lblLang.setText(value.getLanguageId().toUpperCase());
        }
    }

    @Override
    public boolean checkNormalModeMouseEvent(final MouseEvent event, final Point locationInList, final Object electedKey, final int electedIndex) {
        return false;
    }
}
