/*
 * Serves 2D reflected profile data to IProfilReflection callers by forwarding each request, keyed
 * by the same control-section array: reflected specimen-piece profiles come from the profile
 * provider, and reflected defect profiles come from the model services.
 */
package fr.pelnenia.impact.access.model;

import fr.pelnenia.ceaaccess.model.IProfilReflection;
import fr.pelnenia.impact.access.specimen.IProfilProvider;

public class ProfilReflection implements IProfilReflection {

    private final IModelImpactServices modelImpactServices;
    private final IProfilProvider profilProvider;

    public ProfilReflection(IModelImpactServices modelImpactServices, IProfilProvider profilProvider) {
        this.modelImpactServices = modelImpactServices;
        this.profilProvider = profilProvider;
    }

    @Override
    public boolean isProfilReflectionAvailable() {
        // Returns true unconditionally, so callers can go straight to the two profile getters
        // below.
        return true;
    }

    @Override
    public double[][] getReflectedProfilPiece2D(double[] sectionCtrl) {
        return profilProvider.getReflectedProfilPiece(sectionCtrl);
    }

    @Override
    public double[][] getReflectedProfilDefauts2D(double[] sectionCtrl) {
        return modelImpactServices.getReflectedProfilDefauts2D(sectionCtrl);
    }
}
