/*
 * Declares how indications are created from cursor consigns. A specimen consign yields a specimen
 * indication, and a plain consign yields an indication either alone or together with a ROI
 * consignation; each method returns the new ICaptureIndication.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.service;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory.ConsignCreation;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory.SpecimenConsignCreation;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;

/**
 * Création des indications depuis les curseurs.
 */
public interface ICaptureIndicationCursorCreationService {

    ICaptureIndication createSpecimenIndication(SpecimenConsignCreation consignFinal);

    ICaptureIndication createIndication(ConsignCreation consign);

    /**
     * Same as the one-argument form, but it also passes the ROI consignation to the
     * implementation.
     */
    ICaptureIndication createIndication(ConsignCreation consign, CaptureConsignCreationROI roiConsignation);
}
