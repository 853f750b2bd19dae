/*
 * Builds a Swing form for a multi-matrix dicing geometry, with a length group on the left and a
 * width group on the right, split by a vertical separator. Each group has a bold heading with a
 * gray value label, then rows for element count, pitch and gap. Pitch and gap rows also carry a
 * distance unit label. Every component comes from a lazy getter that creates it on first call and
 * returns the same instance afterwards. initComponents places them on a GridBagLayout grid; it
 * runs from the view-model constructor or from initIHM, and the no-argument constructor adds
 * nothing until initIHM is called.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Panel whose grid uses columns 0 to 2 for length (label, field, unit), column 3 for the separator
 * and columns 4 to 6 for width, over rows 0 (heading), 1 (element count), 2 (pitch) and 3 (gap).
 */
public class UiDecoupageMultiMatriciel extends APanel {

    private static final long serialVersionUID = 7566675367644216774L;

    /**
     * Numeric input fields, all typed Double, including the element counts; each is null until its
     * getter or initComponents first runs.
     */
    private NumberImpactTextField<Double> ftfNbElmtsWidth;
    private NumberImpactTextField<Double> ftfNbElmtsLength;
    private NumberImpactTextField<Double> ftfPitchWidth;
    private NumberImpactTextField<Double> ftfPitchLength;

    private JLabel lblNbElmtsWidth;
    private JLabel lblNbElmtsLength;
    private JLabel lblPitchLargeur;
    private JLabel lblUnitPitchLength;
    private JLabel lblPitchLength;
    private JLabel lblGapLength;
    private NumberImpactTextField<Double> ftfGapLength;
    private JLabel lblUnitGapLength;
    private JLabel lblGapWidth;
    private NumberImpactTextField<Double> ftfGapWidth;
    private JLabel lblUnitPitchWidth;
    /**
     * Bundle read once when the instance is built; only getLblWidth uses it, while the other label
     * getters fetch the default bundle again on each creation.
     */
    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private JLabel lblLength;
    private JSeparator separator;
    private JLabel lblLblWidth;
    private JLabel lblUnitGapWidth;
    /**
     * Gray value labels shown next to the length and width headings in row 0.
     */
    private JLabel lblLongueurValue;
    private JLabel lblLargeurValue;

    /**
     * Constructeur standard
     * @param aViewModel vue-modèle
     */
    public UiDecoupageMultiMatriciel(final Void aViewModel) {
        // The view model goes to APanel first, then the grid is built, so every lazy getter has
        // run by the time the constructor returns.
        super(aViewModel);
        initComponents();
    }

    /**
     * Constructeur standard
     */
    public UiDecoupageMultiMatriciel() {
    }

