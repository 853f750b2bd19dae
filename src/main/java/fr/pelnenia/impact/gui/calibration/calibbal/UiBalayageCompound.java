/*
 * Builds the focal-law parameter panel: a wave-type choice, aperture, shot count, first and last
 * element, start, end and step angles, resolution, probe offset and orientation, and a status
 * message line. Each widget sits in a field that starts null and is created on the first call to
 * its getter, so initComponents and outside callers always get the same instance. initIHM calls
 * initComponents, which fills a grid one row at a time: captions go in column 0 or 3, inputs in
 * column 1 or 4, and units in column 2 or 5. The panel attaches no listeners, and other code reads
 * and writes the entered values through the public getters.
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
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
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
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Fenêtre de menu pour la définition des paramètres des lois focales.
 */
@SuppressWarnings("PMD.UnusedPrivateField")
public class UiBalayageCompound extends APanel {

	// /////////////////////////////////////////////////////////////////////////
	// Constantes
	// /////////////////////////////////////////////////////////////////////////
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Dimension par défaut des zones de saisie de la fenêtre.
	 */
	private static final Dimension FIELD_DIMENSION = new Dimension(80, 40);

	/**
	 * Taille des labels de la fenêtre.
	 */
	private static final int LABEL_WIDTH = 95;

	/**
	 * Espace entre 2 composants adjacents.
	 */
	private static final int INTERSPACE = 10;

	/**
	 * 
	 * Modes d'édition des paramètres d'une loi focale.
	 * 
	 */
	public enum EnumEditionMode {
		/**
		 * Réglage de la loi focale.
		 */
		EDITION,
		/**
		 * Sélection d'une loi focale.
		 */
		SELECTION
	}

	// /////////////////////////////////////////////////////////////////////////
	// Attributs
	// /////////////////////////////////////////////////////////////////////////
	private JLabel lblTypeOnde;
	/** Groupe des boutons onde */
	private ImpactButtonGroup bgTypeOnde;
	/** onde L */
	private JRadioButton rdbOndeL;
	/** onde T */
	private JRadioButton rdbOndeT;

	/**
	 * Bold, left-aligned heading with the LBL_PROBE text, placed alone on row 8 above the offset
	 * and orientation row.
	 */
	private JLabel lblAxis;
	private ImpactLabel lblOffset;
	private NumberImpactTextField<Double> ftfOffset;
	private ImpactUnitLabel lblOffsetUnit;
	private JLabel lblOrientation;
	/**
	 * Puts two alternative orientation inputs in one grid cell, keyed by EnumEditionMode. It is
	 * built from the cached ftfOrientation and cbxOrientation.
	 */
	private CardPanel<EnumEditionMode> cplOrientation;
	private NumberImpactTextField<Double> ftfOrientation;
	/**
	 * SELECTION card of cplOrientation; no items are added to it in this class.
	 */
	private ImpactComboBox<Double> cbxOrientation;
	private JLabel lblOrientationUnit;

	private JLabel lblDefinition;
	private JLabel lblOuverture;
	private NumberImpactTextField<Double> ftfOuverture;
	private JLabel lblOuvertureUnit;
	private JLabel lbl1erElement;
	private NumberImpactTextField<Double> ftf1erElement;
	private JLabel lblLastElement;
	private NumberImpactTextField<Double> ftfLastElement;
	private JLabel lblAngleDebut;
	private NumberImpactTextField<Double> ftfAngleDebut;
	private JLabel lblAngleDebutUnit;
	private JLabel lblResolution;
	/**
	 * Typed with the nested EnumTypeResolution; getCbxResolution fills its model with every
	 * constant of that enum.
	 */
	private ImpactComboBox<EnumTypeResolution> cbxResolution;
	private JLabel lblAngleFin;
	private NumberImpactTextField<Double> ftfAngleFin;
	private JLabel lblAngleFinUnit;
	private JLabel lblPasAngulaire;
	private NumberImpactTextField<Double> ftfPasAngulaire;
	private JLabel lblPasAngulaireUnit;
	private JLabel lblNbTir;
	/**
	 * The only Integer field here; every other numeric input holds Double values.
	 */
	private NumberImpactTextField<Integer> ftfNbTir;

	/** Label de message */
	private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;

