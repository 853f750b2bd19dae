package fr.pelnenia.impact.swing.panel;

import static org.junit.Assert.assertArrayEquals;

import java.awt.GridBagLayout;

import org.junit.Test;

public class ImpactMatrixPanelTest {

    /** With topView, one row weight per row is enough: the filler row comes last. */
    @Test
    public void topViewWithOneRowWeightPerRow() {
        final ImpactMatrixPanel panel = new ImpactMatrixPanel();
        panel.setTopView(true);
        panel.setLayout(1, 2, new double[] { 1 }, new double[] { 0, 1 });
        assertArrayEquals(new double[] { 0, 1, Double.MIN_VALUE }, ((GridBagLayout) panel.getLayout()).rowWeights, 0);
    }
}
