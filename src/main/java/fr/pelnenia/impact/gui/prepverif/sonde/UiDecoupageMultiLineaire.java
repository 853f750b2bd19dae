/*
 * Lays out the input form for a linear multi-element dicing geometry: number of elements, length,
 * pitch, elevation (held in the width field) and gap. Each input has a right-aligned localized
 * caption, and each except the element count has a distance-unit label. Every component comes from
 * a getter that creates and caches it on first call. initComponents places the components in a
 * three-row, six-column GridBagLayout directly on this panel. The grid is built by the Void
 * constructor or by initIHM, while the no-argument constructor builds nothing. The length field is
 * created disabled, so it shows a value but cannot be edited.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiDecoupageMultiLineaire extends APanel
{
	private static final long serialVersionUID = 154140824665570060L;
	
	private NumberImpactTextField<Double> ftfWidth;
	private NumberImpactTextField<Double> ftfLength;
	private NumberImpactTextField<Double> ftfNbElmts;
	private NumberImpactTextField<Double> ftfPitch;
	
	private JLabel lblNbElmts;
	private JLabel lblUnitLength;
	private JLabel lblPitch;
	private JLabel lblUnitWidth;
	private JLabel lblWidth;
	private JLabel lblLength;
	private JLabel lblGap;
	private NumberImpactTextField<Double> ftfGap;
	private JLabel lblUnitGap;
	private JLabel lblUnitPitch;
	
	public UiDecoupageMultiLineaire(Void theModele)
	{
		super(theModele);
		initComponents();
	}
	
	
	/**
	 * Leaves the panel empty; its components are only laid out once initIHM is called.
	 */
	public UiDecoupageMultiLineaire()
	{
		
	}
	
	public NumberImpactTextField<Double> getFtfGap() {
		if(ftfGap == null) {
			ftfGap = UiFactory.createDoubleTextField();
		}
		return ftfGap;
	}
	
	
	public JLabel getLblNbElmts()
	{
		if(lblNbElmts == null)
		{
			// The text is looked up in the default resource bundle the first time the label is
			// requested. Trailing alignment keeps it right-justified, because the label stretches
			// to fill its grid cell.
			lblNbElmts = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_NUMBER_OF_ELEMENTS));
			lblNbElmts.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblNbElmts;
	}
	
	public JLabel getLblPitch()
	{
		if(lblPitch == null)
		{
			lblPitch = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_PITCH));
			lblPitch.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblPitch;
	}
	
	public JLabel getLblUnitWidth()
	{
		if(lblUnitWidth == null)
		{
			lblUnitWidth = new ImpactDistanceUnitLabel();
		}
		return lblUnitWidth;
	}
	
	public JLabel getLblWidth()
	{
		if(lblWidth == null)
		{
			// Although the label is held in lblWidth, it uses the elevation resource key; it
			// captions ftfWidth in row 1, column 3.
			lblWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_ELEVATION));
			lblWidth.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblWidth;
	}
	
	public JLabel getLblLength()
	{
		if(lblLength == null)
		{
			lblLength = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_LENGTH));
			lblLength.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblLength;
	}
	

	public NumberImpactTextField<Double> getFtfWidth()
	{
		if(ftfWidth == null)
		{
			ftfWidth = UiFactory.createDoubleTextField();
		}
		return ftfWidth;
	}
	
	
	public NumberImpactTextField<Double> getFtfLength()
	{
		if(ftfLength == null)
		{
			ftfLength = UiFactory.createDoubleTextField();
			// Disabled at creation, so the user cannot type a length; the field only displays one.
			ftfLength.setEnabled(false);
		}
		return ftfLength;
	}
	
	public NumberImpactTextField<Double> getFtfNbElmts()
	{
		if(ftfNbElmts == null)
		{
			ftfNbElmts = UiFactory.createDoubleTextField();
		}
		return ftfNbElmts;
	}
	
	
	public NumberImpactTextField<Double> getFtfPitch()
	{
		if(ftfPitch == null)
		{
			ftfPitch = UiFactory.createDoubleTextField();
		}
		return ftfPitch;
	}
	
	private void initComponents()
	{
		// Non-opaque, so the parent's background shows through the form.
		setOpaque(false);
		
		final GridBagLayout layout = new GridBagLayout();
		// There are six columns: caption, input (73 px), unit (50 px), second caption, second
		// input (73 px), second unit. Only the outer columns 0 and 5 carry weight 1.0, so extra
		// width is split between them and the middle block stays compact.
		layout.columnWidths = new int[] {0, 73, 50, 0, 73, 0, 0};
		// Each of the three rows is 55 pixels tall, and none of them is weighted.
		layout.rowHeights = new int[] {55, 55, 55, 0};
		layout.columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		layout.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(layout);
		
		final GridBagConstraints gbcLblNbElmts = new GridBagConstraints();
		// Captions fill their cell, with a 14-pixel right inset separating them from the field.
		// The 10-pixel top inset recurs on every cell and sets the spacing between rows.
		gbcLblNbElmts.fill = GridBagConstraints.BOTH;
		gbcLblNbElmts.insets = new Insets(10, 0, 5, 14);
		gbcLblNbElmts.gridx = 0;
		gbcLblNbElmts.gridy = 0;
		add(getLblNbElmts(), gbcLblNbElmts);
		
		final GridBagConstraints gbcFtfNbElmts = new GridBagConstraints();
		gbcFtfNbElmts.insets = new Insets(10, 0, 5, 5);
		gbcFtfNbElmts.fill = GridBagConstraints.BOTH;
		gbcFtfNbElmts.gridx = 1;
		gbcFtfNbElmts.gridy = 0;
		add(getFtfNbElmts(), gbcFtfNbElmts);
		
		final GridBagConstraints gbcLblLength = new GridBagConstraints();
		gbcLblLength.fill = GridBagConstraints.BOTH;
		gbcLblLength.insets = new Insets(10, 0, 5, 14);
		gbcLblLength.gridx = 0;
		gbcLblLength.gridy = 1;
		add(getLblLength(), gbcLblLength);
		
		final GridBagConstraints gbcFtfLength = new GridBagConstraints();
		gbcFtfLength.fill = GridBagConstraints.BOTH;
		gbcFtfLength.insets = new Insets(10, 0, 5, 5);
		gbcFtfLength.gridx = 1;
		gbcFtfLength.gridy = 1;
		add(getFtfLength(), gbcFtfLength);
		
		final GridBagConstraints gbcLblPitch = new GridBagConstraints();
		gbcLblPitch.fill = GridBagConstraints.BOTH;
		gbcLblPitch.insets = new Insets(10, 0, 5, 14);
		gbcLblPitch.gridx = 0;
		gbcLblPitch.gridy = 2;
		add(getLblPitch(), gbcLblPitch);
		
		final GridBagConstraints gbcFtfPitch = new GridBagConstraints();
		gbcFtfPitch.fill = GridBagConstraints.BOTH;
		gbcFtfPitch.insets = new Insets(10, 0, 5, 5);
		gbcFtfPitch.gridx = 1;
		gbcFtfPitch.gridy = 2;
		add(getFtfPitch(), gbcFtfPitch);
		
		final GridBagConstraints gbcLblGap = new GridBagConstraints();
		gbcLblGap.fill = GridBagConstraints.BOTH;
		gbcLblGap.insets = new Insets(10, 0, 5, 14);
		gbcLblGap.gridx = 3;
		gbcLblGap.gridy = 2;
		// The right half of row 2 pairs the gap caption and field with the pitch inputs on the
		// left.
		add(getLblGap(), gbcLblGap);
		
		final GridBagConstraints gbcFtfGap = new GridBagConstraints();
		gbcFtfGap.fill = GridBagConstraints.BOTH;
		gbcFtfGap.insets = new Insets(10, 0, 5, 5);
		gbcFtfGap.gridx = 4;
		gbcFtfGap.gridy = 2;
		add(getFtfGap(), gbcFtfGap);
		
		// Each position comes only from gridx and gridy, so adding the unit labels after the
		// fields does not change the layout. Unit labels sit in column 2 for length and pitch and
		// in column 5 for width and gap; row 0 has none.
		final GridBagConstraints gbcLblUnitLength = new GridBagConstraints();
		gbcLblUnitLength.fill = GridBagConstraints.BOTH;
		gbcLblUnitLength.insets = new Insets(10, 0, 5, 14);
		gbcLblUnitLength.gridx = 2;
		gbcLblUnitLength.gridy = 1;
		add(getLblUnitLength(), gbcLblUnitLength);
		
		final GridBagConstraints gbcLblWidth = new GridBagConstraints();
		gbcLblWidth.fill = GridBagConstraints.BOTH;
		gbcLblWidth.insets = new Insets(10, 0, 5, 14);
		gbcLblWidth.gridx = 3;
		gbcLblWidth.gridy = 1;
		// The elevation caption shares row 1 with the length inputs, occupying the second caption
		// column.
		add(getLblWidth(), gbcLblWidth);
		
		final GridBagConstraints gbcFtfWidth = new GridBagConstraints();
		gbcFtfWidth.fill = GridBagConstraints.BOTH;
		gbcFtfWidth.insets = new Insets(10, 0, 5, 5);
		gbcFtfWidth.gridx = 4;
		gbcFtfWidth.gridy = 1;
		add(getFtfWidth(), gbcFtfWidth);
		
		final GridBagConstraints gbcLblUnitWidth = new GridBagConstraints();
		gbcLblUnitWidth.fill = GridBagConstraints.BOTH;
		gbcLblUnitWidth.insets = new Insets(10, 0, 5, 0);
		gbcLblUnitWidth.gridx = 5;
		gbcLblUnitWidth.gridy = 1;
		add(getLblUnitWidth(), gbcLblUnitWidth);
		
		final GridBagConstraints gbcLblUnitGap = new GridBagConstraints();
		gbcLblUnitGap.fill = GridBagConstraints.BOTH;
		gbcLblUnitGap.insets = new Insets(10, 0, 5, 14);
		gbcLblUnitGap.gridx = 5;
		gbcLblUnitGap.gridy = 2;
		add(getLblUnitGap(), gbcLblUnitGap);
		
		final GridBagConstraints gbcLblUnitPitch = new GridBagConstraints();
		gbcLblUnitPitch.fill = GridBagConstraints.BOTH;
		gbcLblUnitPitch.insets = new Insets(10, 0, 5, 14);
		gbcLblUnitPitch.gridx = 2;
		gbcLblUnitPitch.gridy = 2;
		add(getLblUnitPitch(), gbcLblUnitPitch);
	}

	public JLabel getLblUnitGap() {
		if(lblUnitGap == null) {
			// Each unit label is its own ImpactDistanceUnitLabel instance, created lazily like the
			// fields.
			lblUnitGap = new ImpactDistanceUnitLabel();
		}
		return lblUnitGap;
	}
	public JLabel getLblUnitPitch() {
		if(lblUnitPitch == null) {
			lblUnitPitch = new ImpactDistanceUnitLabel();
		}
		return lblUnitPitch;
	}
	public JLabel getLblUnitLength() {
		if(lblUnitLength == null) {
			lblUnitLength = new ImpactDistanceUnitLabel();
		}
		return lblUnitLength;
	}
	public JLabel getLblGap() {
		if(lblGap == null) {
			// Uses the same lazy, localized, right-aligned pattern as the other captions, here
			// with the gap resource key.
			lblGap = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_GAP));
			lblGap.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblGap;
	}
	@Override
	public void initIHM()
	{
		// Unlike the rectangular mono panel, this invokes no superclass initIHM and only builds
		// the grid.
		initComponents();
	}

}
