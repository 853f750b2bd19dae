package fr.pelnenia.impact.swing.panel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DynamicSelectOneButtonTest {

    /** A fixed button width holds without small margins too. */
    @Test
    public void fixedWidthWithoutSmallMargins() {
        assertEquals(45, new DynamicSelectOneButton(3, 45, false).getButtonAt(0).getPreferredSize().width);
    }
}
