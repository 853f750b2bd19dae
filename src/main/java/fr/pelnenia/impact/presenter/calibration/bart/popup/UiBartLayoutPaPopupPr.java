/*
 * Presents the BART PA layout popup. Its top and bottom view-type combos offer A_SCAN, B_SCAN and
 * FFT_SCAN, unlike the other BART layout popups, which offer only A_SCAN and FFT_SCAN. Each
 * combo's selected item is synchronised with the matching view's scan-type node in the context's
 * PA test node.
 */
package fr.pelnenia.impact.presenter.calibration.bart.popup;

import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutPaPopup;
import fr.pelnenia.impact.presenter.reglages.layouts.SelectionComboBoxModel;
import fr.pelnenia.impact.uimodel.EnumScanType;

/**
 * Presenter de l'édition du layout PA de BART.
 *
 */
public class UiBartLayoutPaPopupPr extends UiBartLayoutPopupBasePr<UiBartLayoutPaPopup> {

	/**
	 * @param component component à présenter
	 */
	public UiBartLayoutPaPopupPr(UiBartLayoutPaPopup component) {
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

		// Each model gets its own array and instance, so the top and bottom selections stay
		// independent.
		SelectionComboBoxModel modelT = new SelectionComboBoxModel<>(new EnumScanType[]{EnumScanType.A_SCAN, EnumScanType.B_SCAN, EnumScanType.FFT_SCAN});
		SelectionComboBoxModel modelB = new SelectionComboBoxModel<>(new EnumScanType[]{EnumScanType.A_SCAN, EnumScanType.B_SCAN, EnumScanType.FFT_SCAN});
		this.getComponent().getCboViewTypeTop().setModel(modelT);
		this.getComponent().getCboViewTypeBottom().setModel(modelB);

		// Top and bottom combos bind to the top and bottom view scan-type nodes respectively.
		this.addSynchro(this.getContext().getTestPANode().getTopViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeTop(), "selectedItem"));
		this.addSynchro(this.getContext().getTestPANode().getBottomViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeBottom(), "selectedItem"));
	}
}
