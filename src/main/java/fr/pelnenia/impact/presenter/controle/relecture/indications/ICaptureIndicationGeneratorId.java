/*
 * Numbering contract; CaptureGeneratorRestaurationId implements it with a resettable counter.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

/**
 * Numérotation des indications.
 */
public interface ICaptureIndicationGeneratorId {

    int generateId();

    void reset();

    void setIdCurrent(int id);
}
