/*
 * Holds a segmentation result for an indication without computing anything. runOperator and the
 * graphic and release hooks are empty. buildOperator calls postConstruct after the private
 * constructor. The result context is created on first request and then kept.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ACaptureOperator;

public class CaptureSegmentationReadOnlyOperator extends ACaptureOperator {

    private ICaptureSegmentationResultContext context;


    public static CaptureSegmentationReadOnlyOperator buildOperator(ICaptureIndication indication) {
        CaptureSegmentationReadOnlyOperator operator = new CaptureSegmentationReadOnlyOperator(indication);
        operator.postConstruct();
        return operator;

    }

    private CaptureSegmentationReadOnlyOperator(ICaptureIndication indication) {
        super(indication);
    }

    @Override
    public void runOperator() {
    }

    /**
     * Each operator creates at most one context, so every caller shares the same result node.
     */
    public ICaptureSegmentationResultContext getSegmentationResultContext() {
        if (this.context == null) {
            this.context = new CaptureSegmentationResultContext();
        }
        return this.context;
    }



    @Override
    public void internalAddGraphicRoiContributor() {
    }

    @Override
    public void internalRemoveGraphicRoiContributor() {
    }

    @Override
    public void internalReleaseOperator() {
    }
}
