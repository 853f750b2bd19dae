/*
 * Presents the BART convexity layout popup, which has one view-type combo box per screen quadrant.
 * install gives each combo a model offering A_SCAN and FFT_SCAN, then synchronises its selected
 * item with the matching quadrant's scan-type node in the context's convexity test node. The base
 * class wires the cancel and validate buttons.
 */
package fr.pelnenia.impact.presenter.calibration.bart.popup;

import fr.pelnenia.impact.gui.calibration.bart.popup.UiBartLayoutConvPopup;
import fr.pelnenia.impact.presenter.reglages.layouts.SelectionComboBoxModel;
import fr.pelnenia.impact.uimodel.EnumScanType;

/**
 * Presenter de l'édition du layout de convexité de BART.
 *
 */
public class UiBartLayoutConvPopupPr extends UiBartLayoutPopupBasePr<UiBartLayoutConvPopup> {

	/**
	 * @param component component à présenter
	 */
	public UiBartLayoutConvPopupPr(UiBartLayoutConvPopup component) {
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

		// The four models share one type array, but each combo gets its own model, so their
		// selections stay independent.
		EnumScanType[] types = new EnumScanType[]{EnumScanType.A_SCAN, EnumScanType.FFT_SCAN};
		SelectionComboBoxModel modelTR = new SelectionComboBoxModel<>(types);
		SelectionComboBoxModel modelBR = new SelectionComboBoxModel<>(types);
		SelectionComboBoxModel modelTL = new SelectionComboBoxModel<>(types);
		SelectionComboBoxModel modelBL = new SelectionComboBoxModel<>(types);

		this.getComponent().getCboViewTypeTopRight().setModel(modelTR);
		this.getComponent().getCboViewTypeBottomRight().setModel(modelBR);
		this.getComponent().getCboViewTypeTopLeft().setModel(modelTL);
		this.getComponent().getCboViewTypeBottomLeft().setModel(modelBL);

		// The quadrants map as follows: top right to north east, top left to north west, bottom
		// right to south east, bottom left to south west.
		this.addSynchro(this.getContext().getTestConvNode().getNorthEastViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeTopRight(), "selectedItem"));
		this.addSynchro(this.getContext().getTestConvNode().getNorthWestViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeTopLeft(), "selectedItem"));
		this.addSynchro(this.getContext().getTestConvNode().getSouthEastViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeBottomRight(), "selectedItem"));
		this.addSynchro(this.getContext().getTestConvNode().getSouthWestViewEnumScanTypeNode().createSynchro(this.getComponent().getCboViewTypeBottomLeft(), "selectedItem"));
	}
}
