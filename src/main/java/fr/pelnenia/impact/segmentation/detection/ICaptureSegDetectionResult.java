/*
 * Detection output: the signal analysed, the echoes found in it, and a validity flag.
 */
package fr.pelnenia.impact.segmentation.detection;

import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import java.util.List;

public interface ICaptureSegDetectionResult {

	CaptureSignalAcquisition getSignal();

	List<CapturePointDetection> getList();

	boolean valid();

}
