/*
 * Builds a form panel for importing a law file: a read-only file-name field beside an import
 * button, three read-only integer counts, an editable offset with a distance unit, and an
 * orientation entry that can switch between a free number field and a combo box. A status message
 * sits at the bottom. initIHM runs initComponents, which places the widgets on one GridBagLayout.
 * Each widget comes from a lazy getter that builds it on the first call and returns that same
 * instance afterwards, so outside code that fills or reads values works on the components shown.
 * The browse popup and the error popup are also built lazily, but they are never added to the
 * layout.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.constant.CivaLawImportStatus;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelOK;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportCivaLawBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * No explicit constructor builds anything, so every component field stays null until its getter or
 * initIHM runs.
 */
public class UiCivaLaws extends APanel{



	/** Default Dimension of Field. */
	private final static Dimension FIELD_DIMENSION = new Dimension(80, 40);
	/** Width of Label associate with a field. */
	private static final int LABEL_WIDTH = 110;
	/**The horizontal interspace between column of components */
	private static final int INTERSPACE = 10;


	/**
	 * Created only on demand by its getter and kept for the panel's lifetime, so repeated imports
	 * reuse one popup.
	 */
	private ImportCivaLawBrowsePopup importCivaLawBrowsePopup;
	/**
	 * The three count fields share one setup: integer fields that are disabled and not editable,
	 * so they only display values written by code.
	 */
	private JFormattedTextField ftf_NbTir;
	private JFormattedTextField ftf_NbEmitters;
	private JFormattedTextField ftf_NbReceivers;
	private ImpactLabel lbl_CivaFileName;
	/**
	 * Read-only string field that shows the chosen file name; the user cannot type into it.
	 */
	private JFormattedTextField ftf_CivaFileName;
	private JShapedButton importButton;
	private ImpactLabel lbl_NbTir;
	private ImpactLabel lbl_NbEmitters;
	private ImpactLabel lbl_NbReceivers;
	private ImpactLabel lblOffset;
	/**
	 * Editable double field. Unlike the count fields, this value is meant to be entered by the
	 * user.
	 */
	private NumberImpactTextField<Double> ftfOffset;
	private ImpactUnitLabel lblOffsetUnit;
	private JLabel lblOrientation;
	/**
	 * Holds ftfOrientation and cbxOrientation as two cards keyed by edition mode, so only one of
	 * them is visible at a time in the same grid cell.
	 */
	private CardPanel<UiBalayageSectoriel.EnumEditionMode> cplOrientation;
	private NumberImpactTextField<Double> ftfOrientation;
	private ImpactComboBox<Double> cbxOrientation;
	private JLabel lblOrientationUnit;
	/**
	 * Error popup built on first request, with its cancel button hidden so it acts as a plain
	 * acknowledgement dialog.
	 */
	private ImpactPopupCancelOK informationCivaLawExceptionPopup;
	private JLabel lblAxis;
	/**
	 * Outer host placed in the last grid row; the panel holding the status label is added into it
	 * rather than directly to the grid.
	 */
	private JPanel pnlMessage;
	/**
	 * Multi-valued label whose text and colour are chosen by a CivaLawImportStatus value.
	 */
	private ImpactLabelMulti<CivaLawImportStatus> lblOptionsMsg;

	@Override
	public void initIHM() {
		// initComponents adds widgets to this panel on every run, and each run creates two new
		// separators and a new message panel, so it should run once per panel.
		initComponents();
	}

	public ImportCivaLawBrowsePopup getImportCivaLawBrowsePopup() {
		// The null check makes the first call build the popup; every later call returns the same
		// object.
		if(importCivaLawBrowsePopup==null){
			importCivaLawBrowsePopup= new ImportCivaLawBrowsePopup();
		}
		return importCivaLawBrowsePopup;
	}

