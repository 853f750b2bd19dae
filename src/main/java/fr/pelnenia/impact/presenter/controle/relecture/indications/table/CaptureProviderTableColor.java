/*
 * Colours indication table cells. colorComponent sets an alternating row background and the
 * default foreground, then swaps both for the selection colours on a selected row. The state
 * overload runs that first and then recolours the text of accepted or rejected indications. The
 * nested header class does the same for header cells, ignoring row parity and state, and can fill
 * an image with the header background. Every call changes and returns the component passed in.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Lignes alternées de la table des indications ; la sélection passe par-dessus.
 */
public class CaptureProviderTableColor implements ICaptureProviderTableColor {

    /**
     * Fixed RGB values, not taken from UiColorFactory, so they stay the same whatever the theme.
     */
    public static final Color ACCEPTED_FOREGROUND = new Color(0, 128, 0);
    public static final Color REJECTED_FOREGROUND = new Color(192, 0, 0);

    @Override
    public Component colorComponent(Component component, boolean isSelected, int row, int column) {
        // Even rows (0, 2, …) get the pair colour and odd rows the unpair colour; a negative row,
        // where % gives -1, falls to the odd colour.
        if (row % 2 == 0) {
            component.setBackground(UiColorFactory.Specific.TableBasic.TableRow.BACKGROUND_PAIR);
        } else {
            component.setBackground(UiColorFactory.Specific.TableBasic.TableRow.BACKGROUND_UNPAIR);
        }
        // The foreground is reset on each call because Swing renderers reuse one component, so a
        // colour left by a previous cell would otherwise carry over.
        component.setForeground(UiColorFactory.Specific.TableBasic.TableRow.FOREGROUND);
        if (isSelected) {
            component.setBackground(UiColorFactory.Specific.TableBasic.TableRow.BACKGROUND_SELECTED);
            component.setForeground(UiColorFactory.Specific.TableBasic.TableRow.FOREGROUND_SELECTED);
        }
        return component;
    }

    /**
     * Texte vert pour une indication acceptée, rouge pour une rejetée, sauf sur une ligne
     * sélectionnée.
     */
    @Override
    public Component colorComponent(Component component, boolean isSelected, int row, int column,
            CaptureIndicationTools.StateIndication state) {
        // Base colours are applied first, so the state colour below overrides only the foreground,
        // and only on unselected rows.
        colorComponent(component, isSelected, row, column);
        if (!isSelected && state != null) {
            switch (state) {
            case Accepted:
                component.setForeground(ACCEPTED_FOREGROUND);
                break;
            case Rejected:
                component.setForeground(REJECTED_FOREGROUND);
                break;
            // Any other state keeps the default foreground set above.
            default:
                break;
            }
        }
        return component;
    }

    /**
     * Couleurs des entêtes.
     */
    public static class CaptureProviderTableHeaderColor implements ICaptureProviderTableHeaderColor {

        @Override
        public Component colorComponent(Component component, boolean isSelected, int row, int column) {
            if (isSelected) {
                component.setBackground(UiColorFactory.Specific.TableBasic.Header.BACKGROUND_SELECTED);
            } else {
                component.setBackground(UiColorFactory.Specific.TableBasic.Header.BACKGROUND);
            }
            component.setForeground(UiColorFactory.Specific.TableBasic.Header.FOREGROUND);
            return component;
        }

        @Override
        public Component colorComponent(Component component, boolean isSelected, int row, int column,
                CaptureIndicationTools.StateIndication state) {
            // State plays no part in header colours.
            return colorComponent(component, isSelected, row, column);
        }

        @Override
        public void fillImage(BufferedImage image) {
            // The graphics context from createGraphics must be disposed, and the finally block
            // does so even if painting throws.
            final Graphics2D g = image.createGraphics();
            try {
                g.setColor(UiColorFactory.Specific.TableBasic.Header.BACKGROUND);
                // Covers the whole image, whatever its size.
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
            } finally {
                g.dispose();
            }
        }
    }
}
