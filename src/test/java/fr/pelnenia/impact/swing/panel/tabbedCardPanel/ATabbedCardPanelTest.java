/*
 * Checks that removing a tab placed after the selected one leaves the selection on the same enum
 * item.
 */
package fr.pelnenia.impact.swing.panel.tabbedCardPanel;

import static org.junit.Assert.assertSame;

import fr.pelnenia.impact.gui.tools.popup.browse.UiInfoSystem.EnumTabMain;

import javax.swing.JPanel;

import org.junit.Test;

public class ATabbedCardPanelTest {

    @Test
    public void removingTheTabAfterTheSelectedOneKeepsTheSelection() {
        // as the system information popup does without a version manager
        EnumTabbedCardPanel<EnumTabMain> tabs = new EnumTabbedCardPanel<>();
        tabs.addTab(new JPanel(), EnumTabMain.PACKAGE_TAB, -1, null);
        tabs.addTab(new JPanel(), EnumTabMain.VERSION_TAB, -1, null);
        tabs.addTab(new JPanel(), EnumTabMain.LICENSE_TAB, -1, null);
        tabs.setSelectedItem(EnumTabMain.PACKAGE_TAB);

        // PACKAGE_TAB is first and selected, and VERSION_TAB is second of three; assertSame
        // compares the enum constant itself.
        tabs.removeTab(EnumTabMain.VERSION_TAB);

        assertSame(EnumTabMain.PACKAGE_TAB, tabs.getSelectedItem());
    }
}