	/** Panel de message */
	private JPanel pnlMessage;
	/** bouton de choix de surface en vue de l'inspection */
	private JShapedButton btnChooseInspectionFace;
	
	// /////////////////////////////////////////////////////////////////////////
	// Initialisation
	// /////////////////////////////////////////////////////////////////////////
	@Override
	public void initIHM() {
		// The whole layout is built in this one pass, not in a constructor. Each call creates a
		// new grid and a new message wrapper, so it is meant to run once per panel.
		initComponents();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Miscellaneous
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Initialise les composants d'IHM
	 */
	private void initComponents() {

		// Non-opaque, so the parent's background shows through. The 15 pixel empty border insets
		// the grid on all four sides.
		setOpaque(false);
		setBorder(new EmptyBorder(15, 15, 15, 15));

		// Seven columns: 0 and 3 hold captions, 1 and 4 hold inputs sized to FIELD_DIMENSION's
		// width of 80, and 2 and 5 hold unit labels. Column 6 gets size 1 and no component. Only
		// columns 0, 3 and 6 carry weight 1.0; the input and unit columns carry 0.0.
		int[] columnSizes = { 0, (int) FIELD_DIMENSION.getWidth(), 0, 0, (int) FIELD_DIMENSION.getWidth(), 0, 1 };
		double[] columnWeights = { 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0 };
		// All row sizes and weights are zero. Rows 0 to 10 are filled below.
		int[] rowSizes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		double[] rowWeights = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// Every component goes in through addComponent(component, column, row, column span, row
		// span, anchor, fill), judging by the spans used below.
		ImpactMatrixPanel pnlGlobal = new ImpactMatrixPanel(true, columnSizes, rowSizes, columnWeights, rowWeights);

		// ////////////////////////////////////////////////////////
		// Global panel
		// ////////////////////////////////////////////////////////
		int row = 0;
		// Row 0 holds the heading in column 0, the two wave radio buttons across columns 1-2, and
		// the inspection-face button across columns 3-5.
		pnlGlobal.addComponent(getLblTypeOnde(), 0, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		
		// Both radio buttons share a centred FlowLayout panel with 5 pixel gaps, so they fit into
		// one grid cell spanning two columns.
		JPanel pnlRadio = UiPanelFactoryUtils.createNonOpaquePanel();
		pnlRadio.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pnlRadio.add(getRdbOndeL());
		pnlRadio.add(getRdbOndeT());
		pnlGlobal.addComponent(pnlRadio, 1, row, 2, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		// VERTICAL fill with an EAST anchor keeps the button at its natural width, pushed to the
		// right edge of its three-column span.
		pnlGlobal.addComponent(getBtnChooseInspectionFace(), 3, row, 3, 1, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL);

		row++;
		// Separators span columns 0 to 5 and leave column 6 empty.
		pnlGlobal.addHSeparator(0, row, 6);
		row++;
		// Row 2 is the definition heading; rows 3 to 6 below hold its fields.
		pnlGlobal.addComponent(getLblDefinition(), 0, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		row++;
		// Row 3 pairs the aperture, counted in elements, with the shot count. Shot count has no
		// unit label, so column 5 stays empty on this row.
		pnlGlobal.addComponent(getLblOuverture(), 0, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfOuverture(), 1, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblOuvertureUnit(), 2, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblNbTir(), 3, row, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfNbTir(), 4, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		
		row++;
		// Row 4 holds the first and last element fields; neither has a unit label, so columns 2
		// and 5 stay empty.
		pnlGlobal.addComponent(getLbl1erElement(), 0, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtf1erElement(), 1, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblLastElement(), 3, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfLastElement(), 4, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		row++;
		// Row 5 holds the start and end angles, each followed by its own degree unit label.
		pnlGlobal.addComponent(getLblAngleDebut(), 0, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfAngleDebut(), 1, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblAngleDebutUnit(), 2, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblAngleFin(), 3, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfAngleFin(), 4, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblAngleFinUnit(), 5, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		row++;
		// Row 6: the resolution combo spans columns 1-2 because it has no unit label. The angular
		// step in degrees sits beside it.
		pnlGlobal.addComponent(getLblResolution(), 0, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getCbxResolution(), 1, row, 2, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblPasAngulaire(), 3, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfPasAngulaire(), 4, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblPasAngulaireUnit(), 5, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		row++;
		// The second separator, on row 7, closes the definition block.
		pnlGlobal.addHSeparator(0, row, 6);
		row++;
		// The row 8 probe heading is anchored NORTHWEST, unlike the WEST anchor used by the other
		// captions.
		pnlGlobal.addComponent(getLblAxis(), 0, row, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
		row++;
		// Row 9 holds the offset with a distance unit, and the orientation. Column 4 of this row
		// holds the card panel, so either the orientation text field or the combo appears there.
		pnlGlobal.addComponent(getLblOffset(), 0, row, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getFtfOffset(), 1, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblOffsetUnit(), 2, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblOrientation(), 3, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getCplOrientation(), 4, row, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
		pnlGlobal.addComponent(getLblOrientationUnit(), 5, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		
		row++;

		// Row 10: the message container spans columns 0-5. Its content is added just after it is
		// placed.
		pnlGlobal.addComponent(getPnlMessage(), 0, row, 6, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH);
		// getMessagePanel is called only here and builds a new wrapper on each call. The status
		// label inside the wrapper comes from the cached getLblOptionsMsg.
		getPnlMessage().add(getMessagePanel());

		// Only pnlGlobal is added to this panel directly; every widget reaches the screen through
		// it.
		add(pnlGlobal);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Composants communs à tous les modes de balayage
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Label Type d'onde
	 * 
	 * @return Label
	 */
	private JLabel getLblTypeOnde() {
		// The first call builds the bold wave-type heading with left alignment; later calls return
		// the same label. Every getter below uses this null-check pattern, which keeps one
		// instance per widget.
		if (lblTypeOnde == null) {
			lblTypeOnde = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE));
			setLabelSize(lblTypeOnde, SwingConstants.LEFT);
		}
		return lblTypeOnde;
	}

	/**
	 * groupe de bouton onde
	 * 
	 * @return le groupe de bouton onde
	 */
	public ImpactButtonGroup getBgTypeOnde() {
		// Keys each radio button by its EnumTypeOnde value, ONDE_L or ONDE_T. initComponents lays
		// the buttons out without calling this getter, so the group is built the first time
		// outside code asks for it. It wraps the same cached button instances that are shown in
		// row 0.
		if (bgTypeOnde == null) {
			bgTypeOnde = UiFactory.createImpactButtonGroup();
			bgTypeOnde.addButtonForKey(EnumTypeOnde.ONDE_L, getRdbOndeL());
			bgTypeOnde.addButtonForKey(EnumTypeOnde.ONDE_T, getRdbOndeT());
		}
		return bgTypeOnde;
	}

	/**
	 * RadioButton Onde L
	 * 
	 * @return le bouton onde L
	 */
	private JRadioButton getRdbOndeL() {
		// Created from the RDB_LW text key. This getter is private, while getRdbOndeT is public.
		if (rdbOndeL == null) {
			rdbOndeL = UiButtonFactory.createRadioButton(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.RDB_LW));
		}

		return rdbOndeL;
	}

	/**
	 * RadioButton Onde T
	 * 
	 * @return le bouton onde T
	 */
	public JRadioButton getRdbOndeT() {
		// Public, so callers can reach the ONDE_T button directly as well as through the group.
		if (rdbOndeT == null) {
			rdbOndeT = UiButtonFactory.createRadioButton(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.RDB_SW));
		}

		return rdbOndeT;
	}

	/**
	 * JLabel For Axis
	 * 
	 * @return le JlabelForAxis
	 */
	private JLabel getLblAxis() {
		if (lblAxis == null) {
			lblAxis = UiLabelFactory.createLabelParametreBold(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PROBE));
			setLabelSize(lblAxis, SwingConstants.LEFT);
		}
		return lblAxis;
	}

	/**
	 * JLabel Axis Offset
	 * 
	 * @return JLabelAxisOffset
	 */
	public ImpactLabel getLblOffset() {
		// Returned as ImpactLabel, while the other caption getters return JLabel. The one-argument
		// setLabelSize fixes its width to LABEL_WIDTH and right-aligns it.
		if (lblOffset == null) {
			lblOffset = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET));
			setLabelSize(lblOffset);
		}
		return lblOffset;
	}

	/**
	 * FTFAxisOffset
	 * 
	 * @return FTFAxisOffset
	 */
	public NumberImpactTextField<Double> getFtfOffset() {
		if (ftfOffset == null) {
			ftfOffset = UiFactory.createDoubleTextField();
		}
		return ftfOffset;
	}

	/**
	 * lblOffsetUnit
	 * 
	 * @return lblOffsetUnit
	 */
	public JLabel getLblOffsetUnit() {
		if (lblOffsetUnit == null) {
			// The only distance unit label in the panel; the angle inputs use degree labels
			// instead.
			lblOffsetUnit = new ImpactDistanceUnitLabel();
		}
		return lblOffsetUnit;
	}

	/**
	 * JLabel Orientation
	 * 
	 * @return JLabelOrientation
	 */
	public JLabel getLblOrientation() {
		if (lblOrientation == null) {
			lblOrientation = UiLabelFactory.createLabelMulti(EnumAxisName.class);
			lblOrientation = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION));
			// Right-aligned at the fixed LABEL_WIDTH, like the other field captions.
			setLabelSize(lblOrientation);
		}
		return lblOrientation;
	}

	/**
	 * Panneau de l'orientation (saisie ou sélection)
	 * 
	 * @return le panneau de l'orientation
	 */
	public CardPanel<EnumEditionMode> getCplOrientation() {
		// Two cards in one component: the text field under EDITION and the combo under SELECTION.
		// Both children come from their cached getters, so values written through
		// getFtfOrientation or getCbxOrientation land in these same cards.
		if (cplOrientation == null) {
			cplOrientation = new CardPanel<>();
			cplOrientation.add(getFtfOrientation(), EnumEditionMode.EDITION);
			cplOrientation.add(getCbxOrientation(), EnumEditionMode.SELECTION);
		}
		return cplOrientation;
	}

	/**
	 * FTFOrientation
	 * 
	 * @return FTFOrientation
	 */
	public NumberImpactTextField<Double> getFtfOrientation() {
		if (ftfOrientation == null) {
			ftfOrientation = UiFactory.createDoubleTextField();
		}
		return ftfOrientation;
	}

	/**
	 * CbxOrientation
	 * 
	 * @return CbxOrientation
	 */
	public JComboBox<Double> getCbxOrientation() {
		if (cbxOrientation == null) {
			// Built as a NumberImpactComboBox, stored as ImpactComboBox<Double> and returned as
			// JComboBox<Double>.
			cbxOrientation = new NumberImpactComboBox<>();
			// Preferred, maximum, minimum and current size are all pinned to 80 by 40, which
			// matches column 4's size whichever card is shown.
			cbxOrientation.setPreferredSize(FIELD_DIMENSION);
			cbxOrientation.setMaximumSize(FIELD_DIMENSION);
			cbxOrientation.setMinimumSize(FIELD_DIMENSION);
			cbxOrientation.setSize(FIELD_DIMENSION);
		}
		return cbxOrientation;
	}

	/**
	 * lblOrientationUnit
	 * 
	 * @return lblOrientationUnit
	 */
	public JLabel getLblOrientationUnit() {
		if (lblOrientationUnit == null) {
			// Each degree unit getter asks UnitStringUtilities for its own label, because a Swing
			// component can have only one parent and four cells show degrees.
			lblOrientationUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblOrientationUnit;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Sous-panel Définition
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Label du panneau contenant le "cadre" de définition
	 * 
	 * @return Label
	 */
	private JLabel getLblDefinition() {
		// Bold, left-aligned heading placed on row 2, above the aperture row.
		if (lblDefinition == null) {
			lblDefinition = UiLabelFactory.createLabelParametreBold(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_DEFINITION));
			setLabelSize(lblDefinition, SwingConstants.LEFT);
		}

		return lblDefinition;
	}

	/**
	 * lblOuverture
	 * 
	 * @return le lblOuverture
	 */
	private JLabel getLblOuverture() {
		if (lblOuverture == null) {
			lblOuverture = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_APERTURE));
			setLabelSize(lblOuverture);
		}
		return lblOuverture;
	}

	/**
	 * ftfOuverture
	 * 
	 * @return ftfOuverture
	 */
	public NumberImpactTextField<Double> getFtfOuverture() {
		if (ftfOuverture == null) {
			ftfOuverture = UiFactory.createDoubleTextField();
		}
		return ftfOuverture;
	}

	/**
	 * lblOuvertureUnit
	 * 
	 * @return le lblOuvertureUnit
	 */
	private JLabel getLblOuvertureUnit() {
		if (lblOuvertureUnit == null) {
			// The aperture is counted in elements, so it gets an element unit label rather than a
			// length or angle unit.
			lblOuvertureUnit = UnitStringUtilities.createLabelClassicElmtsUnit();
		}
		return lblOuvertureUnit;
	}

	/**
	 * label du premier éléments
	 * 
	 * @return le label du premier éléments
	 */
	private JLabel getLbl1erElement() {
		if (lbl1erElement == null) {
			lbl1erElement = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FIRST_ELEMENT));
			setLabelSize(lbl1erElement);
		}
		return lbl1erElement;
	}

