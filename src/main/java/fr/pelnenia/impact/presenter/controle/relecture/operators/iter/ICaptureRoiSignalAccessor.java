package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;

/**
 * Accès aux signaux d'une ROI.
 */
public interface ICaptureRoiSignalAccessor {

    IIBSTSrc getIBSTSrc();

    IInterruptedIterator<CaptureSignalAcquisition> getDataIterator() throws InterruptedException;
}
