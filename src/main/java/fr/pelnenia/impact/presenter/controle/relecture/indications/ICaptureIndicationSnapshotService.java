package fr.pelnenia.impact.presenter.controle.relecture.indications;

/**
 * Service des images des indications.
 */
public interface ICaptureIndicationSnapshotService {

    void snapshotAll();

    /**
     * Reports whether indications changed since their snapshots were taken.
     */
    boolean hasModification();

    void releaseSnapshots();
}
