/*
 * Presents the BART Ry eccentricity layout popup. It has a single top view-type combo offering
 * A_SCAN and FFT_SCAN, synchronised with the top view scan-type node of the context's Ry
 * eccentricity test node.
 */
package fr.pelnenia.impact.presenter.calibration.bart.popup;

import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutExRyPopup;
import fr.pelnenia.impact.presenter.reglages.layouts.SelectionComboBoxModel;
import fr.pelnenia.impact.uimodel.EnumScanType;

/**
 * Presenter de l'édition du layout d'excentrement Ry de BART.
 *
 */
public class UiBartLayoutExRyPopupPr extends UiBartLayoutPopupBasePr<UiBartLayoutExRyPopup> {

	/**
	 * @param component component à présenter
	 */
	public UiBartLayoutExRyPopupPr(UiBartLayoutExRyPopup component) {
		super(component);
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void install() {
		super.install();

		SelectionComboBoxModel modelT = new SelectionComboBoxModel<>(new EnumScanType[]{EnumScanType.A_SCAN, EnumScanType.FFT_SCAN});
		this.getComponent().getCboViewTypeTop().setModel(modelT);

		// The combo's selectedItem is bound to the top view's scan-type node.
		this.addSynchro(this.getContext().getTestExRyNode().getTopViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeTop(), "selectedItem"));
	}


}
