/*
 * Turns a stored Indication into the view context of its ROI.
 */
package fr.pelnenia.impact.presenter.controle.relecture.roi;

import fr.pelnenia.impact.uimodel.Indication;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

/**
 * Construit les ROI des indications.
 */
public interface ICaptureRoiFactory {

    ICaptureRoiViewContext buildRoiViewContext(Indication indication);
}