    /**
     * Same resource key as getLblNbElmtsLength, so both count labels show the same text; only
     * their column, under the width or length heading, tells them apart.
     */
    public JLabel getLblNbElmtsWidth() {
        if (this.lblNbElmtsWidth == null) {
            // Trailing alignment keeps the text against the input field to its right.
            this.lblNbElmtsWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBER_OF_ELEMENTS));
            lblNbElmtsWidth.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblNbElmtsWidth;
    }

    public JLabel getLblNbElmtsLength() {
        if (this.lblNbElmtsLength == null) {
            this.lblNbElmtsLength = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBER_OF_ELEMENTS));
            lblNbElmtsLength.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblNbElmtsLength;
    }

    /**
     * Backed by lblPitchLargeur; placed in column 4 of row 2, the width side.
     */
    public JLabel getLblPitchWidth() {
        if (this.lblPitchLargeur == null) {
            this.lblPitchLargeur = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_PITCH_WIDTH));
            this.lblPitchLargeur.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblPitchLargeur;
    }

    /**
     * Unit label for the length pitch, column 2; it is a separate instance from the other three
     * unit labels because a Swing component can have only one parent position at a time.
     */
    public JLabel getLblUnitPitchLength() {
        if (this.lblUnitPitchLength == null) {
            this.lblUnitPitchLength = new ImpactDistanceUnitLabel();
        }
        return this.lblUnitPitchLength;
    }

    public JLabel getLblPitchLength() {
        if (this.lblPitchLength == null) {
            this.lblPitchLength = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_PITCH_LENGTH));
            lblPitchLength.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblPitchLength;
    }

    /**
     * Returns the length element-count field as it stands, without creating it, so it is null
     * until getFtfNbElmtsLength or initComponents has run.
     */
    public JFormattedTextField getFtfNbreElmts() {
        return this.ftfNbElmtsLength;
    }

    /**
     * Count field built with the same Double factory as the pitch and gap fields, so counts are
     * read as Double values.
     */
    public NumberImpactTextField<Double> getFtfNbElmtsWidth() {
        if (this.ftfNbElmtsWidth == null) {
            this.ftfNbElmtsWidth = UiFactory.createDoubleTextField();
        }
        return this.ftfNbElmtsWidth;
    }

    public NumberImpactTextField<Double> getFtfNbElmtsLength() {
        if (this.ftfNbElmtsLength == null) {
            this.ftfNbElmtsLength = UiFactory.createDoubleTextField();
        }
        return this.ftfNbElmtsLength;
    }

    public NumberImpactTextField<Double> getFtfPitchWidth() {
        if (this.ftfPitchWidth == null) {
            this.ftfPitchWidth = UiFactory.createDoubleTextField();
        }
        return this.ftfPitchWidth;
    }

    public NumberImpactTextField<Double> getFtfPitchLength() {
        if (this.ftfPitchLength == null) {
            this.ftfPitchLength = UiFactory.createDoubleTextField();
        }
        return this.ftfPitchLength;
    }

    public JLabel getLblGapLength() {
        if (this.lblGapLength == null) {
            this.lblGapLength = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_GAP_LENGTH));
            lblGapLength.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblGapLength;
    }

    public NumberImpactTextField<Double> getFtfGapLength() {
        if (this.ftfGapLength == null) {
            this.ftfGapLength = UiFactory.createDoubleTextField();
        }
        return this.ftfGapLength;
    }

    public JLabel getLblGapWidth() {
        if (this.lblGapWidth == null) {
            this.lblGapWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_GAP_WIDTH));
            lblGapWidth.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblGapWidth;
    }

    public NumberImpactTextField<Double> getFtfGapWidth() {
        if (this.ftfGapWidth == null) {
            this.ftfGapWidth = UiFactory.createDoubleTextField();
        }
        return this.ftfGapWidth;
    }


    /**
     * Construction du panneau
     */
    private void initComponents() {
        // Not opaque, so the parent's background shows through the panel.
        this.setOpaque(false);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Columns 1, 2 and 5 get at least 73 px; the rest size to their content.
        gridBagLayout.columnWidths = new int[]{0, 73, 73, 0, 0, 73, 0, 0};
        // Rows 0 to 3 are each at least 55 px high, so the four rows keep a fixed rhythm even when
        // labels are short.
        gridBagLayout.rowHeights = new int[]{55, 55, 55, 55, 0, 0};
        // Only column 6, the width-side unit column, takes a weight of 1.0, so any extra
        // horizontal space goes to the right edge and the form stays packed to the left.
        gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        // No row has a positive weight, so extra vertical space is left unused and the rows keep
        // their minimum heights.
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0};
        this.setLayout(gridBagLayout);

        // Row 0, length side: bold heading in column 0, value label in column 1, both anchored
        // west.
        GridBagConstraints gbc_lblLourdeurNbreElmts = new GridBagConstraints();
        gbc_lblLourdeurNbreElmts.anchor = GridBagConstraints.WEST;
        gbc_lblLourdeurNbreElmts.insets = new Insets(0, 0, 5, 5);
        gbc_lblLourdeurNbreElmts.gridx = 0;
        gbc_lblLourdeurNbreElmts.gridy = 0;
        this.add(getLblLength(), gbc_lblLourdeurNbreElmts);

        GridBagConstraints gbc_lblLargeurValue = new GridBagConstraints();
        gbc_lblLargeurValue.anchor = GridBagConstraints.WEST;
        gbc_lblLargeurValue.insets = new Insets(0, 0, 5, 5);
        gbc_lblLargeurValue.gridx = 1;
        gbc_lblLargeurValue.gridy = 0;
        this.add(getLblLengthValue(), gbc_lblLargeurValue);
        
        // Vertical line in column 3; gridheight 4 makes it span rows 0 to 3, fill BOTH stretches
        // it to full height, the 10 px top and bottom insets keep it short of the row edges, and
        // the 18 px right inset separates it from the width group.
        separator = new JSeparator();
        separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
        separator.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gbc_separator = new GridBagConstraints();
        gbc_separator.gridheight = 4;
        gbc_separator.fill = GridBagConstraints.BOTH;
        gbc_separator.insets = new Insets(10, 0, 10, 18);
        gbc_separator.gridx = 3;
        gbc_separator.gridy = 0;
        this.add(separator, gbc_separator);
        
        // Row 0, width side: bold heading in column 4, value label in column 5, mirroring the
        // length side.
        GridBagConstraints gbc_lblLourdeurNbreElmts_1 = new GridBagConstraints();
        gbc_lblLourdeurNbreElmts_1.anchor = GridBagConstraints.WEST;
        gbc_lblLourdeurNbreElmts_1.insets = new Insets(0, 0, 5, 5);
        gbc_lblLourdeurNbreElmts_1.gridx = 4;
        gbc_lblLourdeurNbreElmts_1.gridy = 0;
        this.add(getLblWidth(), gbc_lblLourdeurNbreElmts_1);
        
        GridBagConstraints gbc_lblLongueurValue = new GridBagConstraints();
        gbc_lblLongueurValue.anchor = GridBagConstraints.WEST;
        gbc_lblLongueurValue.insets = new Insets(0, 0, 5, 5);
        gbc_lblLongueurValue.gridx = 5;
        gbc_lblLongueurValue.gridy = 0;
        this.add(getLblWidthValue(), gbc_lblLongueurValue);
        
                // Row 1 holds the element counts; it has no unit column. Labels keep a 14 px right
                // gap to their field and fields a 5 px gap, and the 10 px top inset sets the row
                // apart from the heading.
                GridBagConstraints gbc_lblLblLengthCells = new GridBagConstraints();
                gbc_lblLblLengthCells.fill = GridBagConstraints.HORIZONTAL;
                gbc_lblLblLengthCells.insets = new Insets(10, 0, 5, 14);
                gbc_lblLblLengthCells.gridx = 0;
                gbc_lblLblLengthCells.gridy = 1;
                this.add(this.getLblNbElmtsLength(), gbc_lblLblLengthCells);

                GridBagConstraints gbc_ftfNbreElmts = new GridBagConstraints();
                gbc_ftfNbreElmts.fill = GridBagConstraints.HORIZONTAL;
                gbc_ftfNbreElmts.insets = new Insets(10, 0, 5, 5);
                gbc_ftfNbreElmts.gridx = 1;
                gbc_ftfNbreElmts.gridy = 1;
                this.add(this.getFtfNbElmtsLength(), gbc_ftfNbreElmts);


                GridBagConstraints gbc_lblNbreElmtsWidth = new GridBagConstraints();
                gbc_lblNbreElmtsWidth.fill = GridBagConstraints.HORIZONTAL;
                gbc_lblNbreElmtsWidth.insets = new Insets(10, 0, 5, 14);
                gbc_lblNbreElmtsWidth.gridx = 4;
                gbc_lblNbreElmtsWidth.gridy = 1;
                this.add(this.getLblNbElmtsWidth(), gbc_lblNbreElmtsWidth);

                GridBagConstraints gbc_ftfNbrElmtsWidth = new GridBagConstraints();
                gbc_ftfNbrElmtsWidth.fill = GridBagConstraints.HORIZONTAL;
                gbc_ftfNbrElmtsWidth.insets = new Insets(10, 0, 5, 5);
                gbc_ftfNbrElmtsWidth.gridx = 5;
                gbc_ftfNbrElmtsWidth.gridy = 1;
                this.add(this.getFtfNbElmtsWidth(), gbc_ftfNbrElmtsWidth);

        // Row 2 holds the pitches, with fill BOTH so label, field and unit line up across the full
        // cell height.
        GridBagConstraints gbc_lblPitchLength = new GridBagConstraints();
        gbc_lblPitchLength.fill = GridBagConstraints.BOTH;
        gbc_lblPitchLength.insets = new Insets(10, 0, 5, 14);
        gbc_lblPitchLength.gridx = 0;
        gbc_lblPitchLength.gridy = 2;
        this.add(this.getLblPitchLength(), gbc_lblPitchLength);

        GridBagConstraints gbc_ftfPitchLength = new GridBagConstraints();
        gbc_ftfPitchLength.fill = GridBagConstraints.BOTH;
        gbc_ftfPitchLength.insets = new Insets(10, 0, 5, 5);
        gbc_ftfPitchLength.gridx = 1;
        gbc_ftfPitchLength.gridy = 2;
        this.add(this.getFtfPitchLength(), gbc_ftfPitchLength);

        // Length pitch unit in column 2, directly right of its field.
        GridBagConstraints gbc_lblLengthUnitPitch = new GridBagConstraints();
        gbc_lblLengthUnitPitch.fill = GridBagConstraints.BOTH;
        gbc_lblLengthUnitPitch.insets = new Insets(10, 0, 5, 14);
        gbc_lblLengthUnitPitch.gridx = 2;
        gbc_lblLengthUnitPitch.gridy = 2;
        this.add(this.getLblUnitPitchLength(), gbc_lblLengthUnitPitch);

        GridBagConstraints gbc_lblPitchLargeur = new GridBagConstraints();
        gbc_lblPitchLargeur.fill = GridBagConstraints.BOTH;
        gbc_lblPitchLargeur.insets = new Insets(10, 0, 5, 14);
        gbc_lblPitchLargeur.gridx = 4;
        gbc_lblPitchLargeur.gridy = 2;
        this.add(this.getLblPitchWidth(), gbc_lblPitchLargeur);

        GridBagConstraints gbc_ftfPitchWidth = new GridBagConstraints();
        gbc_ftfPitchWidth.fill = GridBagConstraints.BOTH;
        gbc_ftfPitchWidth.insets = new Insets(10, 0, 5, 5);
        gbc_ftfPitchWidth.gridx = 5;
        gbc_ftfPitchWidth.gridy = 2;
        this.add(this.getFtfPitchWidth(), gbc_ftfPitchWidth);

        // Width pitch unit in column 6; its right inset is 0 because it sits on the panel's right
        // edge.
        GridBagConstraints gbc_lblLargeurUnitPitch = new GridBagConstraints();
        gbc_lblLargeurUnitPitch.fill = GridBagConstraints.BOTH;
        gbc_lblLargeurUnitPitch.insets = new Insets(10, 0, 5, 0);
        gbc_lblLargeurUnitPitch.gridx = 6;
        gbc_lblLargeurUnitPitch.gridy = 2;
        this.add(this.getLblUnitPitchWidth(), gbc_lblLargeurUnitPitch);
        
        // Row 3 holds the gaps; a 10 px bottom inset replaces the 5 px used above, leaving a
        // margin below the last row.
        GridBagConstraints gbc_lblGapLength = new GridBagConstraints();
        gbc_lblGapLength.fill = GridBagConstraints.BOTH;
        gbc_lblGapLength.insets = new Insets(10, 0, 10, 14);
        gbc_lblGapLength.gridx = 0;
        gbc_lblGapLength.gridy = 3;
        this.add(this.getLblGapLength(), gbc_lblGapLength);

        GridBagConstraints gbc_ftfGapLength = new GridBagConstraints();
        gbc_ftfGapLength.fill = GridBagConstraints.BOTH;
        gbc_ftfGapLength.insets = new Insets(10, 0, 10, 5);
        gbc_ftfGapLength.gridx = 1;
        gbc_ftfGapLength.gridy = 3;
        this.add(this.getFtfGapLength(), gbc_ftfGapLength);

        // Length gap unit; its right inset is 5, not the 14 used by the length pitch unit above
        // it.
        GridBagConstraints gbc_lblGapUnitLength = new GridBagConstraints();
        gbc_lblGapUnitLength.fill = GridBagConstraints.BOTH;
        gbc_lblGapUnitLength.insets = new Insets(10, 0, 10, 5);
        gbc_lblGapUnitLength.gridx = 2;
        gbc_lblGapUnitLength.gridy = 3;
        this.add(this.getLblUnitGapLength(), gbc_lblGapUnitLength);

        GridBagConstraints gbc_lblGapWidth = new GridBagConstraints();
        gbc_lblGapWidth.fill = GridBagConstraints.BOTH;
        gbc_lblGapWidth.insets = new Insets(10, 0, 10, 14);
        gbc_lblGapWidth.gridx = 4;
        gbc_lblGapWidth.gridy = 3;
        this.add(this.getLblGapWidth(), gbc_lblGapWidth);

        GridBagConstraints gbc_ftfGapWidth = new GridBagConstraints();
        gbc_ftfGapWidth.fill = GridBagConstraints.BOTH;
        gbc_ftfGapWidth.insets = new Insets(10, 0, 10, 5);
        gbc_ftfGapWidth.gridx = 5;
        gbc_ftfGapWidth.gridy = 3;
        this.add(this.getFtfGapWidth(), gbc_ftfGapWidth);

        // Width gap unit in column 6, the last component added; right inset 0 like the pitch unit
        // above.
        GridBagConstraints gbc_lblGapUnitWidth = new GridBagConstraints();
        gbc_lblGapUnitWidth.insets = new Insets(10, 0, 10, 0);
        gbc_lblGapUnitWidth.fill = GridBagConstraints.BOTH;
        gbc_lblGapUnitWidth.gridx = 6;
        gbc_lblGapUnitWidth.gridy = 3;
        this.add(this.getLblUnitGapWidth(), gbc_lblGapUnitWidth);
    }
    /**
     * Backed by lblLargeurValue and placed in column 5 beside the width heading. The factory is
     * given "0" but the text is then set to "10,5", so "10,5" is what shows until a caller changes
     * it through this getter.
     */
    public JLabel getLblWidthValue() {
    	if (lblLargeurValue == null) {
    		lblLargeurValue = UiLabelFactory.createUnlocalizedLabelData("0");
    		lblLargeurValue.setText("10,5");
    		// Fixed plain Arial 12 in gray, so the value reads as secondary to the bold heading
    		// next to it.
    		lblLargeurValue.setFont(new Font("Arial", Font.PLAIN, 12));
    		lblLargeurValue.setForeground(Color.GRAY);
    		lblLargeurValue.setHorizontalAlignment(SwingConstants.LEFT);
    	}
    	return lblLargeurValue;
    }
    /**
     * Backed by lblLongueurValue and placed in column 1 beside the length heading; built the same
     * way as getLblWidthValue, so it also starts with the text "10,5".
     */
    public JLabel getLblLengthValue() {
    	if (lblLongueurValue == null) {
    		lblLongueurValue = UiLabelFactory.createUnlocalizedLabelData("0");
    		lblLongueurValue.setText("10,5");
    		lblLongueurValue.setFont(new Font("Arial", Font.PLAIN, 12));
    		lblLongueurValue.setForeground(Color.GRAY);
    		lblLongueurValue.setHorizontalAlignment(SwingConstants.LEFT);
    	}
    	return lblLongueurValue;
    }
    /**
     * Bold heading above the length column group, from the default bundle fetched at creation
     * time.
     */
    public JLabel getLblLength() {
        if (lblLength == null) {
            lblLength = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_LENGTH));
        }
        return lblLength;
    }
    /**
     * Bold heading above the width column group; unlike the other labels it reads its text from
     * the resourceBundle field.
     */
    public JLabel getLblWidth() {
        if (lblLblWidth == null) {
            lblLblWidth = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_WIDTH));
        }
        return lblLblWidth;
    }
    /**
     * Width pitch unit label, column 6 of row 2.
     */
    public JLabel getLblUnitPitchWidth() {
        if (this.lblUnitPitchWidth == null) {
            this.lblUnitPitchWidth = new ImpactDistanceUnitLabel();
        }
        return this.lblUnitPitchWidth;
    }

    /**
     * Length gap unit label, column 2 of row 3.
     */
    public JLabel getLblUnitGapLength() {
        if (this.lblUnitGapLength == null) {
            this.lblUnitGapLength = new ImpactDistanceUnitLabel();
        }
        return this.lblUnitGapLength;
    }
    /**
     * Width gap unit label, column 6 of row 3.
     */
    public JLabel getLblUnitGapWidth() {
        if (this.lblUnitGapWidth == null) {
            this.lblUnitGapWidth = new ImpactDistanceUnitLabel();
        }
        return this.lblUnitGapWidth;
    }

    /**
     * Second way to build the grid, needed after the no-argument constructor, which adds nothing.
     * Because the getters reuse their instances, calling it again adds the same components and the
     * same separator field is replaced by a new one.
     */
    @Override
    public void initIHM() {
        initComponents();
    }
}
