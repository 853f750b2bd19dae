/*
 * Builds the material-properties form: a row for a material name, rows for two wave speeds and a
 * density, each value with its unit label, and a bottom-right strip with a caption and load and
 * save-as icon buttons. Each child is created lazily by its getter, so controllers and
 * initComponents share the same instances whatever order they call in. The grid is built only when
 * initIHM runs, so initIHM must be called before the panel is shown.
 * getMaterialSaveFileFolderPopup reaches the frame-wide save popup and switches it to material
 * mode before handing it out.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactSpeedUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiMateriau extends APanelEx {
	private static final long serialVersionUID = 8218247590444923846L;
	
	/**
	 * Longitudinal and transverse wave-speed inputs, each typed as Double and paired in the grid
	 * with a speed-unit label.
	 */
	private NumberImpactTextField<Double> ftfVitesseOndeL;
	private NumberImpactTextField<Double> ftfVitesseOndeT;
	
	
	private JLabel lblChoisissezUnMateriau;
	private JLabel lblVitesseL;
	private JLabel lblVitesseLUnit;
	private JLabel lblVitesseT;
	private JLabel lblVitesseTUnit;
	
	private JLabel lblDensity;
	private NumberImpactTextField<Double> ftfDensity;
	private JLabel lblDensityUnit;
	private JPanel panel;
	private JShapedButton btnSaveAs;
	private JShapedButton btnLoad;
	private UiChoixMateriau uiChoixMateriau;
	private JFormattedTextField ftfName;
	/**
	 * Caption placed inside the button strip, ahead of the load and save-as buttons; created in
	 * initComponents, not by a getter.
	 */
	private JLabel label;

	/**
	 * Create the panel.
	 */
	public UiMateriau() {
		
	}

	/**
	 * @return the uiChoixMateriau
	 */
	public UiChoixMateriau getUiChoixMateriau() {
		// Built on first call through UiFactory.createUiEx and reused afterwards; initComponents
		// does not add it to this panel's grid.
		if (uiChoixMateriau==null) {
			uiChoixMateriau = UiFactory.createUiEx(UiChoixMateriau.class);
		}
		return uiChoixMateriau;
	}

	

	/**
	 * @return the ftfVitesseOndeL
	 */
	public NumberImpactTextField<Double> getFtfVitesseOndeL() {
		if (ftfVitesseOndeL==null) {
			ftfVitesseOndeL = UiFactory.createDoubleTextField();
		}
		return ftfVitesseOndeL;
	}

	
	/**
	 * @return the ftfVitesseOndeT
	 */
	public NumberImpactTextField<Double> getFtfVitesseOndeT() {
		if (ftfVitesseOndeT==null) {
			ftfVitesseOndeT = UiFactory.createDoubleTextField();
		}
		return ftfVitesseOndeT;
	}

	/**
	 * Lays out a grid whose rows are the name, L speed, T speed and density, with label in column
	 * 1, field in column 2 and unit in column 3. Columns 0 and 4 hold no components and carry
	 * weight 1.0 like column 2, so extra width is split three ways and the form stays centred.
	 * Each component is fetched through its getter, so a getter called before or after this method
	 * returns the component that is actually laid out.
	 */
	private void initComponents() {
		
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		// Fixes the size this panel asks of its parent at 512 by 407 pixels, whatever its children
		// prefer.
		setPreferredSize(new Dimension(512,407));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Six widths for a five-column grid: the extra trailing entry, paired with
		// Double.MIN_VALUE in the weights, gives the grid a spare column with a minimal weight.
		// Column 2 is at least 73 px and column 3 at least 110 px, leaving room for the unit text.
		gridBagLayout.columnWidths = new int[] {0, 0, 73, 110, 0, 0};
		// Row 0 is a 5 px top gap; rows 1 to 5 are at least 55 px each, so row 5, which holds
		// nothing, still keeps a 55 px gap; row 6 alone has weight 1.0 and absorbs all leftover
		// height.
		gridBagLayout.rowHeights = new int[] {5, 55, 55, 55, 55, 55, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		

		GridBagConstraints gbc_lblChoisissezUnMateriau = new GridBagConstraints();
		gbc_lblChoisissezUnMateriau.anchor = GridBagConstraints.EAST;
		gbc_lblChoisissezUnMateriau.fill = GridBagConstraints.VERTICAL;
		gbc_lblChoisissezUnMateriau.insets = new Insets(9, 0, 5, 9);
		gbc_lblChoisissezUnMateriau.gridx = 1;
		gbc_lblChoisissezUnMateriau.gridy = 1;
		add(getLblChoisissezUnMateriau(), gbc_lblChoisissezUnMateriau);
		
		
		GridBagConstraints gbc_ftfName = new GridBagConstraints();
		// Spans columns 2 and 3, so the name field is as wide as a value field and its unit label
		// together.
		gbc_ftfName.gridwidth = 2;
		gbc_ftfName.insets = new Insets(9, 0, 5, 5);
		gbc_ftfName.fill = GridBagConstraints.BOTH;
		gbc_ftfName.gridx = 2;
		gbc_ftfName.gridy = 1;
		add(getFtfName(), gbc_ftfName);

		GridBagConstraints gbc_lblVitesseL = new GridBagConstraints();
		gbc_lblVitesseL.fill = GridBagConstraints.BOTH;
		gbc_lblVitesseL.insets = new Insets(10, 0, 5, 14);
		gbc_lblVitesseL.gridx = 1;
		gbc_lblVitesseL.gridy = 2;
		add(getLblVitesseL(), gbc_lblVitesseL);

		GridBagConstraints gbc_ftfVitesseLOnde = new GridBagConstraints();
		gbc_ftfVitesseLOnde.fill = GridBagConstraints.BOTH;
		gbc_ftfVitesseLOnde.insets = new Insets(10, 0, 5, 5);
		gbc_ftfVitesseLOnde.gridx = 2;
		gbc_ftfVitesseLOnde.gridy = 2;
		add(getFtfVitesseOndeL(), gbc_ftfVitesseLOnde);

		GridBagConstraints gbc_lblVitesseLUnit = new GridBagConstraints();
		gbc_lblVitesseLUnit.anchor = GridBagConstraints.WEST;
		gbc_lblVitesseLUnit.fill = GridBagConstraints.VERTICAL;
		gbc_lblVitesseLUnit.insets = new Insets(10, 10, 5, 5);
		gbc_lblVitesseLUnit.gridx = 3;
		gbc_lblVitesseLUnit.gridy = 2;
		add(getLblVitesseLUnit(), gbc_lblVitesseLUnit);

		GridBagConstraints gbc_lblVitesseT = new GridBagConstraints();
		gbc_lblVitesseT.fill = GridBagConstraints.BOTH;
		gbc_lblVitesseT.insets = new Insets(10, 0, 5, 14);
		gbc_lblVitesseT.gridx = 1;
		gbc_lblVitesseT.gridy = 3;
		add(getLblVitesseT(), gbc_lblVitesseT);

		GridBagConstraints gbc_ftfVitesseTOnde = new GridBagConstraints();
		gbc_ftfVitesseTOnde.fill = GridBagConstraints.BOTH;
		gbc_ftfVitesseTOnde.insets = new Insets(10, 0, 5, 5);
		gbc_ftfVitesseTOnde.gridx = 2;
		gbc_ftfVitesseTOnde.gridy = 3;
		add(getFtfVitesseOndeT(), gbc_ftfVitesseTOnde);

		GridBagConstraints gbc_lblVitesseTUnit = new GridBagConstraints();
		gbc_lblVitesseTUnit.anchor = GridBagConstraints.WEST;
		gbc_lblVitesseTUnit.insets = new Insets(10, 10, 5, 5);
		gbc_lblVitesseTUnit.fill = GridBagConstraints.VERTICAL;
		gbc_lblVitesseTUnit.gridx = 3;
		gbc_lblVitesseTUnit.gridy = 3;
		add(getLblVitesseTUnit(), gbc_lblVitesseTUnit);
		
		GridBagConstraints gbc_lblDensity = new GridBagConstraints();
		gbc_lblDensity.fill = GridBagConstraints.BOTH;
		gbc_lblDensity.insets = new Insets(10, 0, 5, 14);
		gbc_lblDensity.gridx = 1;
		gbc_lblDensity.gridy = 4;
		add(getLblDensity(), gbc_lblDensity);
		
		GridBagConstraints gbc_ftfDensity= new GridBagConstraints();
		gbc_ftfDensity.fill = GridBagConstraints.BOTH;
		gbc_ftfDensity.insets = new Insets(10, 0, 5, 5);
		gbc_ftfDensity.gridx = 2;
		gbc_ftfDensity.gridy = 4;
		add(getFtfDensity(), gbc_ftfDensity);
		
		GridBagConstraints gbc_lblDensityUnit = new GridBagConstraints();
		gbc_lblDensityUnit.anchor = GridBagConstraints.WEST;
		gbc_lblDensityUnit.insets = new Insets(10, 10, 5, 5);
		gbc_lblDensityUnit.gridx = 3;
		gbc_lblDensityUnit.gridy = 4;
		add(getLblDensityUnit(), gbc_lblDensityUnit);
		
		panel = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		// Spans columns 2 to 4 in the stretching last row; anchored SOUTHEAST with no fill, the
		// strip keeps its preferred size and sits in the bottom-right corner.
		gbc_panel.gridwidth = 3;
		gbc_panel.anchor = GridBagConstraints.SOUTHEAST;
		gbc_panel.gridx = 2;
		gbc_panel.gridy = 6;
		add(panel, gbc_panel);
		
		label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Material.LBL_MATERIAL));
		// TRAILING alignment right-aligns the caption so it sits against the buttons that follow
		// it in the strip.
		label.setHorizontalAlignment(SwingConstants.TRAILING);
		panel.add(label);
		
		panel.add(getBtnLoad());
		panel.add(getBtnSaveAs());
	}

	
	/**
	 * @return the btnLoad
	 */
	public JShapedButton getBtnLoad() {
		if (btnLoad==null) {
			// Icon button for loading a material; this class only creates it, and any click
			// handling is attached by whoever calls the getter.
			btnLoad = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
		}
		return btnLoad;
	}

	/**
	 * @return the ftfName
	 */
	public JFormattedTextField getFtfName() {
		if (ftfName==null) {
			ftfName = UiFactory.createStringTextField();
		}
		return ftfName;
	}

	/**
	 * @return the lblChoisissezUnMateriau
	 */
	public JLabel getLblChoisissezUnMateriau() {
		if (lblChoisissezUnMateriau==null) {
			lblChoisissezUnMateriau = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Material.LBL_MATERIAL_NAME));
			// Right-aligned so the label text ends next to the name field in the column to its
			// right; the other parameter labels do the same.
			lblChoisissezUnMateriau.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblChoisissezUnMateriau;
	}

	/**
	 * @return the lblVitesseL
	 */
	public JLabel getLblVitesseL() {
		if (lblVitesseL==null) {
			lblVitesseL = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Material.LBL_VELOCITY_L));
			lblVitesseL.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblVitesseL;
	}

	/**
	 * @return the lblVitesseT
	 */
	public JLabel getLblVitesseT() {
		if (lblVitesseT==null) {
			lblVitesseT = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Material.LBL_VELOCITY_T));
			lblVitesseT.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblVitesseT;
	}

	
	@Override
	public void initIHM() {
		// initComponents is private, so this override is the only way the grid gets built; each
		// call adds the children again and creates a new button strip and caption.
		initComponents();
	}

	/**
	 * @return the btnSaveAs
	 */
	public JButton getBtnSaveAs() {
		if (btnSaveAs==null) {
			btnSaveAs = UiButtonFactory.createImpactButtonIcon("save.png");			
		}
		return btnSaveAs;
	}

	/**
	 * @return the lblDensity
	 */
	public JLabel getLblDensity() {
		if (lblDensity==null) {
			lblDensity = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Material.LBL_DENSITY));
			lblDensity.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDensity;
	}

	/**
	 * @return the ftfDensity
	 */
	public NumberImpactTextField<Double> getFtfDensity() {
		if (ftfDensity==null) {
			ftfDensity = UiFactory.createDoubleTextField();
		}
		return ftfDensity;
	}

	/**
	 * @return the lblDensityUnit
	 */
	public JLabel getLblDensityUnit() {
		if (lblDensityUnit==null) {
			// Receives a metric unit (grams per cubic centimetre) and an imperial one (pounds per
			// cubic inch); which of the two is shown is left to ImpactUnitLabel.
			lblDensityUnit = new ImpactUnitLabel(EnumUnit.GRAMME_PER_CUBIC_CENTIMETER, EnumUnit.POUND_PER_CUBIC_INCH);
			lblDensityUnit.setForeground(UiColorFactory.LABEL_TITLE_1);
		}
		return lblDensityUnit;
	}

	/**
	 * @return the lblVitesseLUnit
	 */
	public JLabel getLblVitesseLUnit() {
		if (lblVitesseLUnit==null) {
			// The L and T speed rows each get their own ImpactSpeedUnitLabel, since a Swing
			// component can sit in only one place in a container.
			lblVitesseLUnit = new ImpactSpeedUnitLabel();
		}
		return lblVitesseLUnit;
	}

	/**
	 * @return the lblVitesseTUnit
	 */
	public JLabel getLblVitesseTUnit() {
		if (lblVitesseTUnit==null) {
			lblVitesseTUnit = new ImpactSpeedUnitLabel();
		}
		return lblVitesseTUnit;
	}
	
	public SaveFileFolderPopup getMaterialSaveFileFolderPopup() {
		// The popup is shared through the frame's UiImpact, so another caller may have left it in
		// another mode. Setting MATERIAL here, before returning it, makes every caller of this
		// method get the popup in material-save mode.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.MATERIAL);
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}
}
