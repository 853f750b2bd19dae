/*
 * Static helpers that reach an indication's segmentation result through its
 * CaptureSegmentationReadOnlyOperator. Each method looks that operator up through the indication's
 * operator service. When none is found, the getters return null and restore does nothing.
 * buildSavingOpSegmentationResult copies the fourteen stored fields into a new
 * OperatorSegmentationResult. restoreOpSegmentationResult pushes a saved instance back as the
 * context's value.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;

public final class CaptureSegmentationOperatorUtil {

    private CaptureSegmentationOperatorUtil() {
    }

    /**
     * Returns the node's own instance, which may be null even when the operator exists.
     */
    public static OperatorSegmentationResult getSegmentationResult(ICaptureIndication indication) {
        ICaptureSegmentationResultContext opContext = getSegmentationResultContext(indication);
        if (opContext != null) {
            return opContext.getSegmentationResultNode().getValue();
        }
        return null;
    }

    /**
     * A null result means the indication has no read-only segmentation operator.
     */
    public static ICaptureSegmentationResultContext getSegmentationResultContext(ICaptureIndication indication) {
        CaptureSegmentationReadOnlyOperator operator = indication.getOperatorService().getOperator(CaptureSegmentationReadOnlyOperator.class);

        if (operator != null) {
            return operator.getSegmentationResultContext();
        }

        return null;
    }

    /**
     * The copy gives the saved object no link to the node's instance. The result is null when
     * there is no operator or no stored value.
     */
    public static OperatorSegmentationResult buildSavingOpSegmentationResult(ICaptureIndication indication) {
        ICaptureSegmentationResultContext opContext = getSegmentationResultContext(indication);
        if (opContext != null) {
            OperatorSegmentationResult opValue = opContext.getSegmentationResultNode().getValue();

            if (opValue != null) {
                OperatorSegmentationResult opSegmentationResult = new OperatorSegmentationResult();

                opSegmentationResult.setLength(opValue.getLength());
                opSegmentationResult.setAmpMax(opValue.getAmpMax());
                opSegmentationResult.setAmpMaxRef(opValue.getAmpMaxRef());
                opSegmentationResult.setBalMecAmpMax(opValue.getBalMecAmpMax());
                opSegmentationResult.setXAmpMax(opValue.getXAmpMax());
                opSegmentationResult.setYAmpMax(opValue.getYAmpMax());
                opSegmentationResult.setZAmpMax(opValue.getZAmpMax());
                opSegmentationResult.setCountSegments(opValue.getCountSegments());
                opSegmentationResult.setTiltEllipse2D(opValue.getTiltEllipse2D());
                opSegmentationResult.setXEllipse2D(opValue.getXEllipse2D());
                opSegmentationResult.setYEllipse2D(opValue.getYEllipse2D());
                opSegmentationResult.setXEllipse3D(opValue.getXEllipse3D());
                opSegmentationResult.setYEllipse3D(opValue.getYEllipse3D());
                opSegmentationResult.setZEllipse3D(opValue.getZEllipse3D());
                return opSegmentationResult;
            }
        }
        return null;
    }

    /**
     * A null value is ignored, so a restore can replace a stored result but never clear it.
     */
    public static void restoreOpSegmentationResult(ICaptureIndication indication, OperatorSegmentationResult value) {
        ICaptureSegmentationResultContext opContext = getSegmentationResultContext(indication);
        if (opContext != null) {
            if (value != null) {
                opContext.setInitialInstance(value);
            }
        }
    }
}
