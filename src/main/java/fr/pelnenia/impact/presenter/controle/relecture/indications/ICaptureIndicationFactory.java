/*
 * Builds indications in one of two ways: from a ROI view context, a ROI creation consign and an
 * indication type, or from a saved uimodel Indication plus a ROI factory that rebuilds its ROI.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.controle.relecture.roi.ICaptureRoiFactory;
import fr.pelnenia.impact.uimodel.Indication;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

/**
 * Construit les indications, depuis une ROI ou depuis une indication enregistrée.
 */
public interface ICaptureIndicationFactory {

    ICaptureIndication buildIndication(ICaptureRoiViewContext captureRoiViewContext, CaptureConsignCreationROI ctrlROI, CaptureIndicationTypeUtil.CaptureIndicationType type);

    ICaptureIndication buildIndication(Indication xmlIndication, ICaptureRoiFactory captureRoiFactory);
}
