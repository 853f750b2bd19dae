/*
 * Log of indication actions: generateLogCreation records a creation together with its ROI view
 * type, and restoreFromLog replays one line through a ROI creation consign.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;

/**
 * Journal des actions sur les indications.
 */
public interface ICaptureIndicationLog {

    void restoreFromLog(String ligne, CaptureConsignCreationROI ctrl);

    void generateLogCreation(ICaptureIndication indication, String typeRoiVue);
}
