/*
 * Lays out a calibration step screen as a Swing panel: an A-scan pane fills the left side, and a
 * right column stacks a configuration block with sections for transducer, wave type, detection
 * mode and channel selection, two depth inputs, and a measurement status with read-only velocity
 * fields. A bottom ribbon holds three action buttons and the upper-right band holds an
 * instructions button. Each widget is created lazily by its getter and cached in a field, and
 * initIHM places them all once after the base-class setup has run. Public getters expose the
 * widgets to outside code. The only state logic is setTransducerType, which shows or hides the
 * channel panel and fires a property change. The navigation hooks read their nodes from the
 * calibration-time node of the global context.
 */
package fr.pelnenia.impact.gui.prepverif.cale;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactSpeedUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.prepverif.piece.UiNavigationSpecimenSpeedParameters;
import fr.pelnenia.impact.gui.prepverif.sonde.SubERChannelPanel;
import fr.pelnenia.impact.gui.tools.ScanStepPanel;
import fr.pelnenia.impact.gui.tools.UiConfiguration;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints.EnumMeasureMode;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Step panel whose navigation side panel is a UiNavigationSpecimenSpeedParameters, the type that
 * buildPanelNavigation produces. The constructor only hands the title to ScanStepPanel, and the
 * widget tree is built later in initIHM.
 */
public class UiCalibrationTemps extends ScanStepPanel<UiNavigationSpecimenSpeedParameters>
{
	private static final long		serialVersionUID	= -8860918491241394771L;
	/**
	 * Each widget field below stays null until its getter first runs. The getter then builds and
	 * caches the widget, so layout code and outside callers get the same instance whichever of
	 * them calls first.
	 */
	private ScanLayeredPane			aScanLayeredPane;
	private JLabel					lblAperture;
	private JFormattedTextField		ftfNbElements;
	private SubERChannelPanel		subERChannelPanel;
	private NumberImpactTextField<Double>			txtD1;
	private NumberImpactTextField<Double>			txtD2;
	private JLabel					lblUnitD1;
	private JLabel					lblUnitD2;
	private JButton					btnMeasure;
	private UiConfiguration			uiConfiguration;
	private JButton		  			btnPercent;
	private JButton 				btnRAZ;
	private ImpactLabelMulti<EnumMeasureMode> 		lblMeasureStatus;
	private JLabel					lblVitesseMateriauL;
	private JLabel					lblVitesseMateriauT;
	private ImpactButtonGroup		ondesBG;
	private NumberImpactTextField<Double>		ftfVitesseL;
	private NumberImpactTextField<Double>		ftfVitesseT;
	private JLabel 					lblUnitVitesseL;
	private JLabel 					lblUnitVitesseT;
	private JShapedButton btnLoadTransducer;
	private JShapedButton            btnCurrentTransducer;
	private ImpactLabel				lblTranducerName;
	/**
	 * Created on demand by getUiChoixTraducteurPopUp and never placed in any layout of this panel.
	 */
	private UiChoixTraducteurTempsEx choixTraducteurPopUp;
	private JRadioButton			rdbtnLW;
	private JRadioButton			rdbtnSW;
	/**
	 * Null until setTransducerType first receives a non-null value. After that it can switch
	 * between PA and CONV but can never go back to null, because setTransducerType ignores null.
	 */
	private EnumTransducerType transducerType = null;
	private JLabel lblDetection;
	private JComboBox<EnumModeDetection> cbbDetection;

	/**
	 * Controls whether the emission/reception channel panel is visible: PA hides it and CONV shows
	 * it, as applied in setTransducerType.
	 */
	public enum EnumTransducerType
	{
		PA, CONV
	}

	/**
	 * Shared bundle used by several labels and by the detection combo renderer. Other widgets
	 * fetch the default bundle again through ResourceService each time.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Title text that the constructor passes to the base panel.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(
			ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_VELOCITY_CALIBRATION);

	private JLabel lblVelocityL;
	private JLabel lblVelocityT;

	private JButton btnInstructions;
	/**
	 * Built on the first call to getCalibrationTempsInstructions. Nothing in this class opens it.
	 */
	private UiPopUpCalibrationTempsInstructions instructionPopup;

	/**
	 * Create the panel.
	 */
	public UiCalibrationTemps()
	{
		// Only the title is set here. No child widget exists until initIHM runs, so the layout
		// getters of the base class are not touched during construction.
		super(localizedString);
	}

	/**
	 * Fills three regions in a fixed order: the upper-right button band, the bottom-left button
	 * band, then the central panel. Each step works on a container returned by an inherited
	 * getter.
	 */
	private void initComponents()
	{
		addBtnInstructions();

		fillButtonBand_BottomLeft();

		fillCentralPanel();

	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents()
	{
		// The navigation panel is the only lazily built part registered with the base class. It is
		// returned as a one-element array.
		return new ILazyPanel[] { getPanelNavigation() };
	}

	/**
	 * Builds the bottom ribbon with the 80 percent, reset and measure buttons and installs it as
	 * the only child of the bottom-left band's BorderLayout.
	 */
	private void fillButtonBand_BottomLeft()
	{
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));

