/*
 * Builds ROI view contexts for indications by handing each indication, together with the
 * indication manager given at construction, to CaptureRoiContextBuilder.
 */
package fr.pelnenia.impact.presenter.controle.relecture.roi;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.uimodel.Indication;
import fr.privenex.impact.roi.CaptureRoiContextBuilder;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

/**
 * Delegate class building ROI view contexts.
 *
 */
public class CaptureRoiFactory implements ICaptureRoiFactory {

	public final ICaptureIndicationManager indicationManager;
	
	/**
	 * constructor
	 * @param indicationManager
	 */
	public CaptureRoiFactory(ICaptureIndicationManager indicationManager) {
		this.indicationManager = indicationManager;
	}

	@Override
	public ICaptureRoiViewContext buildRoiViewContext(Indication indication) {
		// Every context built here receives the same manager instance; the factory keeps no
		// per-call state of its own.
		return CaptureRoiContextBuilder.buildRoiViewContext(indication, this.indicationManager);
	}

}