	private void initComponents() {
		this.setOpaque(false);
		this.setBorder(new EmptyBorder(15, 15, 15, 15));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 gets the 110 px label width, and columns 1 and 4 get the 80 px field width.
		// Column 6 is an empty 1 px spacer whose weight, shared with columns 0 and 3, takes the
		// extra horizontal space.
		gridBagLayout.columnWidths = new int[] {LABEL_WIDTH, (int) FIELD_DIMENSION.getWidth(), 0, 0, (int) FIELD_DIMENSION.getWidth(), 0, 1};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0};
		// Only the empty row 10 has a non-zero weight. It takes all spare vertical height, which
		// pushes the message panel in row 11 to the bottom of the panel.
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0,0, 0, 0,0, 0, 0, 1};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
		this.setLayout(gridBagLayout);
		GridBagConstraints gbc_lbl_CivaFileName = new GridBagConstraints();
		gbc_lbl_CivaFileName.anchor = GridBagConstraints.WEST;
		gbc_lbl_CivaFileName.insets = new Insets(5, 0, 0, 15);
		gbc_lbl_CivaFileName.gridx = 0;
		gbc_lbl_CivaFileName.gridy = 0;
		add(getLbl_CivaFileName(), gbc_lbl_CivaFileName);

		GridBagConstraints gbc_ftf_CivaFileName = new GridBagConstraints();
		gbc_ftf_CivaFileName.insets = new Insets(0, 0, 5, 5);
		gbc_ftf_CivaFileName.fill = GridBagConstraints.BOTH;
		// Spans columns 1 to 3, so the file field stops just before the import button in column 4.
		gbc_ftf_CivaFileName.gridwidth =3;
		gbc_ftf_CivaFileName.gridx = 1;
		gbc_ftf_CivaFileName.gridy = 0;
		add(getFtf_CivaFileName(), gbc_ftf_CivaFileName);

		GridBagConstraints gbc_importButton = new GridBagConstraints();
		// The 20 px left inset keeps the button apart from the stretched file field.
		gbc_importButton.insets = new Insets(0, 20, 5, 0);
		gbc_importButton.gridx = 4;
		gbc_importButton.gridy = 0;
		add(getImportButton(), gbc_importButton);

		JSeparator separator = new JSeparator();
		separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.fill = GridBagConstraints.BOTH;
		// A width of 7 covers every declared column, so the separator runs across the full panel.
		gbc_separator.gridwidth = 7;
		gbc_separator.insets = new Insets(5, 0, 5, 0);
		gbc_separator.gridx = 0;
		gbc_separator.gridy = 1;
		add(separator, gbc_separator);
		
		GridBagConstraints gbc_lbl_NbTir = new GridBagConstraints();
		gbc_lbl_NbTir.insets = new Insets(5, 0, 0, 15);
		gbc_lbl_NbTir.anchor = GridBagConstraints.WEST;
		gbc_lbl_NbTir.fill = GridBagConstraints.BOTH;
		gbc_lbl_NbTir.gridx = 0;
		// Rows 2 and 3 hold no component and have a zero minimum height, so they collapse and the
		// counts sit just under the first separator.
		gbc_lbl_NbTir.gridy = 4;
		// The label spans columns 0 and 1, so its value field starts at column 2.
		gbc_lbl_NbTir.gridwidth=2;
		add(getLbl_NbTir(), gbc_lbl_NbTir);

		GridBagConstraints gbc_ftf_NbTir = new GridBagConstraints();
		gbc_ftf_NbTir.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftf_NbTir.insets = new Insets(5, 0, 5, 5);
		gbc_ftf_NbTir.fill = GridBagConstraints.BOTH;
		gbc_ftf_NbTir.gridx = 2;
		gbc_ftf_NbTir.gridy = 4;
		gbc_ftf_NbTir.gridwidth=2;
		add(getFtf_NbTir(), gbc_ftf_NbTir);

		GridBagConstraints gbc_lbl_NbEmitters = new GridBagConstraints();
		gbc_lbl_NbEmitters.insets = new Insets(5, 0, 0, 15);
		gbc_lbl_NbEmitters.anchor = GridBagConstraints.WEST;
		gbc_lbl_NbEmitters.fill = GridBagConstraints.BOTH;
		gbc_lbl_NbEmitters.gridx = 0;
		gbc_lbl_NbEmitters.gridy = 5;
		gbc_lbl_NbEmitters.gridwidth=2;
		add(getLbl_NbEmitters(), gbc_lbl_NbEmitters);

		GridBagConstraints gbc_ftf_NbEmitters = new GridBagConstraints();
		gbc_ftf_NbEmitters.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftf_NbEmitters.insets = new Insets(5, 0, 5, 5);
		gbc_ftf_NbEmitters.fill = GridBagConstraints.BOTH;
		gbc_ftf_NbEmitters.fill = GridBagConstraints.BOTH;
		gbc_ftf_NbEmitters.gridx = 2;
		gbc_ftf_NbEmitters.gridy = 5;
		gbc_ftf_NbEmitters.gridwidth=2;
		add(getFtf_NbEmitters(), gbc_ftf_NbEmitters);

		GridBagConstraints gbc_lbl_NbReceivers = new GridBagConstraints();
		gbc_lbl_NbReceivers.insets = new Insets(5, 0, 0, 15);
		gbc_lbl_NbReceivers.anchor = GridBagConstraints.WEST;
		gbc_lbl_NbReceivers.fill = GridBagConstraints.BOTH;
		gbc_lbl_NbReceivers.gridx = 0;
		gbc_lbl_NbReceivers.gridy = 6;
		gbc_lbl_NbReceivers.gridwidth=2;
		add(getLbl_NbReceivers(), gbc_lbl_NbReceivers);

		GridBagConstraints gbc_ftf_NbReceivers = new GridBagConstraints();
		gbc_ftf_NbReceivers.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftf_NbReceivers.insets = new Insets(5, 0, 5, 5);
		gbc_ftf_NbReceivers.fill = GridBagConstraints.BOTH;
		gbc_ftf_NbReceivers.gridx = 2;
		gbc_ftf_NbReceivers.gridy = 6;
		gbc_ftf_NbReceivers.gridwidth=2;
		add(getFtf_NbReceivers(), gbc_ftf_NbReceivers);

		JSeparator separator2 = new JSeparator();
		separator2.setForeground(UiColorFactory.PAINT_SEPARATOR);
		
		GridBagConstraints gbc_separator2 = new GridBagConstraints();
		gbc_separator2.fill = GridBagConstraints.BOTH;
		gbc_separator2.gridwidth = 7;
		gbc_separator2.insets = new Insets(5, 0, 5, 0);
		gbc_separator2.gridx = 0;
		gbc_separator2.gridy = 7;
		add(separator2, gbc_separator2);

		GridBagConstraints gbc_lblAxis = new GridBagConstraints();
		// NORTHWEST keeps the section heading at the top-left of its cell, even when the row is
		// taller than the heading.
		gbc_lblAxis.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblAxis.insets = new Insets(5, 0, 5, 5);
		gbc_lblAxis.gridx = 0;
		gbc_lblAxis.gridy = 8;
		add(getLblAxis(), gbc_lblAxis);

		GridBagConstraints gbc_lblOffset = new GridBagConstraints();
		gbc_lblOffset.anchor = GridBagConstraints.WEST;
		gbc_lblOffset.insets = new Insets(5, 0, 5, 15);
		gbc_lblOffset.gridx = 0;
		// Offset and orientation share row 9: offset uses columns 0 to 2 and orientation uses
		// columns 3 to 5.
		gbc_lblOffset.gridy = 9;
		add(getLblOffset(), gbc_lblOffset);

		GridBagConstraints gbc_ftfOffset = new GridBagConstraints();
		gbc_ftfOffset.fill = GridBagConstraints.BOTH;
		gbc_ftfOffset.insets = new Insets(5, 0, 5, 5);
		gbc_ftfOffset.gridx = 1;
		gbc_ftfOffset.gridy = 9;
		add(getFtfOffset(), gbc_ftfOffset);

		GridBagConstraints gbc_lblOffsetUnit = new GridBagConstraints();
		gbc_lblOffsetUnit.anchor = GridBagConstraints.WEST;
		gbc_lblOffsetUnit.insets = new Insets(5, 0, 5, 5);
		gbc_lblOffsetUnit.gridx = 2;
		gbc_lblOffsetUnit.gridy = 9;
		add(getLblOffsetUnit(), gbc_lblOffsetUnit);
		
		GridBagConstraints gbc_lblOrientation = new GridBagConstraints();
		gbc_lblOrientation.anchor = GridBagConstraints.WEST;
		gbc_lblOrientation.insets = new Insets(5, 0, 5, 15);
		// Column 3 has weight 1.0, so the orientation label's cell widens with the panel while the
		// label itself stays west-anchored.
		gbc_lblOrientation.gridx = 3;
		gbc_lblOrientation.gridy =9;
		add(getLblOrientation(), gbc_lblOrientation);

		GridBagConstraints gbc_cplOrientation = new GridBagConstraints();
		gbc_cplOrientation.fill = GridBagConstraints.BOTH;
		gbc_cplOrientation.insets = new Insets(5, 0, 5, 5);
		gbc_cplOrientation.gridx = 4;
		gbc_cplOrientation.gridy = 9;
		// The card panel takes the cell in column 4, so switching cards swaps the widget without
		// changing the layout.
		add(getCplOrientation(), gbc_cplOrientation);

		GridBagConstraints gbc_lblOrientationUnit = new GridBagConstraints();
		gbc_lblOrientationUnit.anchor = GridBagConstraints.WEST;
		gbc_lblOrientationUnit.insets = new Insets(5, 0, 5, 0);
		gbc_lblOrientationUnit.gridx = 5;
		gbc_lblOrientationUnit.gridy = 9;
		add(getLblOrientationUnit(), gbc_lblOrientationUnit);

		GridBagConstraints gbc_pnlMessage = new GridBagConstraints();
		gbc_pnlMessage.gridx = 1;
		// Row 11 lies past the declared row arrays, so GridBagLayout adds it with zero weight
		// below the stretching row 10.
		gbc_pnlMessage.gridy =11;
		// Spans columns 1 to 5, leaving the label column and the spacer column empty.
		gbc_pnlMessage.gridwidth = 5;
		gbc_pnlMessage.anchor = GridBagConstraints.SOUTH;
		gbc_pnlMessage.fill = GridBagConstraints.BOTH;
		this.add(getPnlMessage(), gbc_pnlMessage);

		// getMessagePanel builds new panels on each call and reparents the shared status label, so
		// it is called only here.
		getPnlMessage().add(getMessagePanel());

	}
	
	public JFormattedTextField getFtf_NbTir() {
		if (ftf_NbTir == null) {
			// Integer field from the factory; disabling it and turning off editing both leave it
			// display-only.
			ftf_NbTir = UiFactory.createIntegerTextField();
			ftf_NbTir.setEnabled(false);
			ftf_NbTir.setEditable(false);
		}
		return ftf_NbTir;
	}
	public JFormattedTextField getFtf_NbEmitters() {
		if (ftf_NbEmitters == null) {
			ftf_NbEmitters = UiFactory.createIntegerTextField();
			ftf_NbEmitters.setEnabled(false);
			ftf_NbEmitters.setEditable(false);
		}
		return ftf_NbEmitters;
	}
	public JFormattedTextField getFtf_NbReceivers() {
		if (ftf_NbReceivers == null) {
			ftf_NbReceivers = UiFactory.createIntegerTextField();
			ftf_NbReceivers.setEnabled(false);
			ftf_NbReceivers.setEditable(false);
		}
		return ftf_NbReceivers;
	}
	private ImpactLabel getLbl_CivaFileName() {
		if (lbl_CivaFileName == null) {
			// Bold heading with left alignment, unlike the right-aligned field labels.
			lbl_CivaFileName = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_CIVA_FILE));
			setLabelSize(lbl_CivaFileName, SwingConstants.LEFT);
		}
		return lbl_CivaFileName;
	}

	public JShapedButton getImportButton(){
		if (importButton == null) {
			// Icon-only button. It gets 48 through setHauteur and a 48x48 preferred size, so it
			// forms a square that fits the file row.
			importButton = UiButtonFactory.createImpactButtonIconRegularShape("import.png");
			importButton.setHauteur(48);
			importButton.setPreferredSize(new Dimension(48, 48));
		}
		return importButton;
	}
	
	private ImpactLabel getLbl_NbTir() {
		if (lbl_NbTir== null) {
			lbl_NbTir= UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_SHOT_NUMBER));
			// Uses the one-argument setLabelSize, so the text is right-aligned toward its field.
			setLabelSize(lbl_NbTir);
		}
		return lbl_NbTir;
	}
	
	private ImpactLabel getLbl_NbEmitters() {
		if (lbl_NbEmitters== null) {
			lbl_NbEmitters= UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_EMITTERS_NUMBER));
			setLabelSize(lbl_NbEmitters);
		}
		return lbl_NbEmitters;
	}
	private ImpactLabel getLbl_NbReceivers() {
		if (lbl_NbReceivers== null) {
			lbl_NbReceivers= UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_RECEIVERS_NUMBER));
			setLabelSize(lbl_NbReceivers);
		}
		return lbl_NbReceivers;
	}

	public JFormattedTextField getFtf_CivaFileName() {
		if (ftf_CivaFileName== null) {
			ftf_CivaFileName= UiFactory.createStringTextField();
			ftf_CivaFileName.setEnabled(false);
			ftf_CivaFileName.setEditable(false);
		}
		return ftf_CivaFileName;
	}

	private JLabel getLblAxis() {
		if (lblAxis == null) {
			// Section heading above the offset and orientation row, bold and left-aligned like the
			// file label.
			lblAxis = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_PROBE));
			setLabelSize(lblAxis, SwingConstants.LEFT);
		}
		return lblAxis;
	}

	public ImpactLabel getLblOffset() {
		if (lblOffset == null) {
			lblOffset = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET));
			setLabelSize(lblOffset);
		}
		return lblOffset;
	}

	public NumberImpactTextField<Double> getFtfOffset() {
		if (ftfOffset == null) {
			ftfOffset = UiFactory.createDoubleTextField();
		}
		return ftfOffset;
	}

	public JLabel getLblOffsetUnit() {
		if (lblOffsetUnit == null) {
			// Distance unit label placed to the right of the offset field.
			lblOffsetUnit = new ImpactDistanceUnitLabel();
		}
		return lblOffsetUnit;
	}

	public JLabel getLblOrientation() {
		if (lblOrientation == null) {
			lblOrientation =  UiLabelFactory.createLabelMulti(EnumAxisName.class);
			lblOrientation =  UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION));
			// Fixed to the label width and right-aligned, so the text sits against the orientation
			// card in column 4.
			setLabelSize(lblOrientation);
		}
		return lblOrientation;
	}

	public CardPanel<UiBalayageSectoriel.EnumEditionMode> getCplOrientation(){
		if (cplOrientation == null) {
			cplOrientation = new CardPanel<UiBalayageSectoriel.EnumEditionMode>();
			// The EDITION card gives free numeric entry, and the SELECTION card gives a choice
			// from the combo box's values.
			cplOrientation.add(getFtfOrientation(), UiBalayageSectoriel.EnumEditionMode.EDITION);
			cplOrientation.add(getCbxOrientation(), UiBalayageSectoriel.EnumEditionMode.SELECTION);
		}
		return cplOrientation;
	}

	public NumberImpactTextField<Double> getFtfOrientation() {
		if (ftfOrientation == null) {
			ftfOrientation = UiFactory.createDoubleTextField();
		}
		return ftfOrientation;
	}

	public JComboBox<Double> getCbxOrientation() {
		if (cbxOrientation == null) {
			cbxOrientation = new NumberImpactComboBox<Double>();
			// Setting the minimum, maximum, preferred and current size all to 80x40 keeps the
			// combo box at the same size as a field in the grid.
			cbxOrientation.setPreferredSize(FIELD_DIMENSION);
			cbxOrientation.setMaximumSize(FIELD_DIMENSION);
			cbxOrientation.setMinimumSize(FIELD_DIMENSION);
			cbxOrientation.setSize(FIELD_DIMENSION);
		}
		return cbxOrientation;
	}

	public JLabel getLblOrientationUnit() {
		if (lblOrientationUnit == null) {
			// Degree unit label shown after the orientation entry in column 5.
			lblOrientationUnit = UnitStringUtilities.createLabelClassicDegreeUnit();
		}
		return lblOrientationUnit;
	}	

	private void setLabelSize(final JLabel label){
		// Right alignment is the default, used for field labels; headings pass LEFT explicitly.
		setLabelSize(label,SwingConstants.RIGHT);
	}

	private void setLabelSize(final JLabel label, final int horizontalAlignment){
		// Only the width is forced. For a label whose preferred height is 20, the three sizes all
		// become 110x20, so the layout cannot squeeze it below the label column width.
		final Dimension dimension = new Dimension(LABEL_WIDTH,label.getPreferredSize().height);
		label.setMinimumSize(dimension);
		label.setMaximumSize(dimension);
		label.setPreferredSize(dimension);
		label.setHorizontalAlignment(horizontalAlignment);
	}
	
	public ImpactPopupCancelOK getInformationCivaLawExceptionPopup() {
		if (informationCivaLawExceptionPopup ==null) {
			informationCivaLawExceptionPopup = new ImpactPopupCancelOK(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_TITLE_ERROR_LAW_FILE), null, null);
			// Hiding the cancel button leaves only OK in the error popup.
			informationCivaLawExceptionPopup.getBtnAnnuler().setVisible(false);
		}
		return informationCivaLawExceptionPopup;
	}

	public ImpactLabelMulti<CivaLawImportStatus> getLblOptionsMsg() {
		if (lblOptionsMsg == null) {
			lblOptionsMsg = UiLabelFactory.createLabelMulti(CivaLawImportStatus.class);
			// FAIL maps to an empty string, so a failed import clears the message instead of
			// showing text.
			lblOptionsMsg.addValue(CivaLawImportStatus.FAIL, LocalizedStringEmpty.INSTANCE);
			// VALID shows the success text in the valid colour from the laws theme.
			lblOptionsMsg.addValue(CivaLawImportStatus.VALID, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_IMPORT_LAW_SUCCESSFUL), UiColorFactory.Specific.Laws.Text.valid);
		}
		return lblOptionsMsg;
	}

	private JPanel getMessagePanel() {
		// The inner panel lays out the status label along the X axis inside a transparent panel.
		JPanel lblMsgPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		lblMsgPanel.setLayout(new BoxLayout(lblMsgPanel, BoxLayout.X_AXIS));
		lblMsgPanel.add(getLblOptionsMsg());

		JPanel messagePanel = UiPanelFactoryUtils.createNonOpaquePanel();
		// A 1x1 GridLayout makes its single child fill the whole area, so the 20 px gaps never
		// apply.
		messagePanel.setLayout(new GridLayout(1, 1, 20, 20));
		messagePanel.add(lblMsgPanel, 0);
		return messagePanel;
	}

	public JPanel getPnlMessage() {
		if (pnlMessage == null) {
			// The outer host is created empty here and gets its content from initComponents.
			pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlMessage;
	}
}
