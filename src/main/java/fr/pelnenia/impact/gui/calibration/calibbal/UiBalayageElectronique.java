/*
 * Builds a Swing settings panel for an electronic scan. It holds a wave-type choice, a definition
 * block of numeric fields (aperture, angle, first and last element, step, shot count) and a probe
 * block with index offset and orientation, followed by a focalisation status message. Each
 * component is created lazily by its getter on first call and then reused. initComponents calls
 * these getters in row order to place the components on one ImpactMatrixPanel grid. Public getters
 * hand the same instances to outside code for reading values or attaching behaviour. The
 * constructor builds nothing; the layout exists only after initIHM has run.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Every field stays null until its getter runs, so code inside this class should go through the
 * getters rather than read the fields directly.
 */
public class UiBalayageElectronique extends APanel
{
	private static final long serialVersionUID = -5603643683624289217L;

	/**
	 * Card keys for the orientation editor: EDITION shows the free numeric text field and
	 * SELECTION shows the combo box of preset values.
	 */
	public enum EnumEditionMode
	{
		EDITION, SELECTION
	}

	/**
	 * Shared bundle used by the status messages and the inspection-face button; the other labels
	 * fetch the same ResourceService default bundle at creation time.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Fixed 80 by 40 size for the orientation combo box; its width also sizes the two field
	 * columns of the grid.
	 */
	private static final Dimension FIELD_DIMENSION = new Dimension(80, 40);
	/**
	 * Width every parameter label is pinned to by setLabelSize, so labels in the same column line
	 * up whatever their text length.
	 */
	private static final int LABEL_WIDTH = 95;
	private static final int INTERSPACE = 10;

	// Type onde //
	private JLabel lblTypeOnde;
	/**
	 * Maps EnumTypeOnde keys to the two radio buttons. It is built only when getBgTypeOnde is
	 * first called; initComponents adds the radio buttons without creating the group.
	 */
	private ImpactButtonGroup bgTypeOnde;
	private JRadioButton rdbOndeL;
	private JRadioButton rdbOndeT;

	// Sonde //
	private JLabel lblAxis;
	private ImpactLabel lblOffset;
	private NumberImpactTextField<Double> ftfOffset;
	private ImpactUnitLabel lblOffsetUnit;
	private JLabel lblOrientation;
	/**
	 * Holds both orientation editors in one grid cell, so switching the card changes the editor
	 * without touching the layout.
	 */
	private CardPanel<EnumEditionMode> cplOrientation;
	private NumberImpactTextField<Double> ftfOrientation;
	private ImpactComboBox<Double> cbxOrientation;
	private JLabel lblOrientationUnit;

	// Définition //
	private JLabel lblDefinition;
	private JLabel lblOuverture;
	private NumberImpactTextField<Double> ftfOuverture;
	private JLabel lblOuvertureUnit;
	private JLabel lblAngle;
	private NumberImpactTextField<Double> ftfAngle;
	private JLabel lblAngleUnit;
	private JLabel lbl1erElement;
	private NumberImpactTextField<Double> ftf1erElement;
	private JLabel lblDernierElement;
	private NumberImpactTextField<Double> ftfDernierElement;
	private JLabel lblPas;
	private NumberImpactTextField<Double> ftfPas;
	private JLabel lblPasUnit;
	private JLabel lblNbTir;
	private NumberImpactTextField<Integer> ftfNbTir;
	/**
	 * Status label whose text and colour are chosen by a FocalisationStatus value, with one entry
	 * registered per status in getLblOptionsMsg.
	 */
	private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;
	/**
	 * Outer holder for the message row; the wrapper built by getMessagePanel is placed inside it.
	 */
	private JPanel pnlMessage;

	private JShapedButton btnChooseInspectionFace;

	// Constructeur //
	public UiBalayageElectronique()
	{
		// Creates no components; the grid is built only when initIHM is called.
		super();
	}

	@Override
	public void initIHM()
	{
		// All layout work is delegated here; components already created through the getters before
		// this call are reused, not recreated.
		initComponents();
	}

