/*
 * Builds a transparent Swing panel of dimension inputs on an eight-column GridBagLayout. From top
 * to bottom it shows a separator, a red bold title from the LBL_ZONE_2 key, and a right-aligned
 * step label. Below those come two rows that pair the width/depth and height/offset labels with
 * double-valued text fields and unit labels. Each field and unit label is created lazily by its
 * public getter and cached, and initComponents reaches them only through those getters. The
 * instances placed in the layout are therefore the same ones the getters return later. The panel
 * holds no listeners or value logic of its own.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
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
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class UiATFMPanelZoneInspection extends JPanel
{

	/**
	 * Each of these stays null until its getter's first call, which initComponents makes during
	 * construction.
	 */
	private NumberImpactTextField<Double> ftfHauteur;
	private NumberImpactTextField<Double> ftfLargeur;
	private NumberImpactTextField<Double> ftfProfondeur;
	private NumberImpactTextField<Double> ftfOffsetX;
	
	private JLabel lblHauteurUnit;
	private JLabel lblLargeurUnit;
	private JLabel lblProfondeurUnit;
	private JLabel lblOffsetXUnit;
	
	private ImpactLabel lblStepInfo;

	
	
	/**
	 * The whole layout is built here, so every getter-backed component exists once the constructor
	 * returns.
	 */
	public UiATFMPanelZoneInspection()
	{
		initComponents();
	}

	private void initComponents()
	{
		setOpaque(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Eight columns: 0 and 2 size to content, 1 is a 5-pixel gap, 3 and 5 are 103 wide, 6 is
		// 95 wide, and 7 sizes to the unit labels. Only column 7 has a weight (Double.MIN_VALUE),
		// so any spare width goes there and the input columns keep their set widths.
		gridBagLayout.columnWidths = new int[] { 0, 5, 0, 103, 0, 103, 95, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		// All row weights are zero, so no row takes extra height and the grid stays at its
		// preferred height, centred vertically.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
		setLayout(gridBagLayout);
	    
	    // currentRow is incremented before each new row, so a row can be inserted without
	    // renumbering the ones after it.
	    int currentRow = 0;
	    // The separator spans all eight columns and has a 10-pixel gap below it before the title.
	    JSeparator chkEtend = new JSeparator();
	    chkEtend.setForeground(UiColorFactory.PAINT_SEPARATOR);
	    GridBagConstraints gbc_chkEtend = new GridBagConstraints();
	    gbc_chkEtend.gridwidth = 8;
	    gbc_chkEtend.fill = GridBagConstraints.HORIZONTAL;
	    gbc_chkEtend.insets = new Insets(0, 0, 10, 5);
	    gbc_chkEtend.gridx = 0;
	    gbc_chkEtend.gridy = currentRow;
	    add(chkEtend, gbc_chkEtend);
	    
	    ++currentRow;
		// The bold title is coloured red and fills columns 0 to 5 horizontally.
		JLabel lblZone2 = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_ZONE_2));
		lblZone2.setForeground(Color.RED);
		GridBagConstraints gbc_lblZone2 = new GridBagConstraints();
		gbc_lblZone2.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblZone2.insets = new Insets(0, 0, 5, 5);
		gbc_lblZone2.gridwidth = 6;
		gbc_lblZone2.gridx = 0;
		gbc_lblZone2.gridy = currentRow;
		add(lblZone2, gbc_lblZone2);
		
		++currentRow;
		// The step label spans all eight columns but keeps its preferred width (fill NONE) and is
		// anchored EAST, so it sits against the right edge.
		GridBagConstraints gbc_lblStepInfo = new GridBagConstraints();
		gbc_lblStepInfo.fill = GridBagConstraints.NONE;
		gbc_lblStepInfo.anchor = GridBagConstraints.EAST;
		gbc_lblStepInfo.insets = new Insets(0, 0, 5, 5);
		gbc_lblStepInfo.gridwidth = 8;
		gbc_lblStepInfo.gridx = 0;
		gbc_lblStepInfo.gridy = currentRow;
		add(getLblStepInfo(), gbc_lblStepInfo);
		
		++currentRow;
		// First input row: width label, field and unit go in columns 2 to 4, then depth label,
		// field and unit go in columns 5 to 7.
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
		
		// These constraints place the width field's unit label in column 4, directly after the
		// width field.
		GridBagConstraints gbc_lblDepthUnit = new GridBagConstraints();
		gbc_lblDepthUnit.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblDepthUnit.insets = new Insets(0, 0, 5, 5);
		gbc_lblDepthUnit.gridx = 4;
		gbc_lblDepthUnit.gridy = currentRow;
		add(getLblLargeurUnit(), gbc_lblDepthUnit);
		
		ImpactLabel lblDepth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_DEPTH));
		GridBagConstraints gbc_lblDepth = new GridBagConstraints();
		// Labels in column 5 are anchored EAST so they sit right up against their fields in column
		// 6.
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
		
		// These constraints hold the depth unit label; column 7 is rightmost, so it gets no right
		// inset.
		GridBagConstraints gbc_lblWidthUnit = new GridBagConstraints();
		gbc_lblWidthUnit.anchor = GridBagConstraints.WEST;
		gbc_lblWidthUnit.insets = new Insets(0, 0, 5, 0);
		gbc_lblWidthUnit.gridx = 7;
		gbc_lblWidthUnit.gridy = currentRow;
		add(getLblProfondeurUnit(), gbc_lblWidthUnit);
		
		++currentRow;
		// The second input row mirrors the first, with height in columns 2 to 4 and offset in 5 to
		// 7. Its insets drop the bottom gap because it is the last row.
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
		
		// The bottom-right cell uses default zero insets, since nothing lies to its right or below
		// it.
		GridBagConstraints gbc_lblOffsetUnit = new GridBagConstraints();
		gbc_lblOffsetUnit.anchor = GridBagConstraints.WEST;
		gbc_lblOffsetUnit.gridx = 7;
		gbc_lblOffsetUnit.gridy = currentRow;
		add(getLblOffsetXUnit(), gbc_lblOffsetUnit);
	}
	
	/**
	 * Each getter creates its component on the first call and returns the cached instance
	 * afterwards. Because initComponents calls every getter, the returned instance is the one
	 * actually shown in the panel.
	 */
	public NumberImpactTextField<Double> getFtfHauteur()
	{
		if (ftfHauteur == null)
		{
			// The same UiFactory call creates all four inputs, so they share one double-valued
			// field type.
			ftfHauteur = UiFactory.createDoubleTextField();
		}
		return ftfHauteur;
	}
	
	public NumberImpactTextField<Double> getFtfLargeur()
	{
		if (ftfLargeur == null)
		{
			ftfLargeur = UiFactory.createDoubleTextField();
		}
		return ftfLargeur;
	}
	
	public NumberImpactTextField<Double> getFtfProfondeur()
	{
		if (ftfProfondeur == null)
		{
			ftfProfondeur = UiFactory.createDoubleTextField();
		}
		return ftfProfondeur;
	}
	
	public NumberImpactTextField<Double> getFtfOffsetX()
	{
		if (ftfOffsetX == null)
		{
			ftfOffsetX = UiFactory.createDoubleTextField();
		}
		return ftfOffsetX;
	}
	
	/**
	 * Each input gets its own ImpactDistanceUnitLabel instance, because a Swing component can have
	 * only one parent and a shared label would end up in just one cell.
	 */
	public JLabel getLblHauteurUnit()
	{
		if (lblHauteurUnit == null)
		{
			lblHauteurUnit = new ImpactDistanceUnitLabel();
		}
		return lblHauteurUnit;
	}
	
	public JLabel getLblLargeurUnit()
	{
		if (lblLargeurUnit == null)
		{
			lblLargeurUnit = new ImpactDistanceUnitLabel();
		}
		return lblLargeurUnit;
	}
	
	public JLabel getLblOffsetXUnit()
	{
		if (lblOffsetXUnit == null)
		{
			lblOffsetXUnit = new ImpactDistanceUnitLabel();
		}
		return lblOffsetXUnit;
	}
	
	public JLabel getLblProfondeurUnit()
	{
		if (lblProfondeurUnit == null)
		{
			lblProfondeurUnit = new ImpactDistanceUnitLabel();
		}
		return lblProfondeurUnit;
	}
	
	/**
	 * The initial text is a fixed LocalizedStringConstant rather than a resource-bundle string
	 * like the other labels. Right alignment keeps the text flush right when the label is given
	 * more width than it needs.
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
