/*
 * Builds a popup with two label and scan-type combo box pairs stacked on two rows, top and bottom,
 * in the first two columns of the base popup's matrix panel. The getters create each component on
 * first call and return the same instance afterwards, so callers can read either selection through
 * them. initIHM first lets the base class create the panel, then places both pairs.
 */
package fr.pelnenia.impact.gui.calibration.bart.popup;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.SwingConstants;

public class UiBartLayoutPaPopup extends UiBartLayoutPopupBase {

	/**
	 * Shared bundle, resolved once when the class loads, in which both label keys are looked up.
	 */
	private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeTop;

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeBottom;

	/**
	 * Top label.
	 */
	private ImpactLabel lblViewTop;

	/**
	 * Bottom label.
	 */
	private ImpactLabel lblViewBottom;

	/**
	 * Lazily created on first call; the same instance is returned after that.
	 */
	public ImpactComboBox<EnumScanType> getCboViewTypeTop() {
		if (cboViewTypeTop == null) {
			cboViewTypeTop = UiFactory.createComboBox(false);
		}
		return cboViewTypeTop;
	}

	public ImpactComboBox<EnumScanType> getCboViewTypeBottom() {
		if (cboViewTypeBottom == null) {
			cboViewTypeBottom = UiFactory.createComboBox(false);
		}
		return cboViewTypeBottom;
	}

	/**
	 * Trailing alignment keeps the text next to the combo in the column on its right.
	 */
	public ImpactLabel getLblViewTop() {
		if (lblViewTop == null) {
			lblViewTop = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOP));
			lblViewTop.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewTop;
	}

	public ImpactLabel getLblViewBottom() {
		if (lblViewBottom == null) {
			lblViewBottom = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWBOTTOM));
			lblViewBottom.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewBottom;
	}

	@Override
	public void initIHM() {
		// Runs before initComponents because getPanel stays null until the base initIHM has
		// created the panel.
		super.initIHM();

		initComponents();
	}

	private void initComponents() {
		// Top pair on the first row and bottom pair on the second, both in the first two columns.
		getPanel().addComponent(getLblViewTop(), 0, 0, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeTop(), 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		getPanel().addComponent(getLblViewBottom(), 0, 1, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeBottom(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Same width as the single-pair popup, since both pairs share one label/combo column pair.
		setFixedWidth(300);
	}
}