		JPanel panel = UiPanelFactoryUtils.createImpactGradientRibbon();
		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
		GridBagLayout gbl_panel = new GridBagLayout();
		// There are five columns: 310, 254, an empty zero-width column 2, 245 and a zero-width end
		// column. Only column 3 has weight 1.0, so any width beyond 310+254+0+245 = 809 px goes to
		// the measure button's column, and the percent and reset buttons keep fixed positions.
		gbl_panel.columnWidths = new int[] { 310, 254, 0, 245, 0 };
		gbl_panel.rowHeights = new int[] { 10, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		GridBagConstraints gbc_btnPercent = new GridBagConstraints();
		gbc_btnPercent.insets = new Insets(0, 0, 0, 5);
		gbc_btnPercent.gridx = 0;
		gbc_btnPercent.gridy = 0;
		panel.add(getBtnPercent(), gbc_btnPercent);
		GridBagConstraints gbc_btnMeasure = new GridBagConstraints();
		// The WEST anchor keeps the measure button at the left edge of its stretching column
		// instead of centring it in the extra width.
		gbc_btnMeasure.anchor = GridBagConstraints.WEST;
		gbc_btnMeasure.gridx = 3;
		gbc_btnMeasure.gridy = 0;
		panel.add(getBtnMeasure(), gbc_btnMeasure);
		// The ribbon is attached to the band before the reset button is added. Swing accepts
		// children added after the container is attached, so the order does not affect the result.
		getButtonBand_BottomLeft().add(panel);
		GridBagConstraints gbc_btnRAZ = new GridBagConstraints();
		// Anchoring east with an 18 px right inset pushes the reset button against the right side
		// of the 254 px column, leaving a gap before the measure column.
		gbc_btnRAZ.anchor = GridBagConstraints.EAST;
		gbc_btnRAZ.insets = new Insets(0, 0, 0, 18);
		gbc_btnRAZ.gridx = 1;
		gbc_btnRAZ.gridy = 0;
		panel.add(getBtnReset(), gbc_btnRAZ);

	}

	/**
	 * Splits the central panel into the A-scan on the left and a settings column on the right.
	 */
	private void fillCentralPanel()
	{
		GridBagLayout centralGridBag = new GridBagLayout();
		// Column 1 gets a 300 px minimum. Column 0 has no minimum but receives all extra space
		// through the weightx of 1 set below.
		centralGridBag.columnWidths = new int[] { 0, 300 };
		getCentralPanel().setLayout(centralGridBag);
		getCentralPanel().setBorder(new EmptyBorder(1, 1, 1, 1));
		// One constraints object is reused for both cells. Any field not overwritten for the right
		// cell, such as gridy 0, carries over from the left cell.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		JPanel panelMeasureAndSigns = UiPanelFactoryUtils.createNonOpaquePanel();
		// A 1x1 grid stretches the single A-scan pane over the whole cell.
		panelMeasureAndSigns.setLayout(new GridLayout(1, 1, 0, 10));

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		// Weight 1 in both directions plus fill BOTH lets the A-scan take every pixel the right
		// column does not need.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		getCentralPanel().add(panelMeasureAndSigns, gridBagConstraints);
		// Adding Components
		panelMeasureAndSigns.add(getAScanLayeredPane());

		// Right panel
		JPanel rightPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		// Stacks the configuration block, a 5 px strut and the parameter sections from top to
		// bottom.
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Weight 0, horizontal fill and the NORTH anchor keep the column at its preferred height
		// and pinned to the top, 10 px to the right of the A-scan.
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		getCentralPanel().add(rightPanel, gridBagConstraints);

		// Casts the header's layout to GridBagLayout and changes it in place so that the third
		// column takes all extra width. The cast throws ClassCastException if that header uses any
		// other layout manager.
		GridBagLayout gbl_headerPanel = (GridBagLayout) getUiConfiguration().getHeaderPanel().getLayout();
		gbl_headerPanel.columnWeights = new double[] { 0, 0, 1 };
		gbl_headerPanel.columnWidths = new int[] { 0, 0, 0 };

		// On ajoute le composant au panel graphique droite
		GridBagLayout gbl_centralPanel = (GridBagLayout) getUiConfiguration().getContentPanel().getLayout();
		// The first content row gets at least 80 px and no share of extra height, so the
		// configuration block does not grow when the column is taller.
		gbl_centralPanel.rowWeights = new double[] { 0 };
		gbl_centralPanel.rowHeights = new int[] { 80 };

		rightPanel.add(getUiConfiguration());

		rightPanel.add(Box.createVerticalStrut(5));

		JPanel subBottomRightPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		subBottomRightPanel.setLayout(new BorderLayout());

		// The parameter, depth and measure sections fill the centre of a BorderLayout wrapper so
		// they stretch to the column width.
		JPanel specificPanel = intSubBottomRightPanel();

		subBottomRightPanel.add(specificPanel, BorderLayout.CENTER);
		rightPanel.add(subBottomRightPanel);
	}