	private void initComponents()
	{
		setOpaque(false);
		setBorder(new EmptyBorder(15, 15, 15, 15));

		// One size entry per grid column, seven in all. Columns 1 and 4 hold the input fields and
		// take FIELD_DIMENSION's width of 80; the weights of 1.0 fall on columns 0, 3 and 6.
		final int[] intSizes = new int[] {0, (int) FIELD_DIMENSION.getWidth(), 0, 0, (int) FIELD_DIMENSION.getWidth(), 0, 1};
		final double[] doubleSizes = new double[] {1.0, 0, 0, 1.0, 0, 0, 1.0};

		final int[] intPads = new int[] {0, 0,0,0,0,0, 0, 0, 0, 0, 0};
		final double[] doublePads = new double[] {0.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		final ImpactMatrixPanel panel = new ImpactMatrixPanel(true, intSizes, intPads, doubleSizes, doublePads);

		// Row 0 puts the wave-type heading in column 0, the two radios across columns 1 and 2, and
		// the inspection-face button across columns 3 to 5, anchored east.
		panel.addComponent(getLblTypeOnde(), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		final JPanel radioPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		radioPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		radioPanel.add(getRdbOndeL());
		radioPanel.add(getRdbOndeT());
		// The radios share a centred FlowLayout sub-panel so that they take one grid cell
		// together.
		panel.addComponent(radioPanel, 1, 0, 2, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getBtnChooseInspectionFace(), 3, 0, 3, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL);

		// Separator across all six used columns on row 1, between the wave-type row and the
		// definition block.
		panel.addHSeparator(0, 1, 6);

		// Définition //
		panel.addComponent(getLblDefinition(), 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Rows 3 to 5 each pair a label, field and unit in columns 0 to 2 with a second trio in
		// columns 3 to 5. Row 4 has no unit labels, and row 5 leaves column 5 empty.
		panel.addComponent(getLblOuverture(), 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtfOuverture(), 1, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblOuvertureUnit(), 2, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getLblAngle(), 3, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtfAngle(), 4, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblAngleUnit(), 5, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);


		panel.addComponent(getLbl1erElement(), 0, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtf1erElement(), 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblDernierElement(), 3, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtfDernierElement(), 4, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);


		panel.addComponent(getLblPas(), 0, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtfPas(), 1, 5, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblPasUnit(), 2, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getLblNbTir(), 3, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtfNbTir(), 4, 5, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

		panel.addHSeparator(0, 6, 6);

		// Row 7 holds the probe heading and row 8 its offset and orientation fields, below the
		// separator on row 6.
		panel.addComponent(getLblAxis(), 0, 7, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);


		panel.addComponent(getLblOffset(), 0, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getFtfOffset(), 1, 8, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblOffsetUnit(), 2, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getLblOrientation(), 3, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		// Column 4 receives the card panel rather than a single field, so either orientation
		// editor appears in the same place.
		panel.addComponent(getCplOrientation(), 4, 8, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblOrientationUnit(), 5, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		// Message row 9 spans six columns under all the fields.
		panel.addComponent(getPnlMessage(), 0, 9, 6, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH);
		// getMessagePanel creates a new wrapper on every call, so the status label ends up inside
		// pnlMessage only through this line.
		getPnlMessage().add(getMessagePanel());
		// The grid becomes this panel's child; each initComponents run creates a new grid and adds
		// it here.
		add(panel);
	}

	// Type onde //
	private JLabel getLblTypeOnde()
	{
		if (lblTypeOnde == null)
		{
			// Section headings are bold and left-aligned, while plain parameter labels use the
			// right-aligned default of setLabelSize.
			lblTypeOnde = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE));
			setLabelSize(lblTypeOnde, SwingConstants.LEFT);
		}
		return lblTypeOnde;
	}

	public ImpactButtonGroup getBgTypeOnde()
	{
		if (bgTypeOnde == null)
		{
			bgTypeOnde = UiFactory.createImpactButtonGroup();
			// ONDE_L is bound to the first radio and ONDE_T to the second; selection by key goes
			// through these bindings.
			bgTypeOnde.addButtonForKey(EnumTypeOnde.ONDE_L, getRdbOndeL());
			bgTypeOnde.addButtonForKey(EnumTypeOnde.ONDE_T, getRdbOndeT());
		}
		return bgTypeOnde;
	}

	private JRadioButton getRdbOndeL()
	{
		if (rdbOndeL == null)
		{
			// Radio for the longitudinal wave choice, shown with the LW resource text.
			rdbOndeL = UiButtonFactory.createRadioButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.RDB_LW));
		}
		return rdbOndeL;
	}

	public JRadioButton getRdbOndeT()
	{
		if (rdbOndeT == null)
		{
			// Radio for the shear wave choice, shown with the SW resource text.
			rdbOndeT = UiButtonFactory.createRadioButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.RDB_SW));
		}
		return rdbOndeT;
	}


