package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;

/**
 * Ranges of indexes covered by a ROI, down to the shot.
 */
public interface ICaptureDomainDefinition extends IDomainDefinition {

    /**
     * @return true if the position and the shot are inside the ranges
     */
    boolean isIn(int incIndex, int balIndex, int seqIndex, int tirIndex) throws InterruptedException;
}