	/**
	 * Returns a vertical box holding three GridBag sections: parameters, depth and measure. It
	 * places widgets obtained from the lazy getters, and Swing moves a component to its new parent
	 * whenever it is added again.
	 */
	private JPanel intSubBottomRightPanel()
	{
		// ---------------------------------------------------------------------------------------------------
		JPanel pnlDistTransducteur = null;
		pnlDistTransducteur = UiPanelFactoryUtils.createNonOpaquePanel();
		pnlDistTransducteur.setLayout(new BoxLayout(pnlDistTransducteur, BoxLayout.Y_AXIS));
		// ---------------------------------------------------------------------------------------------------
		JPanel paramétresPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		pnlDistTransducteur.add(paramétresPanel);
		GridBagLayout gbl_paramétresPanel = new GridBagLayout();
		// Column 0 has a 150 px minimum so the right-aligned row labels line up. Column 3 takes
		// the extra width.
		gbl_paramétresPanel.columnWidths = new int[] { 150, 0, 0, 0, 0, 0 };
		gbl_paramétresPanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_paramétresPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_paramétresPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		paramétresPanel.setLayout(gbl_paramétresPanel);

		ImpactLabel lblParamètresTitre = UiLabelFactory.createLabelTitre1Formulaire(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_PARAMETERS));
		GridBagConstraints gbc_lblParamètresTitre = new GridBagConstraints();
		gbc_lblParamètresTitre.anchor = GridBagConstraints.WEST;
		gbc_lblParamètresTitre.gridwidth = 2;
		gbc_lblParamètresTitre.insets = new Insets(0, 0, 5, 5);
		gbc_lblParamètresTitre.gridx = 0;
		gbc_lblParamètresTitre.gridy = 0;
		paramétresPanel.add(lblParamètresTitre, gbc_lblParamètresTitre);
		// Alignment only matters to the parent BoxLayout. Inside the GridBag the WEST anchor
		// decides the position.
		lblParamètresTitre.setAlignmentX(Component.CENTER_ALIGNMENT);

