/*
 * Shows a fixed-width popup with two labelled drop-downs, one for the detection mode and one for
 * the threshold type. Each combo is built lazily by its getter and then cached, so the layout code
 * and any caller reading the selection share one instance. initIHM runs the inherited setup and
 * then places both rows in a GridBag grid inside the content panel. The back and lateral gate
 * popups subclass it only to expose these two combos under their own getter names.
 */
package fr.pelnenia.impact.gui.calibration.calibtofd;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class AUiGatePopup extends EmptyImpactPopupCancelValid {

	// COMPOSANTS GRAPHIQUES
	private JComboBox<EnumModeDetection> cbbDetection;
	private JComboBox<EnumThresholdType> cbbThresholdType;

	// ---- ATTRIBUT SERVICE ----
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	// CONSTRUCTEURS

	/**
	 * Constructeur
	 * 
	 * @param title le titre de la fenêtre
	 */
	public AUiGatePopup(final ILocalizedString title) {
		super(title);
	}

	/**
	 * Constructeur
	 * 
	 * @param title le titre de la fenêtre
	 * @param titleHeight la taille en ligne du titre
	 */
	public AUiGatePopup(final ILocalizedString title, final int titleHeight) {
		super(title, titleHeight);
	}

	/**
	 * Initialise la fenêtre
	 */
	@Override
	public void initIHM() {
		// The inherited initialisation runs first; initComponents then uses the inherited
		// setFixedWidth and getContentPanel.
		super.initIHM();
		initComponents();
	}

	/**
	 * get cbbDetection.
	 * 
	 * @return the cbbDetection
	 */
	public JComboBox<EnumModeDetection> getCbbDetection() {
		// Built only on the first call, so the combo placed by initComponents is the same one
		// later callers read the selection from.
		if (this.cbbDetection == null) {
			this.cbbDetection = UiFactory.createComboBox();
			// Only these five detection modes are offered, in this order, and DefaultComboBoxModel
			// starts with the first one, PIC_MAX, selected.
			this.cbbDetection.setModel(new DefaultComboBoxModel<>(new EnumModeDetection[] {
																		   EnumModeDetection.PIC_MAX,
																		   EnumModeDetection.PREMIER_PIC,
																		   EnumModeDetection.DERNIER_PIC,
																		   EnumModeDetection.FRONT_MAX,
																		   EnumModeDetection.PREMIER_FRONT
			}));
			this.cbbDetection.setRenderer(new EnumListCellRenderer<EnumModeDetection>(this.resourceBundle));
		}
		return this.cbbDetection;
	}

	/**
	 * get cbbThresholdType.
	 * 
	 * @return the cbbThresholdType
	 */
	public JComboBox<EnumThresholdType> getCbbThresholdType() {
		if (this.cbbThresholdType == null) {
			this.cbbThresholdType = UiFactory.createComboBox();
			// Unlike the detection combo, every EnumThresholdType value is offered in declaration
			// order, with the first one selected.
			this.cbbThresholdType.setModel(new DefaultComboBoxModel<>(EnumThresholdType.values()));
			this.cbbThresholdType.setRenderer(new EnumListCellRenderer<EnumThresholdType>(this.resourceBundle));
		}
		return this.cbbThresholdType;
	}

	/**
	 * Construit le contenu de la fenêtre
	 */
	private void initComponents() {
		setFixedWidth(350);
		this.getContentPanel().setLayout(new BorderLayout(0, 0));
		final JPanel pnCenter = UiPanelFactoryUtils.createBasicPanel();
		this.getContentPanel().add(pnCenter, BorderLayout.CENTER);
		final GridBagLayout gbl_pnCenter = new GridBagLayout();
		// Column 0 is at least 65 px wide for the labels, and column 1 has weight 1.0, so it takes
		// all spare width of the 350 px popup. The trailing zero-width entry with weight
		// Double.MIN_VALUE only pads the grid.
		gbl_pnCenter.columnWidths = new int[] { 65, 0, 0 };
		gbl_pnCenter.rowHeights = new int[] { 17, 17, 0 };
		gbl_pnCenter.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_pnCenter.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		pnCenter.setLayout(gbl_pnCenter);
		final JLabel lblDetection = UiLabelFactory.createLabelParametre(new LocalizedString(
																									ResourceService.getDefault()
																												   .getBundle(),
																									LocalizedResources.Specific.Settings.TOFD.Interior.PopUpGateSettings.LBL_DETECTION));
		lblDetection.setHorizontalAlignment(SwingConstants.LEFT);
		final GridBagConstraints gbc_lblDetection = new GridBagConstraints();
		gbc_lblDetection.insets = new Insets(10, 10, 10, 10);
		gbc_lblDetection.gridx = 0;
		gbc_lblDetection.gridy = 0;
		pnCenter.add(lblDetection, gbc_lblDetection);
		final GridBagConstraints gbc_cbbDetection = new GridBagConstraints();
		// BOTH fill stretches the combo across the widened column 1, and the 20 px side insets
		// keep it off the label and the popup edge.
		gbc_cbbDetection.fill = GridBagConstraints.BOTH;
		gbc_cbbDetection.insets = new Insets(0, 20, 5, 20);
		gbc_cbbDetection.gridx = 1;
		gbc_cbbDetection.gridy = 0;
		pnCenter.add(getCbbDetection(), gbc_cbbDetection);
		final JLabel lblThresholdType = UiLabelFactory.createLabelParametre(new LocalizedString(
																									   ResourceService.getDefault()
																													  .getBundle(),
																									   LocalizedResources.Specific.Settings.TOFD.Interior.PopUpGateSettings.LBL_THRESHOLD_TYPE));
		lblThresholdType.setHorizontalAlignment(SwingConstants.LEFT);
		final GridBagConstraints gbc_lblThresholdType = new GridBagConstraints();
		// WEST pins the second label to the left of column 0, while the first label has no anchor
		// and stays centred in its cell.
		gbc_lblThresholdType.anchor = GridBagConstraints.WEST;
		gbc_lblThresholdType.insets = new Insets(10, 10, 10, 10);
		gbc_lblThresholdType.gridx = 0;
		gbc_lblThresholdType.gridy = 1;
		pnCenter.add(lblThresholdType, gbc_lblThresholdType);
		final GridBagConstraints gbc_cbbThresholdType = new GridBagConstraints();
		// A 5 px top inset plus the 5 px bottom inset of the detection combo leaves 10 px between
		// the two combos.
		gbc_cbbThresholdType.insets = new Insets(5, 20, 0, 20);
		gbc_cbbThresholdType.fill = GridBagConstraints.BOTH;
		gbc_cbbThresholdType.gridx = 1;
		gbc_cbbThresholdType.gridy = 1;
		pnCenter.add(getCbbThresholdType(), gbc_cbbThresholdType);
	}

}
