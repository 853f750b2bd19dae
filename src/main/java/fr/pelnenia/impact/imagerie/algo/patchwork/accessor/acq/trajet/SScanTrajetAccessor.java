/*
 * Exposes the paths of one shot group, selected by its sequence number, with ray paths, skip count
 * and patchwork taken from the model. Each group holds the total shot count divided by the group
 * count. Ray paths are looked up with the shot index as the second model index and 0 as the first.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Patchwork;

public class SScanTrajetAccessor implements ITrajetAccessor {

    private final IImmutableModelImpact model;
    private final CoordSystemImm coordSystemImm;
    private final int numSeq;

    public SScanTrajetAccessor(IImmutableModelImpact model, CoordSystemImm coordSystemImm, int numSeq) {
        this.model = model;
        this.coordSystemImm = coordSystemImm;
        this.numSeq = numSeq;
    }

    @Override
    public int getNbTrajets() {
        // Integer division: 64 shots in 4 groups give 16 paths per group, and any remainder is
        // dropped.
        return model.getNbTirs() / model.getNbGroupesTirs();
    }

    @Override
    public int getFirstTrajetNum() {
        // First global shot number of this group: with 16 per group, group 2 starts at 32.
        return numSeq * (model.getNbTirs() / model.getNbGroupesTirs());
    }

    @Override
    public RayPath3D getRayPath3D(int shotIndex) {
        // The shot index goes to the model unchanged, not made relative to the group's first
        // number.
        return model.getRayPath3D(0, shotIndex);
    }

    @Override
    public int getSkipCount() {
        // The model's skip count applies only in ray path reflection display; otherwise it is 0.
        return model.getReflexionDisplay()== EnumReflexionDisplay.RAYPATH_REFLEXION?model.getSkipCount():0;
    }

    @Override
    public Patchwork getPatchWork() {
        return model.getPatchwork();
    }

    @Override
    public CoordSystemImm getCoordSystemImm() {
        return coordSystemImm;
    }
}