		ImpactLabel lblTransducer = UiLabelFactory.createLabelParametre(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_TRANSDUCER));
		GridBagConstraints gbc_lblTiP = new GridBagConstraints();
		gbc_lblTiP.anchor = GridBagConstraints.EAST;
		gbc_lblTiP.insets = new Insets(0, 0, 5, 5);
		gbc_lblTiP.gridx = 0;
		gbc_lblTiP.gridy = 1;
		paramétresPanel.add(lblTransducer, gbc_lblTiP);

		GridBagConstraints gbc_btnLoadTransducer = new GridBagConstraints();
		gbc_btnLoadTransducer.insets = new Insets(0, 0, 0, 2);
		gbc_btnLoadTransducer.gridx = 1;
		gbc_btnLoadTransducer.gridy = 1;
		// The load and current-transducer icon buttons sit side by side in columns 1 and 2 of the
		// transducer row.
		paramétresPanel.add(getBtnLoadTransducer(), gbc_btnLoadTransducer);

		GridBagConstraints gbc_btnCurrentTransducer = new GridBagConstraints();
		gbc_btnCurrentTransducer.insets = new Insets(0, 0, 0, 2);
		gbc_btnCurrentTransducer.gridx = 2;
		gbc_btnCurrentTransducer.gridy = 1;
		paramétresPanel.add(getBtnCurrentTransducer(), gbc_btnCurrentTransducer);

		GridBagConstraints gbc_lblNomTrancducteur = new GridBagConstraints();
		gbc_lblNomTrancducteur.gridwidth = 4;
		gbc_lblNomTrancducteur.anchor = GridBagConstraints.CENTER;
		gbc_lblNomTrancducteur.insets = new Insets(0, 0, 5, 5);
		gbc_lblNomTrancducteur.gridx = 0;
		gbc_lblNomTrancducteur.gridy = 2;
		// The transducer name spans columns 0 to 3 and is centred. Its width is capped at 200 px
		// in getLblTranducerName.
		paramétresPanel.add(getLblTranducerName(), gbc_lblNomTrancducteur);

		GridBagConstraints gbc_lblAperture = new GridBagConstraints();
		gbc_lblAperture.anchor = GridBagConstraints.EAST;
		gbc_lblAperture.insets = new Insets(5, 0, 0, 5);
		gbc_lblAperture.gridx = 0;
		gbc_lblAperture.gridy = 2;
		// The aperture label and the element-count field are added to row 2 but start hidden by
		// their getters, so by default only the transducer name shows there.
		paramétresPanel.add(getLblAperture(), gbc_lblAperture);

		GridBagConstraints gbc_ftfNbElements = new GridBagConstraints();
		gbc_ftfNbElements.gridwidth = 2;
		gbc_ftfNbElements.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfNbElements.insets = new Insets(5, 5, 0, 5);
		gbc_ftfNbElements.gridx = 1;
		gbc_ftfNbElements.gridy = 2;
		paramétresPanel.add(getFtfNbElements(), gbc_ftfNbElements);
		// Four columns sets the field's preferred width. The depth and velocity fields use the
		// same value.
		getFtfNbElements().setColumns(4);

		//// TYPE D'ONDE
		ImpactLabel lblTypeOnde = UiLabelFactory.createLabelParametre(new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_WAVE_TYPE));
		GridBagConstraints gbc_lblTypeOnde = new GridBagConstraints();
		gbc_lblTypeOnde.anchor = GridBagConstraints.EAST;
		gbc_lblTypeOnde.insets = new Insets(0, 0, 5, 5);
		gbc_lblTypeOnde.gridx = 0;
		gbc_lblTypeOnde.gridy = 3;
		paramétresPanel.add(lblTypeOnde, gbc_lblTypeOnde);

		GridBagConstraints gbc_rdbtnLW = new GridBagConstraints();
		gbc_rdbtnLW.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnLW.gridx = 1;
		gbc_rdbtnLW.gridy = 3;
		paramétresPanel.add(getRdbtnLW(), gbc_rdbtnLW);

		GridBagConstraints gbc_rdbtnSW = new GridBagConstraints();
		gbc_rdbtnSW.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnSW.gridx = 2;
		gbc_rdbtnSW.gridy = 3;
		paramétresPanel.add(getRdbtnSW(), gbc_rdbtnSW);

		// Ties each radio button to a wave-type key in the group: ONDE_L to the LW button and
		// ONDE_T to the SW button. This registration happens only here, so the buttons have no
		// group until the layout is built.
		getOndesBG().addButtonForKey(EnumTypeOnde.ONDE_L, getRdbtnLW());
		getOndesBG().addButtonForKey(EnumTypeOnde.ONDE_T, getRdbtnSW());

		{
			GridBagConstraints gbc_lblDetection = new GridBagConstraints();
			gbc_lblDetection.anchor = GridBagConstraints.EAST;
			gbc_lblDetection.insets = new Insets(0, 0, 5, 5);
			gbc_lblDetection.gridx = 0;
			gbc_lblDetection.gridy = 4;
			paramétresPanel.add(getLblDetection(), gbc_lblDetection);
		}
		{
			GridBagConstraints gbc_cbbDetection = new GridBagConstraints();
			gbc_cbbDetection.insets = new Insets(0, 0, 0, 5);
			gbc_cbbDetection.gridx = 1;
			gbc_cbbDetection.gridy = 4;
			gbc_cbbDetection.gridwidth = 2;
			gbc_cbbDetection.fill = GridBagConstraints.BOTH;
			// The detection combo spans and fills the two columns used by the radio buttons above
			// it.
			paramétresPanel.add(getCbbDetection(), gbc_cbbDetection);
		}

		{
			GridBagConstraints gbcERChannel = new GridBagConstraints();
			gbcERChannel.insets = new Insets(0, 0, 0, 5);
			gbcERChannel.anchor = GridBagConstraints.WEST;
			gbcERChannel.gridx = 0;
			gbcERChannel.gridy = 5;
			gbcERChannel.gridwidth = 4;
			// The channel panel takes its own row across four columns. setTransducerType shows or
			// hides it after layout.
			paramétresPanel.add(getSubERChannelPanel(), gbcERChannel);
		}

		// ---------------------------------------------------------------------------------------------------
		JPanel depthPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gbl_depthPanel = new GridBagLayout();
		gbl_depthPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_depthPanel.rowHeights = new int[] { 0, 0, 0 };
		// Weight 1.0 on columns 0, 4 and 8 shares spare width between the D1 label column, the D2
		// label column and the empty trailing column. This spreads the two depth groups across the
		// section.
		gbl_depthPanel.columnWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 };
		gbl_depthPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		depthPanel.setLayout(gbl_depthPanel);
		pnlDistTransducteur.add(depthPanel);

		ImpactLabel lblDepthTitre = UiLabelFactory
				.createLabelTitre1Formulaire(new LocalizedString(resourceBundle,
                        LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_DEPTH));
		GridBagConstraints gbc_lblDepthTitre = new GridBagConstraints();
		gbc_lblDepthTitre.anchor = GridBagConstraints.WEST;
		gbc_lblDepthTitre.gridwidth = 2;
		gbc_lblDepthTitre.insets = new Insets(0, 0, 5, 5);
		gbc_lblDepthTitre.fill = GridBagConstraints.VERTICAL;
		gbc_lblDepthTitre.gridx = 0;
		gbc_lblDepthTitre.gridy = 0;
		depthPanel.add(lblDepthTitre, gbc_lblDepthTitre);

		ImpactLabel lblD1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_D1));

		GridBagConstraints gridBagLblD1 = new GridBagConstraints();
		gridBagLblD1.insets = new Insets(0, 0, 0, 5);
		gridBagLblD1.gridx = 0;
		gridBagLblD1.gridy = 1;
		depthPanel.add(lblD1, gridBagLblD1);

		GridBagConstraints gridBagtxtD1 = new GridBagConstraints();
		gridBagtxtD1.insets = new Insets(0, 0, 0, 5);
		gridBagtxtD1.gridx = 1;
		gridBagtxtD1.gridy = 1;
		depthPanel.add(getTxtD1(), gridBagtxtD1);
		getTxtD1().setText("d1");
		getTxtD1().setColumns(4);

		GridBagConstraints gridBagLUnitD1 = new GridBagConstraints();
		gridBagLUnitD1.insets = new Insets(0, 0, 0, 5);
		gridBagLUnitD1.gridx = 2;
		gridBagLUnitD1.gridy = 1;
		depthPanel.add(getLblUnitD1(), gridBagLUnitD1);

		// D2 uses columns 4 to 6, mirroring D1's columns 0 to 2, so both groups share the same
		// label/field/unit pattern.
		ImpactLabel lblD2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_D2));

		GridBagConstraints gridBagLblD2 = new GridBagConstraints();
		gridBagLblD2.insets = new Insets(0, 0, 0, 5);
		gridBagLblD2.gridx = 4;
		gridBagLblD2.gridy = 1;
		depthPanel.add(lblD2, gridBagLblD2);

		GridBagConstraints gridBagtxtD2 = new GridBagConstraints();
		gridBagtxtD2.insets = new Insets(0, 0, 0, 5);
		gridBagtxtD2.gridx = 5;
		gridBagtxtD2.gridy = 1;
		depthPanel.add(getTxtD2(), gridBagtxtD2);
		getTxtD2().setColumns(4);

		GridBagConstraints gridBagLUnitD2 = new GridBagConstraints();
		gridBagLUnitD2.insets = new Insets(0, 0, 0, 5);
		gridBagLUnitD2.gridx = 6;
		gridBagLUnitD2.gridy = 1;
		depthPanel.add(getLblUnitD2(), gridBagLUnitD2);

		// ---------------------------------------------------------------------------------------------------
		JPanel measurePanel = UiPanelFactoryUtils.createNonOpaquePanel();
		GridBagLayout gridBagLayoutAcquisition = new GridBagLayout();
		// Column 2 has a 100 px minimum so the speed unit label keeps room. Column 4 absorbs the
		// extra width.
		gridBagLayoutAcquisition.columnWidths = new int[] { 41, 0, 100, 0, 0, 0, 0, 0 };
		gridBagLayoutAcquisition.rowHeights = new int[] { 14, 0, 0, 0 };
		gridBagLayoutAcquisition.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gridBagLayoutAcquisition.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		measurePanel.setLayout(gridBagLayoutAcquisition);
		pnlDistTransducteur.add(measurePanel);

		ImpactLabel lblAcquisitionTitle = UiLabelFactory
				.createLabelTitre1Formulaire(new LocalizedString(resourceBundle,
                        LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_MEASURE));
		GridBagConstraints gridBagAcquisitionTitle = new GridBagConstraints();
		gridBagAcquisitionTitle.insets = new Insets(0, 0, 5, 5);
		gridBagAcquisitionTitle.anchor = GridBagConstraints.WEST;
		gridBagAcquisitionTitle.gridx = 0;
		gridBagAcquisitionTitle.gridy = 0;
		measurePanel.add(lblAcquisitionTitle, gridBagAcquisitionTitle);

		GridBagConstraints gridBagCenterAcquisitionTitle = new GridBagConstraints();
		gridBagCenterAcquisitionTitle.anchor = GridBagConstraints.WEST;
		gridBagCenterAcquisitionTitle.gridwidth = 5;
		gridBagCenterAcquisitionTitle.insets = new Insets(0, 5, 5, 5);
		gridBagCenterAcquisitionTitle.gridx = 0;
		gridBagCenterAcquisitionTitle.gridy = 1;
		// The status label spans columns 0 to 4 of row 1 and shows the text and colour registered
		// for the current EnumMeasureMode.
		measurePanel.add(getLblMeasureStatus(), gridBagCenterAcquisitionTitle);

		/***** Velocity L ******/
		GridBagConstraints gridBagVitesseLongitudinal = new GridBagConstraints();
		gridBagVitesseLongitudinal.insets = new Insets(0, 0, 5, 5);
		gridBagVitesseLongitudinal.gridx = 0;
		gridBagVitesseLongitudinal.gridy = 2;
		measurePanel.add(getLblVelocityL(), gridBagVitesseLongitudinal);

		GridBagConstraints gridBagTxtVitesseLongitudinal = new GridBagConstraints();
		gridBagTxtVitesseLongitudinal.insets = new Insets(0, 0, 5, 5);
		gridBagTxtVitesseLongitudinal.gridx = 1;
		gridBagTxtVitesseLongitudinal.gridy = 2;
		// This field and its T counterpart are display-only, because their getters make them
		// non-editable.
		measurePanel.add(getFtfVitesseL(), gridBagTxtVitesseLongitudinal);
		getFtfVitesseL().setColumns(4);

		GridBagConstraints gridBagUnitVitesseLongitudinal = new GridBagConstraints();
		gridBagUnitVitesseLongitudinal.insets = new Insets(0, 0, 5, 5);
		gridBagUnitVitesseLongitudinal.anchor = GridBagConstraints.WEST;
		gridBagUnitVitesseLongitudinal.gridx = 2;
		gridBagUnitVitesseLongitudinal.gridy = 2;
		measurePanel.add(getLblUnitVitesseL(), gridBagUnitVitesseLongitudinal);

		// ----
		GridBagConstraints gbc_lblVitesseMateriauL = new GridBagConstraints();
		gbc_lblVitesseMateriauL.anchor = GridBagConstraints.EAST;
		gbc_lblVitesseMateriauL.insets = new Insets(0, 0, 5, 5);
		gbc_lblVitesseMateriauL.gridx = 3;
		gbc_lblVitesseMateriauL.gridy = 2;
		// The material-velocity label is right-aligned in column 3, after the unit label.
		measurePanel.add(getLblVitesseMateriauL(), gbc_lblVitesseMateriauL);
		/***********************/

		/***** Velocity T ******/
		GridBagConstraints gridBagLblVitesseTransversal = new GridBagConstraints();
		gridBagLblVitesseTransversal.insets = new Insets(0, 0, 0, 5);
		gridBagLblVitesseTransversal.gridx = 0;
		gridBagLblVitesseTransversal.gridy = 2;
		measurePanel.add(getLblVelocityT(), gridBagLblVitesseTransversal);

		GridBagConstraints gridBagTxtVitesseTransversal = new GridBagConstraints();
		gridBagTxtVitesseTransversal.insets = new Insets(0, 0, 0, 5);
		gridBagTxtVitesseTransversal.gridx = 1;
		gridBagTxtVitesseTransversal.gridy = 2;
		measurePanel.add(getFtfVitesseT(), gridBagTxtVitesseTransversal);
		getFtfVitesseT().setColumns(4);

		GridBagConstraints gridBagUnitVitesseTransversal = new GridBagConstraints();
		gridBagUnitVitesseTransversal.insets = new Insets(0, 0, 0, 5);
		gridBagUnitVitesseTransversal.anchor = GridBagConstraints.WEST;
		gridBagUnitVitesseTransversal.gridx = 2;
		gridBagUnitVitesseTransversal.gridy = 2;
		measurePanel.add(getLblUnitVitesseT(), gridBagUnitVitesseTransversal);

		GridBagConstraints gbc_lblVitesseMateriauT = new GridBagConstraints();
		gbc_lblVitesseMateriauT.anchor = GridBagConstraints.EAST;
		gbc_lblVitesseMateriauT.insets = new Insets(0, 0, 0, 5);
		gbc_lblVitesseMateriauT.gridx = 3;
		gbc_lblVitesseMateriauT.gridy = 2;
		measurePanel.add(getLblVitesseMateriauT(), gbc_lblVitesseMateriauT);
		/************************/

		return pnlDistTransducteur;
	}

	/**
	 * The radio button is created on first use and joins the wave-type group only when
	 * intSubBottomRightPanel registers it.
	 */
	public JRadioButton getRdbtnSW() {
		if (rdbtnSW == null) {
			rdbtnSW = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.SW));
		}
		return rdbtnSW;
	}
	public JRadioButton getRdbtnLW() {
		if (rdbtnLW == null) {
			rdbtnLW = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LW));
		}
		return rdbtnLW;
	}

	/**
	 * The channel panel is shared by the layout, by setTransducerType and by every channel
	 * delegate getter below, whichever of them runs first.
	 */
	public SubERChannelPanel getSubERChannelPanel()
	{
		if(subERChannelPanel == null)
		{
			subERChannelPanel = new SubERChannelPanel();

			// A fixed preferred size of 450 by 100 px gives the vertical box a stable height for
			// this row.
			subERChannelPanel.setPreferredSize(new Dimension(450, 100));
		}

		return subERChannelPanel;
	}

	@Override
	public void initIHM()
	{
		// Base-class setup runs before this panel fills the inherited button bands and central
		// panel.
		super.initIHM();
		this.initComponents();
	}

	/**
	 * Bottom-ribbon buttons are created on first use. Their actions are not wired in this class.
	 */
	public JButton getBtnPercent() {
		if (btnPercent == null) {
			btnPercent = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_80_PERCENT));
		}
		return btnPercent;
	}
	public JButton getBtnReset() {
		if (btnRAZ == null) {
			btnRAZ = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_RESET));
		}
		return btnRAZ;
	}
	public JButton getBtnMeasure() {
		if (btnMeasure == null) {
			btnMeasure = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_MEASURE));
		}
		return btnMeasure;
	}

	/**
	 * Both editor panes belong to the configuration block, so asking for either one creates that
	 * block if it does not exist yet.
	 */
	public JEditorPane getEditorPaneEmission()
	{
		return getUiConfiguration().getPanelLeftConfiguration();
	}
	public JEditorPane getEditorPaneTranslator()
	{
		return getUiConfiguration().getPanelRightInformation();
	}

	/**
	 * Private: outside code reaches the configuration block only through the two editor-pane
	 * getters.
	 */
	private UiConfiguration getUiConfiguration()
	{
		if(uiConfiguration == null)
		{
			uiConfiguration = UiPanelFactory.createUiConfiguration();
		}


		return uiConfiguration;
	}

	private JLabel getLblAperture()
	{
		if(lblAperture == null)
		{
			lblAperture = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_APERTURE));
			// Hidden when created, and nothing in this class makes it visible.
			lblAperture.setVisible(false);
		}
		return lblAperture;
	}

	public JFormattedTextField getFtfNbElements()
	{
		if(ftfNbElements == null)
		{
			// Integer-only field, hidden when created like the aperture label beside it.
			ftfNbElements = UiFactory.createIntegerTextField();
			ftfNbElements.setVisible(false);
		}
		return ftfNbElements;
	}

	public NumberImpactTextField<Double> getTxtD1()
	{
		if (txtD1 == null)
		{
			// Double-valued depth field. D2 is built the same way.
			txtD1 = UiFactory.createDoubleTextField();
		}
		return txtD1;
	}

	public NumberImpactTextField<Double> getTxtD2()
	{
		if (txtD2 == null)
		{
			txtD2 = UiFactory.createDoubleTextField();
		}
		return txtD2;
	}

	public JLabel getLblVelocityL()
	{
		if(lblVelocityL == null)
		{
			lblVelocityL = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_LW_VELOCITY));
		}

		return lblVelocityL;
	}

	public NumberImpactTextField<Double> getFtfVitesseL()
	{
		if(ftfVitesseL == null)
		{
			ftfVitesseL = UiFactory.createDoubleTextField();
			// setEditable(false) blocks typing but still lets code set the value, so the field
			// only displays a result.
			ftfVitesseL.setEditable(false);

		}

		return ftfVitesseL;
	}

	public JLabel getLblVelocityT()
	{
		if(lblVelocityT == null)
		{
			lblVelocityT = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_SW_VELOCITY));
		}

		return lblVelocityT;
	}

	public NumberImpactTextField<Double> getFtfVitesseT()
	{
		if(ftfVitesseT == null)
		{
			ftfVitesseT = UiFactory.createDoubleTextField();
			ftfVitesseT.setEditable(false);
		}

		return ftfVitesseT;
	}

	public ScanLayeredPane getAScanLayeredPane()
	{
		if(aScanLayeredPane == null)
		{
			// The factory builds the A-scan pane without its button bar. It is the only child of
			// the left cell.
			aScanLayeredPane = UiPanelFactory.createEmptyScanPaneWithoutButton();
		}

		return aScanLayeredPane;
	}

	public JLabel getLblVitesseMateriauL()
	{
		if(lblVitesseMateriauL == null)
		{
			lblVitesseMateriauL = UiLabelFactory.createUnlocalizedLabelData("");
			// Starts with empty text in light grey, and any text assigned later keeps that colour.
			lblVitesseMateriauL.setForeground(Color.LIGHT_GRAY);
		}

		return lblVitesseMateriauL;
	}

	public JLabel getLblVitesseMateriauT()
	{
		if(lblVitesseMateriauT == null)
		{
			lblVitesseMateriauT = UiLabelFactory.createUnlocalizedLabelData("");
			lblVitesseMateriauT.setForeground(Color.LIGHT_GRAY);
		}

		return lblVitesseMateriauT;
	}

	public ImpactButtonGroup getOndesBG()
	{
		if(ondesBG == null)
		{
			// Empty until intSubBottomRightPanel adds the two wave-type radio buttons under their
			// keys.
			ondesBG = UiFactory.createImpactButtonGroup();
		}

		return ondesBG;
	}

	public ImpactLabelMulti<EnumMeasureMode> getLblMeasureStatus()
	{
		if(lblMeasureStatus == null)
		{
			// Registers text and colour for four measure modes: the two selection prompts in
			// black, success in Color.GREEN.darker() and failure in red. A mode without an entry
			// here has no text registered.
			lblMeasureStatus = UiLabelFactory.createLabelMulti(EnumMeasureMode.class);
			lblMeasureStatus.addValue(EnumMeasureMode.SelectOneOrManyEcho, new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_SELECT_ECHO), Color.BLACK);
			lblMeasureStatus.addValue(EnumMeasureMode.SelectSecondEcho, new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_SELECT_SECOND_ECHO), Color.BLACK);
			lblMeasureStatus.addValue(EnumMeasureMode.MeasureDone, new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_MEASURE_SUCCESSFUL),
                    Color.GREEN.darker());
			lblMeasureStatus.addValue(EnumMeasureMode.MeasureFailed, new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_MEASURE_FAILED),
                    Color.RED);
		}
		return lblMeasureStatus;
	}

	public JLabel getLblTranducerName()
	{
		if(lblTranducerName == null)
		{
			lblTranducerName = UiLabelFactory.createUnlocalizedLabelParametre("");
			// Caps the label at 200 px so a long transducer name does not widen the settings
			// column.
			lblTranducerName.setMaxTextWidth(200);
		}
		return lblTranducerName;
	}

	public JShapedButton getBtnCurrentTransducer() {
		if (btnCurrentTransducer == null) {
			// Icon-only button with no text, built from the named image resource with the
			// ImpactButtonShape outline.
			btnCurrentTransducer = UiButtonFactory.createImpactButtonIcon(null, "RAZ.png", null, false, false,
                    ImpactButtonShape.class);
		}
		return btnCurrentTransducer;
	}
	public JShapedButton getBtnLoadTransducer() {
		if (btnLoadTransducer == null) {
			btnLoadTransducer = UiButtonFactory.createImpactButtonIcon(null, "libraryFolder.png", null, false, false,
                    ImpactButtonShape.class);
		}
		return btnLoadTransducer;
	}

	public UiChoixTraducteurTempsEx getUiChoixTraducteurPopUp()
	{
		if(this.choixTraducteurPopUp == null)
		{
			// Built through UiFactory.createUiEx from the class token, and cached after the first
			// call.
			this.choixTraducteurPopUp= UiFactory.createUiEx(UiChoixTraducteurTempsEx.class);
		}
		return this.choixTraducteurPopUp;
	}

	/**
	 * Only a non-null value that differs from the current one has any effect. For example, with
	 * the current type null, passing CONV shows the channel panel, fires the event with old null
	 * and new CONV, then stores CONV. Passing CONV again, or null, does nothing and fires nothing.
	 */
	public void setTransducerType(final EnumTransducerType transducerType)
	{
		if(this.transducerType != transducerType && transducerType != null)
		{
			switch(transducerType)
			{
				case PA:
					getSubERChannelPanel().setVisible(false);
					break;
				case CONV:
					getSubERChannelPanel().setVisible(true);
					break;
				default:
					// Reached only if a constant is added to EnumTransducerType without a matching
					// case here.
					throw new UnsupportedOperationException();
			}

			// Fired before the field is updated, so a listener that calls getTransducerType during
			// the event still sees the previous value. The event itself carries the new value.
			firePropertyChange("transducerType", this.transducerType, transducerType);

			this.transducerType = transducerType;
		}
	}

	public EnumTransducerType getTransducerType()
	{
		// Returns null until setTransducerType has accepted a value.
		return transducerType;
	}

	@Override
	public INavigationParameterNodes getNavigationParametersNode()
	{
		// Walks from the global context to the calibration-time node. A null link anywhere in that
		// chain throws NullPointerException.
		return getGlobalContext().getImpactNode().getPrepVerifNode().getCalibrationTempsNode();
	}

	@Override
	public TransducerNode getTransducerNode()
	{
		// The transducer node is the child of the same calibration-time node returned by
		// getNavigationParametersNode.
		return getGlobalContext().getImpactNode().getPrepVerifNode().getCalibrationTempsNode().getTransducerNode();
	}

	@Override
	public UiNavigationSpecimenSpeedParameters buildPanelNavigation(final UiNavigationDefaultContext context)
	{
		// The context argument is not used. Each call creates a new navigation panel.
		return UiFactory.createUiNavigationSpecimenSpeedParameters();
	}

	public JLabel getLblUnitD1()
	{
		if(lblUnitD1 == null)
		{
			// Distance unit labels sit next to the D1 and D2 fields.
			lblUnitD1 = new ImpactDistanceUnitLabel();
		}
		return lblUnitD1;
	}

	public JLabel getLblUnitD2()
	{
		if(lblUnitD2 == null)
		{
			lblUnitD2 = new ImpactDistanceUnitLabel();
		}
		return lblUnitD2;
	}

	public JLabel getLblUnitVitesseL()
	{
		if(lblUnitVitesseL == null)
		{
			// Speed unit labels sit next to the two velocity fields.
			lblUnitVitesseL = new ImpactSpeedUnitLabel();
		}

		return lblUnitVitesseL;
	}

	public JLabel getLblUnitVitesseT()
	{
		if(lblUnitVitesseT == null)
		{
			lblUnitVitesseT = new ImpactSpeedUnitLabel();
		}

		return lblUnitVitesseT;
	}

	/**
	 * Each delegate below goes through getSubERChannelPanel, so it creates the channel panel if
	 * the layout has not been built yet and returns the same widgets that panel shows.
	 */
	public EnumImpactComboBox<EnumConnector> getConnectorSelector()
	{
		return getSubERChannelPanel().getConnectorSelector();
	}

	public JPanel getConnectorPanel()
	{
		return getSubERChannelPanel().getConnectorPanel();
	}

	/**
	 * The final delegates cannot be overridden, so subclasses always get the channel panel's own
	 * groups, fields and containers.
	 */
	public final ImpactButtonGroup getChannelEmissionRdBtnGroup()
	{
		return getSubERChannelPanel().getChannelEmissionRdBtnGroup();
	}

	public final ImpactButtonGroup getChannelReceptionRdBtnGroup()
	{
		return getSubERChannelPanel().getChannelReceptionRdBtnGroup();
	}

	public final NumberImpactTextField<Integer> getFtfEmissionChannel()
	{
		return getSubERChannelPanel().getFtfEmissionChannel();
	}

	public final NumberImpactTextField<Integer> getFtfReceptionChannel()
	{
		return getSubERChannelPanel().getFtfReceptionChannel();
	}

	public final JPanel getChannelRContainer()
	{
		return getSubERChannelPanel().getChannelRContainer();
	}

	public final JPanel getChannelEContainer()
	{
		return getSubERChannelPanel().getChannelEContainer();
	}

	public JButton getBtnInstructions()
	{
		if(this.btnInstructions == null)
		{
			// The button text comes from a resource key in the gates settings section.
			this.btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
		}

		return this.btnInstructions;
	}

	/**
	 * Puts the instructions button in a horizontal box and right-aligns it in the upper-right
	 * band.
	 */
	private void addBtnInstructions()
	{
		JPanel panelTmp = UiPanelFactoryUtils.createNonOpaquePanel();
		panelTmp.setLayout(new BoxLayout(panelTmp, BoxLayout.X_AXIS));
		panelTmp.add(getBtnInstructions());
		getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
		// FlowLayout ignores the BorderLayout.EAST constraint. The right alignment comes from
		// FlowLayout.RIGHT set above, with a 4 px top border.
		getButtonBand_UpperRight().add(panelTmp, BorderLayout.EAST);

		getBtnInstructions().setVerticalAlignment(SwingConstants.CENTER);
	}

	public JLabel getLblDetection()
	{
		if(lblDetection == null)
		{
			// A bold label with trailing alignment that reuses the detection text key from the
			// gate settings.
			lblDetection = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_DETECTION));
			lblDetection.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDetection;
	}

	public JComboBox<EnumModeDetection> getCbbDetection()
	{
		if(cbbDetection == null)
		{
			cbbDetection = UiFactory.createComboBox();
			// Offers exactly three detection modes, in this display order. The first one is
			// selected by default when the model is set.
			cbbDetection.setModel(new DefaultComboBoxModel<EnumModeDetection>(
					new EnumModeDetection[] { EnumModeDetection.PIC_MAX, EnumModeDetection.PREMIER_FRONT, EnumModeDetection.PREMIER_PIC }));
			// The renderer uses the shared bundle to display each enum constant as localized text.
			cbbDetection.setRenderer(new EnumListCellRenderer<EnumModeDetection>(resourceBundle));
		}
		return cbbDetection;
	}

	/**
	 * The popup is created on first call and cached, so repeated calls reuse one instance.
	 */
	public UiPopUpCalibrationTempsInstructions getCalibrationTempsInstructions()
	{
		if(instructionPopup == null)
		{
			instructionPopup = new UiPopUpCalibrationTempsInstructions();
		}
		return instructionPopup;
	}

	/**
	 * This is a non-static inner class, so each popup holds a reference to its enclosing panel and
	 * can only be created through an instance, as getCalibrationTempsInstructions does.
	 */
	public class UiPopUpCalibrationTempsInstructions extends UiPopUpInstructions
	{
		public UiPopUpCalibrationTempsInstructions()
		{
			super();

			// Passes the resource reference path for this step's instructions to the base popup.
			setReference("calibration/calibtemps/calib_temps_instructions");
		}
	}
}
