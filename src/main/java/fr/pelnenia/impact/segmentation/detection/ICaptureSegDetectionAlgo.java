/*
 * Turns one acquired signal into a result listing the echoes detected in it.
 */
package fr.pelnenia.impact.segmentation.detection;

import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;

public interface ICaptureSegDetectionAlgo {

	ICaptureSegDetectionResult computeDetection(CaptureSignalAcquisition acqSignal);

}
