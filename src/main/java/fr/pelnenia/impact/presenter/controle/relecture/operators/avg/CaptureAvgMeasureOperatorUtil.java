/*
 * Fetches the average-on-ROI operator that the indication's operator service holds for this
 * indication.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.avg;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

public final class CaptureAvgMeasureOperatorUtil {

    private CaptureAvgMeasureOperatorUtil(){
        //Do Nothing
    }

    /**
     * Lookup by class, so each indication gets back the instance its own operator service keeps.
     */
    public static CaptureAvgRoiOperator getOperator(ICaptureIndication indication) {
        return indication.getOperatorService().getOperator(CaptureAvgRoiOperator.class);
    }

}
