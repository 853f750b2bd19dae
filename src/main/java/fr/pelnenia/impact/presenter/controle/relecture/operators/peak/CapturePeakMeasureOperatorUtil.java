/*
 * Static helpers that find an indication's CapturePeakMeasureOperator through its operator service
 * and read its peak measures, returning null when there is no operator, context or value. Asking
 * for the context or the selected peak builds it lazily on the operator. The helpers also save the
 * three peaks (amplitude max, depth min, depth max) into an OperatorPeakResult. On restore they
 * rebuild them as a CapturePeakMeasureResult set as the initial instance of the context's lazy
 * measure node.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.uimodel.OperatorPeakResult;
import fr.pelnenia.impact.uimodel.PeakResult;

public final class CapturePeakMeasureOperatorUtil {

	private CapturePeakMeasureOperatorUtil() {}

	/**
	 * Returns the peak for the current detection mode, or the depth-min peak when the operator
	 * forces it.
	 */
	public static ICapturePeakMeasure getValuePeakMeasureOperator(final ICaptureIndication indication) {
		return getPeakMeasure(indication);
	}

	/**
	 * Reads the amplitude-max peak whatever the detection mode.
	 */
	public static ICapturePeakMeasure getValueAmpMaxPeakMeasureOperator(final ICaptureIndication indication) {
		final ICapturePeakMeasureContext peakMeasureContext = getPeakMeasureContext(indication);
		if (peakMeasureContext != null) {
			final ICapturePeakMeasure value = peakMeasureContext.getAmpMaxPeakMeasureSupport().getMeasurePeakNode().getValue();
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static ICapturePeakMeasure getValueDepthMinPeakMeasureOperator(final ICaptureIndication indication) {
		final ICapturePeakMeasureContext peakMeasureContext = getPeakMeasureContext(indication);
		if (peakMeasureContext != null) {
			final ICapturePeakMeasure value = peakMeasureContext.getDepthMinPeakMeasureSupport().getMeasurePeakNode().getValue();
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static ICapturePeakMeasure getValueDepthMaxPeakMeasureOperator(final ICaptureIndication indication) {
		final ICapturePeakMeasureContext peakMeasureContext = getPeakMeasureContext(indication);
		if (peakMeasureContext != null) {
			final ICapturePeakMeasure value = peakMeasureContext.getDepthMaxPeakMeasureSupport().getMeasurePeakNode().getValue();
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Calling this on an indication with an operator builds the operator's measure context if it
	 * does not exist yet.
	 */
	public static ICapturePeakMeasureContext getPeakMeasureContext(final ICaptureIndication indication) {
		final CapturePeakMeasureOperator operator = indication.getOperatorService().getOperator(CapturePeakMeasureOperator.class);
		if (operator != null) {
			return operator.getPeakMeasureContext();
		}
		return null;
	}

	public static CapturePeakMeasureOperator getPeakMeasureOperator(final ICaptureIndication indication) {
		return indication.getOperatorService().getOperator(CapturePeakMeasureOperator.class);
	}

	/**
	 * The first call also builds the operator's switched node and measure context.
	 */
	public static ICapturePeakMeasure getPeakMeasure(final ICaptureIndication indication) {
		final CapturePeakMeasureOperator operator = indication.getOperatorService().getOperator(CapturePeakMeasureOperator.class);
		if (operator != null) {
			return operator.getPeakMeasureNode().getValue();
		}
		return null;
	}

	/**
	 * Without an operator the result is left untouched; a null peak stores a null PeakResult in
	 * its field.
	 */
	public static void buildSavingOpPeakResult(final ICaptureIndication indication, final OperatorPeakResult result) {
		final ICapturePeakMeasureContext peakMeasureContext = getPeakMeasureContext(indication);
		if (peakMeasureContext != null) {
			result.setPeakResultAmplitude(buildPeakMeasure(peakMeasureContext.getAmpMaxPeakMeasureSupport().getMeasurePeakNode().getValue()));
			result.setPeakResultDepthMin(buildPeakMeasure(peakMeasureContext.getDepthMinPeakMeasureSupport().getMeasurePeakNode().getValue()));
			result.setPeakResultDepthMax(buildPeakMeasure(peakMeasureContext.getDepthMaxPeakMeasureSupport().getMeasurePeakNode().getValue()));
		}
	}

	/**
	 * Copies each measure field into the saved form; the peak type is stored through
	 * getTypeMeasure().getEnumTypePic().
	 */
	private static PeakResult buildPeakMeasure(final ICapturePeakMeasure measure) {
		if (measure != null) {
			final PeakResult result = new PeakResult();
			result.setValue(measure.getAmpMaxValue());
			result.setAverageValue(measure.getAverageAmpValue());
			result.setBalayage(measure.getBalayage());
			result.setDepth(measure.getDepth());
			result.setIncrement(measure.getIncrement());
			result.setNumBalayage(measure.getNumBalayage());
			result.setNumChannel(measure.getNumChannel());
			result.setNumIncrement(measure.getNumIncrement());
			result.setNumSequence(measure.getNumSequence());
			result.setNumTir(measure.getNumTir());
			result.setTypePic(measure.getTypeMeasure().getEnumTypePic());
			result.setTps(measure.getTps());
			result.setPosX(measure.getAmpMaxX());
			result.setPosY(measure.getAmpMaxY());
			result.setPosZ(measure.getAmpMaxZ());
			result.setAverageTofValue(measure.getAverageTofValue());
			result.setAverageSoundPathTofValue(measure.getAverageSoundPathTofValue());
			result.setAverageSoundPathMmValue(measure.getAverageSoundPathMmValue());
			return result;
		}
		return null;
	}

	/**
	 * Does nothing without an operator or with a null result; it may still build the context when
	 * the operator exists.
	 */
	public static void restoreOpPeakResult(final ICaptureIndication indication, final OperatorPeakResult result) {
		final ICapturePeakMeasureContext peakMeasureContext = getPeakMeasureContext(indication);
		if (peakMeasureContext != null && result != null) {
			peakMeasureContext.getMeasureLazyNode().setInitialInstance(buildPeakMeasureResult(result));
		}
	}

	private static ICapturePeakMeasureResult buildPeakMeasureResult(final OperatorPeakResult result) {
		return new CapturePeakMeasureResult(
			buildPeakMeasure(result.getPeakResultAmplitude()),
			buildPeakMeasure(result.getPeakResultDepthMin()),
			buildPeakMeasure(result.getPeakResultDepthMax()));
	}

	/**
	 * Inverse of the save copy: the constructor takes its values by position, so this argument
	 * order must match CapturePeakMeasure's constructor, and the peak type is converted back with
	 * CaptureTypeMeasure.transform.
	 */
	private static ICapturePeakMeasure buildPeakMeasure(final PeakResult result) {
		if (result != null) {
			return new CapturePeakMeasure(
				result.getValue(),
				result.getAverageValue(),
				result.getIncrement(),
				result.getBalayage(),
				result.getNumIncrement(),
				result.getNumBalayage(),
				result.getNumSequence(),
				result.getNumTir(),
				result.getNumChannel(),
				result.getTps(),
				result.getDepth(),
				result.getPosX(),
				result.getPosY(),
				result.getPosZ(),
				CaptureTypeMeasure.transform(result.getTypePic()),
				result.getAverageTofValue(),
				result.getAverageSoundPathTofValue(),
				result.getAverageSoundPathMmValue());
		}
		return null;
	}
}
