/*
 * Builds a popup with a single label and scan-type combo box pair on the first row of the base
 * popup's matrix panel. The getters create each component on first call and keep it afterwards.
 * initIHM builds the base panel before placing the pair on it.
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

public class UiBartLayoutExRyPopup extends UiBartLayoutPopupBase {

	/**
	 * Shared bundle in which the label key is resolved; it is looked up once, when the class
	 * loads.
	 */
	private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();

	/**
	 * View type combo box legend.
	 */
	private ImpactComboBox<EnumScanType> cboViewTypeTop;

	/**
	 * Top label.
	 */
	private ImpactLabel lblViewTop;

	/**
	 * Lazily created; later calls return the same combo.
	 */
	public ImpactComboBox<EnumScanType> getCboViewTypeTop() {
		if (cboViewTypeTop == null) {
			cboViewTypeTop = UiFactory.createComboBox(false);
		}
		return cboViewTypeTop;
	}

	public ImpactLabel getLblViewTop() {
		if (lblViewTop == null) {
			lblViewTop = UiLabelFactory.createLabelParametre(
														new LocalizedString(bundle, LocalizedResources.Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOP));
			lblViewTop.setHorizontalAlignment(SwingConstants.TRAILING);

		}
		return lblViewTop;
	}

	@Override
	public void initIHM() {
		// Has to come first: the panel used by initComponents exists only after the base initIHM.
		super.initIHM();

		initComponents();
	}

	private void initComponents() {
		// Only the first two columns of the first row are used, so the other cells of the base
		// grid stay empty.
		getPanel().addComponent(getLblViewTop(), 0, 0, GridBagConstraints.EAST);
		getPanel().addComponent(getCboViewTypeTop(), 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Half the width of the four-column popup, because only one label/combo column pair is
		// shown.
		setFixedWidth(300);
	}
}