	private JLabel getLblAxis()
	{
		if (lblAxis == null)
		{
			lblAxis = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PROBE));
			setLabelSize(lblAxis, SwingConstants.LEFT);
		}
		return lblAxis;
	}

	public ImpactLabel getLblOffset()
	{
		if (lblOffset == null)
		{
			// Index offset label, kept as an ImpactLabel so callers get that type rather than a
			// plain JLabel.
			lblOffset = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET));
			setLabelSize(lblOffset);
		}
		return lblOffset;
	}

	public NumberImpactTextField<Double> getFtfOffset()
	{
		if (ftfOffset == null)
		{
			ftfOffset = UiFactory.createDoubleTextField();
		}
		return ftfOffset;
	}

	public JLabel getLblOffsetUnit()
	{
		if (lblOffsetUnit == null)
		{
			// Distance unit label; it is stored in the ImpactUnitLabel field but returned as a
			// JLabel.
			lblOffsetUnit = new ImpactDistanceUnitLabel();
		}
		return lblOffsetUnit;
	}

	public JLabel getLblOrientation()
	{
		if (lblOrientation == null)
		{
			lblOrientation = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION));
			setLabelSize(lblOrientation);
		}
		return lblOrientation;
	}

	public CardPanel<EnumEditionMode> getCplOrientation()
	{
		if (cplOrientation == null)
		{
			// EDITION is added first, then SELECTION, each under its enum key.
			cplOrientation = new CardPanel<>();
			cplOrientation.add(getFtfOrientation(), EnumEditionMode.EDITION);
			cplOrientation.add(getCbxOrientation(), EnumEditionMode.SELECTION);
		}
		return cplOrientation;

	}

	public NumberImpactTextField<Double> getFtfOrientation()
	{
		if (ftfOrientation == null)
		{
			ftfOrientation = UiFactory.createDoubleTextField();
		}
		return ftfOrientation;
	}

	public JComboBox<Double> getCbxOrientation()
	{
		if (cbxOrientation == null)
		{
			// The combo box is pinned to FIELD_DIMENSION through its preferred, minimum, maximum
			// and current size, matching the text fields in the same column.
			cbxOrientation = new NumberImpactComboBox<>();
			cbxOrientation.setPreferredSize(FIELD_DIMENSION);
			cbxOrientation.setMaximumSize(FIELD_DIMENSION);
			cbxOrientation.setMinimumSize(FIELD_DIMENSION);
			cbxOrientation.setSize(FIELD_DIMENSION);
		}
		return cbxOrientation;
	}

	public JLabel getLblOrientationUnit()
	{
		if (lblOrientationUnit == null)
		{
			// Orientation is shown in degrees, like the angle field.
			lblOrientationUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblOrientationUnit;
	}

	private JLabel getLblDefinition()
	{
		if (lblDefinition == null)
		{
			lblDefinition = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_DEFINITION));
			setLabelSize(lblDefinition, SwingConstants.LEFT);
		}
		return lblDefinition;
	}

	private JLabel getLblOuverture()
	{
		if (lblOuverture == null)
		{
			lblOuverture = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_APERTURE));
			setLabelSize(lblOuverture);
		}
		return lblOuverture;
	}

	public NumberImpactTextField<Double> getFtfOuverture()
	{
		if (ftfOuverture == null)
		{
			ftfOuverture = UiFactory.createDoubleTextField();
		}
		return ftfOuverture;
	}

	private JLabel getLblOuvertureUnit()
	{
		if (lblOuvertureUnit == null)
		{
			// Aperture is expressed in elements, the same unit as the step.
			lblOuvertureUnit = UnitStringUtilities.createLabelClassicElmtsUnit();
		}
		return lblOuvertureUnit;
	}

	private JLabel getLblAngle()
	{
		if (lblAngle == null)
		{
			lblAngle = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_ANGLE));
			setLabelSize(lblAngle);
		}
		return lblAngle;
	}

	public NumberImpactTextField<Double> getFtfAngle()
	{
		if (ftfAngle == null)
		{
			// Angle value as a Double, shown with the degree unit label in column 5.
			ftfAngle = UiFactory.createDoubleTextField();
		}
		return ftfAngle;
	}

	private JLabel getLblAngleUnit()
	{
		if (lblAngleUnit == null)
		{
			lblAngleUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblAngleUnit;
	}

	private JLabel getLbl1erElement()
	{
		if (lbl1erElement == null)
		{
			lbl1erElement = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FIRST_ELEMENT));
			setLabelSize(lbl1erElement);
		}
		return lbl1erElement;
	}

	public NumberImpactTextField<Double> getFtf1erElement()
	{
		if (ftf1erElement == null)
		{
			// First element and last element fields both hold Double values and share row 4
			// without unit labels.
			ftf1erElement = UiFactory.createDoubleTextField();
		}
		return ftf1erElement;
	}

	private JLabel getLblDernierElement()
	{
		if (lblDernierElement == null)
		{
			lblDernierElement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_LAST_ELEMENT));
			setLabelSize(lblDernierElement);
		}
		return lblDernierElement;
	}

	public NumberImpactTextField<Double> getFtfDernierElement()
	{
		if (ftfDernierElement == null)
		{
			ftfDernierElement = UiFactory.createDoubleTextField();
		}
		return ftfDernierElement;
	}

	private JLabel getLblPas()
	{
		if (lblPas == null)
		{
			lblPas = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_STEP));
			setLabelSize(lblPas);
		}
		return lblPas;
	}

	public NumberImpactTextField<Double> getFtfPas()
	{
		if (ftfPas == null)
		{
			ftfPas = UiFactory.createDoubleTextField();
		}
		return ftfPas;
	}

	private JLabel getLblPasUnit()
	{
		if (lblPasUnit == null)
		{
			// Step uses the elements unit label, like the aperture.
			lblPasUnit = UnitStringUtilities.createLabelClassicElmtsUnit();
		}
		return lblPasUnit;
	}

	private JLabel getLblNbTir()
	{
		if (lblNbTir == null)
		{
			lblNbTir = UiLabelFactory
					.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_SHOT_NUMBER));
			setLabelSize(lblNbTir);
		}
		return lblNbTir;
	}

	public NumberImpactTextField<Integer> getFtfNbTir()
	{
		if (ftfNbTir == null)
		{
			// Shot count is the only integer field; every other numeric field of the panel holds a
			// Double.
			ftfNbTir = UiFactory.createIntegerTextField();
		}
		return ftfNbTir;
	}

	public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg()
	{
		if (lblOptionsMsg == null)
		{
			// Each status is registered with its text and colour. INPROGRESS takes the theme's
			// to-do gradient colour, FAIL and FAIL_SWEEP are red and VALID is dark grey.
			lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);
			lblOptionsMsg.addValue(FocalisationStatus.INPROGRESS,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_IN_PROGRESS),
					UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
			lblOptionsMsg.addValue(FocalisationStatus.FAIL,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED),
					Color.RED);
			lblOptionsMsg.addValue(FocalisationStatus.FAIL_SWEEP, 
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED_SWEEP), 
					Color.RED);
			lblOptionsMsg.addValue(FocalisationStatus.VALID,
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_SUCCESSFUL),
					Color.DARK_GRAY);
		}
		return lblOptionsMsg;
	}

	private JPanel getMessagePanel()
	{
		// A non-opaque box panel with a 200 by 20 minimum lays the status label along the X axis.
		final JPanel boxPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.X_AXIS));
		boxPanel.setMinimumSize(new Dimension(200,20));
		boxPanel.add(getLblOptionsMsg());
		final JPanel gridPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		// The one-cell GridLayout makes the box panel fill the whole wrapper. The 20 pixel gaps
		// only apply between cells, so with a single cell they have no effect.
		gridPanel.setLayout(new GridLayout(1,1,20,20));
		gridPanel.add(boxPanel,0);
		return gridPanel;
	}

	public JPanel getPnlMessage()
	{
		if (pnlMessage == null)
		{
			// Created empty; initComponents adds the message wrapper after placing this panel in
			// the grid.
			pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlMessage;
	}

	public JShapedButton getBtnChooseInspectionFace()
	{
		if (btnChooseInspectionFace == null)
		{
			btnChooseInspectionFace = UiButtonFactory.createImpactButton(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE));
			// Button text is aligned to the trailing edge, matching the east anchor of its cell.
			btnChooseInspectionFace.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return btnChooseInspectionFace;
	}

	// Utilitaires //
	private void setLabelSize(JLabel label)
	{
		// Default for parameter labels is right alignment, so the text sits against the field to
		// its right.
		setLabelSize(label, SwingConstants.RIGHT);
	}

	private void setLabelSize(JLabel label, int alignment)
	{
		// The label keeps its own preferred height but its width is forced to LABEL_WIDTH. For
		// example, a label whose preferred size is 140 by 18 becomes 95 by 18. Minimum, maximum
		// and preferred are set to the same value so the layout cannot change the width.
		Dimension dimension = new Dimension(LABEL_WIDTH, label.getPreferredSize().height);
		label.setMinimumSize(dimension);
		label.setMaximumSize(dimension);
		label.setPreferredSize(dimension);
		label.setHorizontalAlignment(alignment);
	}
}
