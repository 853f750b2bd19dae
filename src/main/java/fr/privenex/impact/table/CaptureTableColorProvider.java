/*
 * Applies zebra striping to a table cell component: even rows get the pair background, odd rows
 * the unpair one, both with the same foreground, and selection overrides both colours.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Component;

public class CaptureTableColorProvider implements ICaptureTableColorProvider {

    @Override
    public java.awt.Component colorComponent(java.awt.Component component, boolean isSelected, int rowIndex, int columnIndex) {
        // For a negative rowIndex the remainder is negative, so such a row falls into the odd
        // branch.
        if (rowIndex % 2 == 0) {
            component.setBackground(UiColorFactory.Specific.TableBasic.TableRow.BACKGROUND_PAIR);
            component.setForeground(UiColorFactory.Specific.TableBasic.TableRow.FOREGROUND);
        } else {
            component.setBackground(UiColorFactory.Specific.TableBasic.TableRow.BACKGROUND_UNPAIR);
            component.setForeground(UiColorFactory.Specific.TableBasic.TableRow.FOREGROUND);

        }
        // Runs after striping so a selected row always ends with the selected colours whatever its
        // parity; the same component object is changed in place and returned.
        if (isSelected) {
            component.setBackground(UiColorFactory.Specific.TableBasic.TableRow.BACKGROUND_SELECTED);
            component.setForeground(UiColorFactory.Specific.TableBasic.TableRow.FOREGROUND_SELECTED);

        }
        return component;
    }
}