	/**
	 * champ de saisie du premier éléments
	 * 
	 * @return le champ de saisie du premier éléments
	 */
	public NumberImpactTextField<Double> getFtf1erElement() {
		if (ftf1erElement == null) {
			// Double field for the first element. getFtfLastElement creates the other end of the
			// range on the same row.
			ftf1erElement = UiFactory.createDoubleTextField();
		}

		return ftf1erElement;
	}

	/**
	 * label du dernier éléments
	 * 
	 * @return le label du dernier éléments
	 */
	private JLabel getLblLastElement() {
		if (lblLastElement == null) {
			lblLastElement = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_LAST_ELEMENT));

			setLabelSize(lblLastElement);
		}
		return lblLastElement;
	}

	/**
	 * champ de saisie du dernier éléments
	 * 
	 * @return le champ de saisie du dernier éléments
	 */
	public NumberImpactTextField<Double> getFtfLastElement() {
		if (ftfLastElement == null) {
			ftfLastElement = UiFactory.createDoubleTextField();
		}
		return ftfLastElement;
	}

	/**
	 * label de l'angle début
	 * 
	 * @return le label de l'angle début
	 */
	private JLabel getLblAngleDebut() {
		if (lblAngleDebut == null) {
			lblAngleDebut = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_INIT));

			setLabelSize(lblAngleDebut);

		}
		return lblAngleDebut;
	}

	/**
	 * champ de saisie de l'angle début
	 * 
	 * @return le champ de saisie de l'angle début
	 */
	public NumberImpactTextField<Double> getFtfAngleDebut() {
		if (ftfAngleDebut == null) {
			// Start of the angular range; it is paired with ftfAngleFin on row 5 and with
			// ftfPasAngulaire as the step on row 6.
			ftfAngleDebut = UiFactory.createDoubleTextField();
		}
		return ftfAngleDebut;
	}

	/**
	 * unité de l'angle début
	 * 
	 * @return l'unité de l'angle début
	 */
	private JLabel getLblAngleDebutUnit() {
		if (lblAngleDebutUnit == null) {
			lblAngleDebutUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblAngleDebutUnit;
	}

	/**
	 * label de l'angle fin
	 * 
	 * @return le label de l'angle fin
	 */
	private JLabel getLblAngleFin() {
		if (lblAngleFin == null) {
			lblAngleFin = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_FINAL));

			setLabelSize(lblAngleFin);
		}
		return lblAngleFin;
	}

	/**
	 * champ de saisie de l'angle fin
	 * 
	 * @return le champ de saisie de l'angle fin
	 */
	public NumberImpactTextField<Double> getFtfAngleFin() {
		if (ftfAngleFin == null) {
			ftfAngleFin = UiFactory.createDoubleTextField();
		}
		return ftfAngleFin;
	}

	/**
	 * unité de l'angle fin
	 * 
	 * @return l'unité de l'angle fin
	 */
	private JLabel getLblAngleFinUnit() {
		if (lblAngleFinUnit == null) {
			lblAngleFinUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblAngleFinUnit;
	}

	/**
	 * label de résolution
	 * 
	 * @return le label de résolution
	 */
	private JLabel getLblResolution() {
		if (lblResolution == null) {
			lblResolution = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_RESOLUTION));
			setLabelSize(lblResolution);
		}
		return lblResolution;
	}
	
	/**
	 * Resolution choices shown in cbxResolution; each constant wraps the resource key for its
	 * combo text. Enum constants are single shared instances, so the mutable active flag changed
	 * through setActive affects every use of that constant in the program, not just this panel.
	 */
	public enum EnumTypeResolution implements IActivable, IResourceBundleKey {
		/**
		 * Declaration order FINE, STANDARD, COARSE is the order values() returns, and so the order
		 * of the combo items.
		 */
		FINE(LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.CBX_ITEM_FINE),
		STANDARD(LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.CBX_ITEM_STANDARD),
		COARSE(LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.CBX_ITEM_COARSE);

		private IResourceBundleKey bundleKey;
		/**
		 * Starts true for every constant.
		 */
		private boolean active = true;
		
		private EnumTypeResolution(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}
		
		@Override
		public String getKey(){
			// Delegates to the wrapped key, so the constant itself can serve as the
			// IResourceBundleKey for its display text.
			return this.bundleKey.getKey();
		}
		
		@Override
		public boolean isActive() {
			return active;
		}

		/**
		 * Writes the flag that isActive reads; the change is shared by every holder of the
		 * constant.
		 */
		public void setActive(boolean active) {
			this.active = active;
		}
	}

	/**
	 * champ de saisie de la résolution
	 * 
	 * @return le champ de saisie de la résolution
	 */
	public ImpactComboBox<EnumTypeResolution> getCbxResolution() {
		if (cbxResolution == null) {
			// Factory-built combo whose model is replaced just below.
			cbxResolution = UiFactory.createComboBox();
			// DefaultComboBoxModel selects the first element added to an empty model, so FINE
			// starts selected.
			DefaultComboBoxModel<EnumTypeResolution> model = new DefaultComboBoxModel<>();
			EnumTypeResolution[] values = EnumTypeResolution.values();
			for (EnumTypeResolution enumTypeResolution : values) {
				model.addElement(enumTypeResolution);
			}
			cbxResolution.setModel(model);

			// Pinned to 80 by 40 like the orientation combo. Here the combo spans columns 1-2
			// rather than one column.
			cbxResolution.setPreferredSize(FIELD_DIMENSION);
			cbxResolution.setMaximumSize(FIELD_DIMENSION);
			cbxResolution.setMinimumSize(FIELD_DIMENSION);
			cbxResolution.setSize(FIELD_DIMENSION);
		}
		return cbxResolution;
	}

	/**
	 * label de l'angle pas angulaire
	 * 
	 * @return le label de l'angle pas angulaire
	 */
	private JLabel getLblPasAngulaire() {
		if (lblPasAngulaire == null) {
			lblPasAngulaire = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_STEP));

			setLabelSize(lblPasAngulaire);
		}
		return lblPasAngulaire;
	}

	/**
	 * champ de saisie de l'angle pas angulaire
	 * 
	 * @return le champ de saisie de l'angle pas angulaire
	 */
	public NumberImpactTextField<Double> getFtfPasAngulaire() {
		if (ftfPasAngulaire == null) {
			ftfPasAngulaire = UiFactory.createDoubleTextField();
		}
		return ftfPasAngulaire;
	}

	/**
	 * unité de l'angle pas angulaire
	 * 
	 * @return l'unité de l'angle pas angulaire
	 */
	private JLabel getLblPasAngulaireUnit() {
		if (lblPasAngulaireUnit == null) {
			lblPasAngulaireUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblPasAngulaireUnit;
	}

	/**
	 * champ de saisie du nombre de tir
	 * 
	 * @return le champ de saisie du nombre de tir
	 */
	public NumberImpactTextField<Integer> getFtfNbTir() {
		if (ftfNbTir == null) {
			// Integer field, unlike the Double inputs, because the shot count is a whole number.
			ftfNbTir = UiFactory.createIntegerTextField();
		}
		return ftfNbTir;
	}

	/**
	 * label du nombre de tir
	 * 
	 * @return le label du nombre de tir
	 */
	private JLabel getLblNbTir() {
		if (lblNbTir == null) {
			lblNbTir = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SHOT_NUMBER));
			setLabelSize(lblNbTir);
		}
		return lblNbTir;
	}

	/**
	 * Label de message du compound scan
	 * 
	 * @return le label de message du compound scan
	 */
	public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg() {
		if (lblOptionsMsg == null) {

			// Multi-state label: each FocalisationStatus is registered with its own text and
			// colour, and the status chosen by the caller decides which pair is shown. Four
			// statuses are registered here.
			lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);
			// Uses the static resourceBundle fetched once at class load, while the other getters
			// call ResourceService.getDefault().getBundle() on each creation. INPROGRESS takes a
			// theme gradient colour.
			lblOptionsMsg.addValue(FocalisationStatus.INPROGRESS, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_IN_PROGRESS), UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);

			// FAIL and FAIL_SWEEP are both red but carry different texts; VALID below is dark
			// gray.
			lblOptionsMsg.addValue(FocalisationStatus.FAIL, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED), Color.RED);

			lblOptionsMsg.addValue(FocalisationStatus.FAIL_SWEEP, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED_SWEEP), Color.RED);

			lblOptionsMsg.addValue(FocalisationStatus.VALID, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_SUCCESSFUL), Color.DARK_GRAY);
		}
		return lblOptionsMsg;
	}

	/**
	 * panel permettant d'afficher les messages pour le compound scan
	 * 
	 * @return le panel
	 */
	private JPanel getMessagePanel() {
		// The inner row lays out the label horizontally with a 200 by 20 minimum size, so the
		// message line keeps some room even when the text is short.
		JPanel pnlLine = UiPanelFactoryUtils.createNonOpaquePanel();
		pnlLine.setLayout(new BoxLayout(pnlLine, BoxLayout.X_AXIS));
		final Dimension dimensionPrefered = new Dimension(200, 20);
		pnlLine.setMinimumSize(dimensionPrefered);
		pnlLine.add(getLblOptionsMsg());

		JPanel pnlParent = UiPanelFactoryUtils.createNonOpaquePanel();
		// A 1x1 GridLayout makes the single row fill the whole wrapper. The 20 pixel gaps apply
		// only between cells, so they have no visible effect with one cell.
		pnlParent.setLayout(new GridLayout(1, 1, 20, 20));
		pnlParent.add(pnlLine, 0);

		return pnlParent;
	}

	/**
	 * Panel des messages
	 * 
	 * @return le panel des messages
	 */
	public JPanel getPnlMessage() {
		// Empty non-opaque container. initComponents places it on row 10 and then adds the message
		// wrapper to it.
		if (pnlMessage == null) {
			pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlMessage;
	}
	
	/**
	 * 
	 * @return le bouton (de type shaped) permettant de choisir la surface à inspecter
	 */
	public JShapedButton getBtnChooseInspectionFace() {
		if (btnChooseInspectionFace == null) {
			// The text key comes from the specimen geometry resources. TRAILING alignment puts the
			// text on the end side, which follows the component orientation (right for
			// left-to-right).
			btnChooseInspectionFace = UiButtonFactory.createImpactButton(new LocalizedString(
					resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE));
			btnChooseInspectionFace.setHorizontalAlignment(SwingConstants.TRAILING);
		}

		return btnChooseInspectionFace;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Methods utils
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Ajustement de la taille des labels
	 * 
	 * @param pLbl
	 *            label à ajuster
	 */
	private void setLabelSize(JLabel pLbl) {
		// The one-argument form right-aligns and is used for field captions; headings pass LEFT
		// explicitly.
		setLabelSize(pLbl, SwingConstants.RIGHT);
	}

	/**
	 * Ajustement de la taille des labels
	 * 
	 * @param pLbl
	 *            label à ajuster
	 * @param pAlignment alignment
	 */
	private void setLabelSize(JLabel pLbl, int pAlignment) {
		// The width is fixed at LABEL_WIDTH (95), while the height keeps the label's own preferred
		// height, which is read before setPreferredSize overwrites it. For a label whose text
		// prefers 140 by 18, the minimum, maximum and preferred sizes all become 95 by 18, so
		// every caption asks for the same width whatever its text.
		final Dimension dim = new Dimension(LABEL_WIDTH, pLbl.getPreferredSize().height);
		pLbl.setMinimumSize(dim);
		pLbl.setMaximumSize(dim);
		pLbl.setPreferredSize(dim);
		// The alignment positions the text inside that fixed-width box: left for headings, right
		// for field captions.
		pLbl.setHorizontalAlignment(pAlignment);
	}

}
