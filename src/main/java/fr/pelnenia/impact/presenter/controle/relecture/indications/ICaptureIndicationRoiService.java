/*
 * ROI graphics of the indications: setRoiGrObj sets them up for the current view, and release
 * frees them.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.imagerie.vue.common.IView;

/**
 * Service des ROI des indications.
 */
public interface ICaptureIndicationRoiService {

    void setRoiGrObj(IView currentVue);

    void release();
}
