/*
 * Builds a rounded, shaped panel with a header at the north holding a title label and a gradient
 * content panel at the center that callers fill through getContentPanel(). The constructor calls
 * initComponents(), which builds the header and the label through lazy getters that call the
 * overridable createHeaderPanel() and createLblTitle(). Those overrides therefore run during
 * construction, before any subclass fields are set. getDrawing() supplies three nested rounded
 * rectangles derived from borderBiggestSize and a vertical gradient fill.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.panel.JShapedPanel;
import fr.pelnenia.impact.core.swing.panel.JShapedPanelShape;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitlePanel extends JShapedPanel
{

    /**
     * Passed to createLblTitle() when the label is first built.
     */
    private final ILocalizedString title;
    private JLabel lblTitle;
    private JPanel contentPanel;

    private JPanel headerPanel;

    public TitlePanel(ILocalizedString title)
    {
        super();
        this.title = title;
        initComponents();
    }

    public JPanel getContentPanel()
    {
        // Set during construction, so it is non-null once the constructor returns; it uses a
        // BorderLayout.
        return contentPanel;
    }

    public final JPanel getHeaderPanel()
    {
        if (headerPanel == null)
        {
            headerPanel = createHeaderPanel();
        }
        return headerPanel;
    }

    /**
     * Override to supply another header panel; it is called from the constructor through
     * getHeaderPanel().
     */
    public JPanel createHeaderPanel()
    {

        return UiPanelFactory.createTopTitlePanel();
    }

    @Override
    public DrawCache2Borders getDrawing()
    {
        return new JShapedPanelShape(this)
        {

            public Area createClipArea()
            {
                // Clip area inset by borderBiggestSize on every side, with its corner arc of 12
                // shrunk by twice that. Example: borderBiggestSize 2 gives a rectangle at (2,2) of
                // width-4 by height-4 with arc 8.
                return new Area(new RoundRectangle2D.Double(TitlePanel.this.borderBiggestSize,
                        TitlePanel.this.borderBiggestSize, this.getWidth() - 2 * TitlePanel.this.borderBiggestSize,
                        this.getHeight() - 2 * TitlePanel.this.borderBiggestSize,
                        12 - 2 * TitlePanel.this.borderBiggestSize, 12 - 2 * TitlePanel.this.borderBiggestSize));
            }

            public Area createBorderArea1()
            {
                // Middle rectangle halfway between the clip area and the outer edge; with
                // borderBiggestSize 2 it sits at (1,1), is width-3 by height-3 and has arc 10.
                return new Area(new RoundRectangle2D.Double(TitlePanel.this.borderBiggestSize / 2,
                        TitlePanel.this.borderBiggestSize / 2, this.getWidth() - 1 - TitlePanel.this.borderBiggestSize,
                        this.getHeight() - 1 - TitlePanel.this.borderBiggestSize,
                        12 - TitlePanel.this.borderBiggestSize, 12 - TitlePanel.this.borderBiggestSize));
            }

            public Area createBorderArea2()
            {
                // Outer border over the full bounds less one pixel, with a 12-px corner arc.
                return new Area(new RoundRectangle2D.Double(0, 0, this.getWidth() - 1, this.getHeight() - 1, 12, 12));
            }

            public Paint createClipColor()
            {
                // Vertical gradient from the top edge to the bottom edge.
                return new GradientPaint(0, 0, UiColorFactory.PAINT1_PANEL, 0, this.getHeight(), UiColorFactory.PAINT2_PANEL);
            }

        };
    }

    private void initComponents()
    {

        setLayout(new BorderLayout(0, 0));

        GridBagLayout gbl_panelBandeauTitre = new GridBagLayout();
        gbl_panelBandeauTitre.columnWidths = new int[] { 450, 0 };
        gbl_panelBandeauTitre.rowHeights = new int[] { 14, 0 };
        gbl_panelBandeauTitre.columnWeights = new double[] {};
        gbl_panelBandeauTitre.rowWeights = new double[] {};

        // The header ends up with this layout, since the later setLayout call replaces the one set
        // before it: a 50-px first column, a 47-px row and a third column that takes the extra
        // width.
        GridBagLayout gbl_pnlStepTitle = new GridBagLayout();
        gbl_pnlStepTitle.columnWidths = new int[] { 50, 0, 0 };
        gbl_pnlStepTitle.rowHeights = new int[] { 47 };
        gbl_pnlStepTitle.columnWeights = new double[] { 0.0, 0.0, 1.0 };
        gbl_pnlStepTitle.rowWeights = new double[] { 0.0 };

        GridBagConstraints gbc_lblStepTitle = new GridBagConstraints();
        gbc_lblStepTitle.anchor = GridBagConstraints.WEST;
        gbc_lblStepTitle.fill = GridBagConstraints.VERTICAL;
        // The label keeps 10 px of space on its left and 5 px on its right, anchored west and
        // stretched vertically.
        gbc_lblStepTitle.insets = new Insets(0, 10, 0, 5);
        gbc_lblStepTitle.gridx = 0;
        gbc_lblStepTitle.gridy = 0;

        getHeaderPanel().setLayout(gbl_panelBandeauTitre);
        getHeaderPanel().setLayout(gbl_pnlStepTitle);

        getHeaderPanel().add(getLblTitle(), gbc_lblStepTitle);
        add(getHeaderPanel(), BorderLayout.NORTH);

        // Content panel in the center, below the header, with a BorderLayout ready for callers.
        contentPanel = UiPanelFactory.createGradientPanel();
        contentPanel.setLayout(new BorderLayout(0, 0));

        add(contentPanel, BorderLayout.CENTER);

    }

    public final JLabel getLblTitle()
    {
        if (lblTitle == null)
        {
            lblTitle = createLblTitle();
        }
        return lblTitle;
    }

    /**
     * Override to change the label's style; it is called once, when getLblTitle() first runs
     * during construction.
     */
    public JLabel createLblTitle()
    {

        return UiLabelFactory.createLabelTitre1Formulaire(title);
    }
}
