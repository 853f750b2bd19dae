/*
 * Exposes specimen thickness, per-line velocity and the getPcs value to ITofdModel callers by
 * delegating each call unchanged to the shared IModelImpactServices instance. Nothing is stored
 * here, so each result reflects whatever that service holds at call time.
 */
package fr.pelnenia.impact.access.model;

import fr.pelnenia.ceaaccess.model.us.tofd.ITofdModel;

public class TofdModel implements ITofdModel {

    private final IModelImpactServices modelImpactServices;

    public TofdModel(IModelImpactServices modelImpactServices) {
        this.modelImpactServices = modelImpactServices;
    }

    @Override
    public double getSpecimenThickness() {
        return modelImpactServices.getSpecimenThickness();
    }

    @Override
    public double getPcs(int crackInSpecimen, int defauts_index, int direction, int tir) {
        return modelImpactServices.getPcs(crackInSpecimen, defauts_index, direction, tir);
    }

    @Override
    public double getVelocity(int line) {
        return modelImpactServices.getVelocity(line);
    }

    @Override
    public boolean isThicknessAvailable() {
        return modelImpactServices.isThicknessAvailable();
    }
}
