/*
 * Builds a transparent Swing panel of dimension inputs on the same eight-column GridBagLayout. It
 * shows a blue bold title from the LBL_ZONE_1 key, then a right-aligned step label. Next come two
 * rows pairing the width/depth and height/offset labels with double-valued fields and unit labels,
 * and a final row holds a checkbox. Every component with a field is built lazily by its public
 * getter and cached. initComponents places components only through those getters, so callers of a
 * getter receive the very instance on screen. The panel holds no listeners or value logic.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiATFMPanelZoneProfile extends JPanel
{
	
	/**
	 * These remain null until the matching getter runs; construction calls every getter, so none
	 * is null afterwards.
	 */
	private NumberImpactTextField<Double> ftfHauteur;
	private NumberImpactTextField<Double> ftfLargeur;
	private NumberImpactTextField<Double> ftfProfondeur;
	private NumberImpactTextField<Double> ftfOffsetX;
	
	/**
	 * The checkbox takes its text from the CHKBX_ZONE_1 resource key and sits alone on the last
	 * row.
	 */
	private ImpactCheckBox chkDisplaySurfaceProfile;
	
	private JLabel lblHauteurUnit;
	private JLabel lblLargeurUnit;
	private JLabel lblProfondeurUnit;
	private JLabel lblOffsetXUnit;
	
	private ImpactLabel lblStepInfo;
	
	/**
	 * Building everything in the constructor means the getters only return cached instances once
	 * construction is done.
	 */
	public UiATFMPanelZoneProfile()
	{
		initComponents();
	}

	private void initComponents()
	{
		setOpaque(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 1 is a 5-pixel gap, columns 3 and 5 are 103 wide, and column 6 is 95 wide. Only
		// column 7 has a nonzero (Double.MIN_VALUE) weight, so it absorbs any extra width and the
		// other columns keep their sizes.
		gridBagLayout.columnWidths = new int[] { 0, 5, 0, 103, 0, 103, 95, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		// Zero row weights keep the grid at its preferred height, centred vertically when the
		// panel is taller.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0 };
		setLayout(gridBagLayout);
		
		// There is no separator here, so the title starts at row 0 and gets a 5-pixel top inset
		// instead.
		int currentRow = 0;
		JLabel lblZone1 = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_ZONE_1));
		lblZone1.setForeground(Color.BLUE);
		GridBagConstraints gbc_lblZone1 = new GridBagConstraints();
		gbc_lblZone1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblZone1.insets = new Insets(5, 0, 5, 5);
		gbc_lblZone1.gridwidth = 6;
		gbc_lblZone1.gridx = 0;
		gbc_lblZone1.gridy = currentRow;
		add(lblZone1, gbc_lblZone1);
		
		++currentRow;
		// The step label spans all eight columns with fill NONE and an EAST anchor, so it keeps
		// its own width at the right edge.
		GridBagConstraints gbc_lblStepInfo = new GridBagConstraints();
		gbc_lblStepInfo.fill = GridBagConstraints.NONE;
		gbc_lblStepInfo.anchor = GridBagConstraints.EAST;
		gbc_lblStepInfo.insets = new Insets(0, 0, 5, 5);
		gbc_lblStepInfo.gridwidth = 8;
		gbc_lblStepInfo.gridx = 0;
		gbc_lblStepInfo.gridy = currentRow;
		add(getLblStepInfo(), gbc_lblStepInfo);
		
		++currentRow;
		// First input row: width in columns 2 to 4, then depth in columns 5 to 7.
		ImpactLabel lblWidth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_WIDTH));
		GridBagConstraints gbc_lblWidth = new GridBagConstraints();
		gbc_lblWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblWidth.insets = new Insets(0, 0, 5, 5);
		gbc_lblWidth.gridx = 2;
		gbc_lblWidth.gridy = currentRow;
		add(lblWidth, gbc_lblWidth);
		
		
		GridBagConstraints gbc_ftfWidth = new GridBagConstraints();
		gbc_ftfWidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfWidth.insets = new Insets(0, 0, 5, 5);
		gbc_ftfWidth.gridx = 3;
		gbc_ftfWidth.gridy = currentRow;
		add(getFtfLargeur(), gbc_ftfWidth);
		
		// These constraints place the width unit label in column 4, next to the width field.
		GridBagConstraints gbc_lblDepthUnit = new GridBagConstraints();
		gbc_lblDepthUnit.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblDepthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblDepthUnit.gridx = 4;
		gbc_lblDepthUnit.gridy = currentRow;
		add(getLblLargeurUnit(), gbc_lblDepthUnit);
		
		ImpactLabel lblDepth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_DEPTH));
		GridBagConstraints gbc_lblDepth = new GridBagConstraints();
		// The EAST anchor pushes the depth label against its field in column 6.
		gbc_lblDepth.anchor = GridBagConstraints.EAST;
		gbc_lblDepth.insets = new Insets(0, 0, 5, 5);
		gbc_lblDepth.gridx = 5;
		gbc_lblDepth.gridy = currentRow;
		add(lblDepth, gbc_lblDepth);
		
		GridBagConstraints gbc_ftfDepth = new GridBagConstraints();
		gbc_ftfDepth.fill = GridBagConstraints.BOTH;
		gbc_ftfDepth.insets = new Insets(0, 0, 5, 5);
		gbc_ftfDepth.gridx = 6;
		gbc_ftfDepth.gridy = currentRow;
		add(getFtfProfondeur(), gbc_ftfDepth);
		
		// These constraints hold the depth unit label; as column 7 is the last column, the right
		// inset is 0.
		GridBagConstraints gbc_lblWidthUnit = new GridBagConstraints();
		gbc_lblWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblWidthUnit.insets = new Insets(0, 0, 5, 0);
		gbc_lblWidthUnit.gridx = 7;
		gbc_lblWidthUnit.gridy = currentRow;
		add(getLblProfondeurUnit(), gbc_lblWidthUnit);
		
		++currentRow;
		// The second input row repeats the first row's column pattern for height and offset, with
		// zero bottom insets.
		ImpactLabel lblHeight = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_HEIGHT));
		GridBagConstraints gbc_lblHeight = new GridBagConstraints();
		gbc_lblHeight.fill = GridBagConstraints.BOTH;
		gbc_lblHeight.insets = new Insets(0, 0, 0, 5);
		gbc_lblHeight.gridx = 2;
		gbc_lblHeight.gridy = currentRow;
		add(lblHeight, gbc_lblHeight);
		
		GridBagConstraints gbc_ftfHeight = new GridBagConstraints();
		gbc_ftfHeight.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfHeight.insets = new Insets(0, 0, 0, 5);
		gbc_ftfHeight.gridx = 3;
		gbc_ftfHeight.gridy = currentRow;
		add(getFtfHauteur(), gbc_ftfHeight);
		
		GridBagConstraints gbc_lblHeightUnit = new GridBagConstraints();
		gbc_lblHeightUnit.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblHeightUnit.insets = new Insets(0, 0, 0, 5);
		gbc_lblHeightUnit.gridx = 4;
		gbc_lblHeightUnit.gridy = currentRow;
		add(getLblHauteurUnit(), gbc_lblHeightUnit);
		
		ImpactLabel lblOffset = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_OFFSET));
		GridBagConstraints gbc_lblOffset = new GridBagConstraints();
		gbc_lblOffset.anchor = GridBagConstraints.EAST;
		gbc_lblOffset.insets = new Insets(0, 0, 0, 5);
		gbc_lblOffset.gridx = 5;
		gbc_lblOffset.gridy = currentRow;
		add(lblOffset, gbc_lblOffset);
		
		GridBagConstraints gbc_ftfOffset = new GridBagConstraints();
		gbc_ftfOffset.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfOffset.insets = new Insets(0, 0, 0, 5);
		gbc_ftfOffset.gridx = 6;
		gbc_ftfOffset.gridy = currentRow;
		add(getFtfOffsetX(), gbc_ftfOffset);
		
		// The offset unit label uses default zero insets and is anchored WEST in column 7.
		GridBagConstraints gbc_lblOffsetUnit = new GridBagConstraints();
		gbc_lblOffsetUnit.anchor = GridBagConstraints.WEST;
		gbc_lblOffsetUnit.gridx = 7;
		gbc_lblOffsetUnit.gridy = currentRow;
		add(getLblOffsetXUnit(), gbc_lblOffsetUnit);
		
		
		++currentRow;
		// The checkbox starts at column 1 and spans columns 1 to 7, anchored WEST so it stays at
		// its preferred width on the left.
		GridBagConstraints gbc_chkDisplaySurfaceProfile = new GridBagConstraints();
		gbc_chkDisplaySurfaceProfile.anchor = GridBagConstraints.WEST;
		gbc_chkDisplaySurfaceProfile.insets = new Insets(0, 0, 0, 5);
		gbc_chkDisplaySurfaceProfile.gridwidth = 7;
		gbc_chkDisplaySurfaceProfile.gridx = 1;
		gbc_chkDisplaySurfaceProfile.gridy = currentRow;
		add(getChkDisplaySurfaceProfile(), gbc_chkDisplaySurfaceProfile);
	}
	
	/**
	 * The checkbox is created from the resource bundle on first call; later calls return the same
	 * cached instance.
	 */
	public ImpactCheckBox getChkDisplaySurfaceProfile()
	{
		if (chkDisplaySurfaceProfile == null) {
			chkDisplaySurfaceProfile = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Zone.CHKBX_ZONE_1));
		}
		return chkDisplaySurfaceProfile;
	}
	
	/**
	 * Same lazy pattern as every getter here: create the component once through UiFactory, then
	 * return the cached field.
	 */
	public NumberImpactTextField<Double> getFtfHauteur()
	{
		if (ftfHauteur == null)
		{
			ftfHauteur = UiFactory.createDoubleTextField();
		}
		return ftfHauteur;
	}
	
	/**
	 * Each input has its own unit label instance, because one Swing component cannot occupy two
	 * cells.
	 */
	public JLabel getLblHauteurUnit()
	{
		if (lblHauteurUnit == null) {
			lblHauteurUnit = new ImpactDistanceUnitLabel();
		}
		return lblHauteurUnit;
	}
	
	public NumberImpactTextField<Double> getFtfLargeur()
	{
		if (ftfLargeur == null)
		{
			ftfLargeur = UiFactory.createDoubleTextField();
		}
		return ftfLargeur;
	}
	
	public JLabel getLblLargeurUnit()
	{
		if (lblLargeurUnit == null) {
			lblLargeurUnit = new ImpactDistanceUnitLabel();
		}
		return lblLargeurUnit;
	}
	
	public NumberImpactTextField<Double> getFtfProfondeur()
	{
		if (ftfProfondeur == null)
		{
			ftfProfondeur = UiFactory.createDoubleTextField();
		}
		return ftfProfondeur;
	}
	
	public JLabel getLblProfondeurUnit()
	{
		if (lblProfondeurUnit == null) {
			lblProfondeurUnit = new ImpactDistanceUnitLabel();
		}
		return lblProfondeurUnit;
	}
	
	public NumberImpactTextField<Double> getFtfOffsetX()
	{
		if (ftfOffsetX == null)
		{
			ftfOffsetX = UiFactory.createDoubleTextField();
		}
		return ftfOffsetX;
	}
	
	public JLabel getLblOffsetXUnit()
	{
		if (lblOffsetXUnit == null) {
			lblOffsetXUnit = new ImpactDistanceUnitLabel();
		}
		return lblOffsetXUnit;
	}

	/**
	 * The initial text is a fixed LocalizedStringConstant rather than a bundle key; RIGHT
	 * alignment keeps the text flush right if the cell gives the label extra width.
	 */
	public ImpactLabel getLblStepInfo()
	{
		if (lblStepInfo == null)
		{
			lblStepInfo = UiLabelFactory.createLabelParametre(new LocalizedStringConstant("Step: 12.34 mm/pts"));
			lblStepInfo.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblStepInfo;
	}
}
