package fr.privenex.impact.analysisassist.filtering;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;

/**
 * An indication handed to the filtering, with its segmentation result (null when it has none).
 */
public class CaptureAssistFilteringIndicationInput
{
	private final OperatorSegmentationResult result;
	private final ICaptureIndication captureIndication;

	/**
	 * Both values are stored as given, with no check, and cannot change afterwards.
	 */
	public CaptureAssistFilteringIndicationInput(OperatorSegmentationResult result, ICaptureIndication captureIndication)
	{
		this.result = result;
		this.captureIndication = captureIndication;
	}

	public OperatorSegmentationResult getResult()
	{
		return result;
	}

	public ICaptureIndication getCaptureIndication()
	{
		return captureIndication;
	}
}
