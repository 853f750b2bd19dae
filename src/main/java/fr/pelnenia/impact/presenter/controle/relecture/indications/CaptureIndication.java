/*
 * Concrete capture indication that adds nothing to ACaptureIndication and passes every constructor
 * argument to it unchanged.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;

public class CaptureIndication extends ACaptureIndication {

    public CaptureIndication(ICaptureIndicationManager indicationManager, IIbstViewContextImpact viewContext, String source,
                             int salvoId, int gateId, ICaptureIndicationCtrlGrObj ctrlGrObj, String type, String identifiant) {
        super(indicationManager, viewContext, source, salvoId, gateId, ctrlGrObj, type, identifiant);
    }
}
