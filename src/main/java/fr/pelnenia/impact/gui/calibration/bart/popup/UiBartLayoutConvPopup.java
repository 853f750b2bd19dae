/*
 * Builds a popup that pairs four labels with four scan-type combo boxes, one pair per quadrant
 * (top-left, top-right, bottom-left, bottom-right), on the matrix panel that the base popup
 * creates. Each getter creates its component on first call and returns that same instance
 * afterwards, so other code can fill or read the combos through the getters. The quadrants are
 * placed only after super.initIHM has built the panel that getPanel returns.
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

public class UiBartLayoutConvPopup extends UiBartLayoutPopupBase {

	/**
	 * Shared by all instances and resolved once when the class loads; every label key below is
	 * looked up in this bundle.
	 */
	private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeTopRight;

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeBottomRight;

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeTopLeft;

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeBottomLeft;

	/**
	 * TopRight label.
	 */
	private ImpactLabel lblViewTopRight;

	/**
	 * Bottom Right label.
	 */
	private ImpactLabel lblViewBottomRight;

	/**
	 * TopLeft label.
	 */
	private ImpactLabel lblViewTopLeft;

	/**
	 * Bottom Left label.
	 */
	private ImpactLabel lblViewBottomLeft;

	/**
	 * Creates the combo on first call and then keeps returning the same instance, so any caller
	 * reads the same selection.
	 */
	public ImpactComboBox<EnumScanType> getCboViewTypeTopRight() {
		if (cboViewTypeTopRight == null) {
			cboViewTypeTopRight = UiFactory.createComboBox(false);
		}
		return cboViewTypeTopRight;
	}

	public ImpactComboBox<EnumScanType> getCboViewTypeBottomRight() {
		if (cboViewTypeBottomRight == null) {
			cboViewTypeBottomRight = UiFactory.createComboBox(false);
		}
		return cboViewTypeBottomRight;
	}

	/**
	 * Trailing alignment pushes the text against the combo in the column to its right.
	 */
	public ImpactLabel getLblViewTopRight() {
		if (lblViewTopRight == null) {
			lblViewTopRight = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOPRIGHT));
			lblViewTopRight.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewTopRight;
	}

	public ImpactLabel getLblViewBottomRight() {
		if (lblViewBottomRight == null) {
			lblViewBottomRight = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWBOTTOMRIGHT));
			lblViewBottomRight.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewBottomRight;
	}

	public ImpactComboBox<EnumScanType> getCboViewTypeTopLeft() {
		if (cboViewTypeTopLeft == null) {
			cboViewTypeTopLeft = UiFactory.createComboBox(false);
		}
		return cboViewTypeTopLeft;
	}

	public ImpactComboBox<EnumScanType> getCboViewTypeBottomLeft() {
		if (cboViewTypeBottomLeft == null) {
			cboViewTypeBottomLeft = UiFactory.createComboBox(false);
		}
		return cboViewTypeBottomLeft;
	}

	public ImpactLabel getLblViewTopLeft() {
		if (lblViewTopLeft == null) {
			lblViewTopLeft = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOPLEFT));
			lblViewTopLeft.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewTopLeft;
	}

	public ImpactLabel getLblViewBottomLeft() {
		if (lblViewBottomLeft == null) {
			lblViewBottomLeft = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWBOTTOMLEFT));
			lblViewBottomLeft.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewBottomLeft;
	}

	@Override
	public void initIHM() {
		// Must run before initComponents: the base initIHM creates the panel, and until then
		// getPanel returns null, so the addComponent calls would fail.
		super.initIHM();

		initComponents();
	}

	private void initComponents() {
		// Twice the 300 used by the one-column popups, since this popup fills all four columns of
		// the base grid.
		setFixedWidth(600);

		// The right-hand pairs use the third and fourth columns, and the left-hand pairs use the
		// first and second; the second number selects top or bottom. Each component gets its own
		// cell, so the order of these calls does not decide where it appears.
		getPanel().addComponent(getLblViewTopRight(), 2, 0, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeTopRight(), 3, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		getPanel().addComponent(getLblViewBottomRight(), 2, 1, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeBottomRight(), 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		getPanel().addComponent(getLblViewTopLeft(), 0, 0, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeTopLeft(), 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		getPanel().addComponent(getLblViewBottomLeft(), 0, 1, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeBottomLeft(), 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

	}
}
