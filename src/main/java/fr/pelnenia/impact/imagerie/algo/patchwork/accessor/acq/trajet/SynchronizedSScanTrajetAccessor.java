/*
 * Exposes the synchronized ray paths of one shot group. Each group holds the total shot count
 * divided by the group count, and the group's first global shot number is that size times the
 * sequence number. Global shot numbers are turned into indices within the group before the model
 * is asked for a path. No patchwork is provided, and the skip count applies only in ray path
 * reflection display.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Patchwork;

public class SynchronizedSScanTrajetAccessor implements ITrajetAccessor {

    private final IImmutableModelImpact model;
    private final CoordSystemImm coordSystemImm;
    private final int numSeq;

    public SynchronizedSScanTrajetAccessor(IImmutableModelImpact model, CoordSystemImm coordSystemImm, int numSeq) {
        this.model = model;
        this.coordSystemImm = coordSystemImm;
        this.numSeq = numSeq;
    }

    @Override
    public int getNbTrajets() {
        // Integer division, so a remainder of shots is dropped: 70 shots in 4 groups give 17.
        return model.getNbTirs() / model.getNbGroupesTirs();
    }

    @Override
    public int getFirstTrajetNum() {
        // With 16 shots per group, group 3 starts at 48.
        return numSeq * (model.getNbTirs() / model.getNbGroupesTirs());
    }

    @Override
    public RayPath3D getRayPath3D(int shotIndex) {
        // Converts the global shot number to its index in the group: with the group starting at
        // 48, shot 50 asks the model for group 3, index 2.
        return model.getSynchronizedRayPath3D(numSeq, shotIndex - getFirstTrajetNum());
    }

    @Override
    public CoordSystemImm getCoordSystemImm() {
        return coordSystemImm;
    }

    @Override
    public Patchwork getPatchWork() {
        return null;
    }

    @Override
    public int getSkipCount() {
        // A nonzero skip count is passed on only in ray path reflection display.
        return model.getReflexionDisplay()== EnumReflexionDisplay.RAYPATH_REFLEXION?model.getSkipCount():0;
    }
}
