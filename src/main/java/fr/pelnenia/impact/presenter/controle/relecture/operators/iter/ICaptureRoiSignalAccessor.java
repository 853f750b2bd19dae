/*
 * Has the same shape as the ROI data accessor but works over signal acquisitions. It gives the
 * source and an iterator whose creation may throw InterruptedException.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;

/**
 * Accès aux signaux d'une ROI.
 */
public interface ICaptureRoiSignalAccessor extends IIbstAccessor<CaptureSignalAcquisition> {

    IIBSTSrc getIBSTSrc();

    IInterruptedIterator<CaptureSignalAcquisition> getDataIterator() throws InterruptedException;
}
