package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

public interface ICaptureSaveLoadMemory {

    void load(ICaptureAdjustement captureAdjustement);

    void save();
}
