/*
 * Indication snapshot: copy duplicates it, and equals is re-declared as part of this contract.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

/**
 * Image d'une indication.
 */
public interface ICaptureIndicationSnapshot {

    boolean equals(Object obj);

    ICaptureIndicationSnapshot copy();
}
