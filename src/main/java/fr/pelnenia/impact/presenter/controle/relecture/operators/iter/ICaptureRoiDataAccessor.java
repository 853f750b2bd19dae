/*
 * Specialises the acquisition-data accessor for a ROI by adding its source and an iterator over
 * its acquisitions. Creating that iterator can throw InterruptedException, which callers must
 * handle or pass on.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

/**
 * Accès aux données d'une ROI.
 */
public interface ICaptureRoiDataAccessor extends IIbstAccessor<DataAcquisition> {

    IInterruptedIterator<DataAcquisition> getDataIterator() throws InterruptedException;

    IIBSTSrc getIBSTSrc();
}
