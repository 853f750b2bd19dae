/*
 * Maps shots onto the model's sequences, using the model's synchronized ray paths. There is one
 * path per sequence, numbering starts at zero, and no patchwork is provided. The skip count
 * follows the model only in ray path reflection display.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Patchwork;

public class SynchronizedEScanTrajetAccessor implements ITrajetAccessor {
    private final IImmutableModelImpact model;
    private final CoordSystemImm coordSystem;

    public SynchronizedEScanTrajetAccessor(IImmutableModelImpact model, CoordSystemImm coordSystem) {
        this.model = model;
        this.coordSystem = coordSystem;
    }
    @Override
    public int getNbTrajets() {
        return model.getSequenceCount();
    }

    @Override
    public int getFirstTrajetNum() {
        return 0;
    }

    @Override
    public RayPath3D getRayPath3D(int shotIndex) {
        // Shot index is the first synchronized index, with the second fixed at 0.
        return model.getSynchronizedRayPath3D(shotIndex,0);
    }

    @Override
    public CoordSystemImm getCoordSystemImm() {
        return coordSystem;
    }

    @Override
    public Patchwork getPatchWork() {
        // Always null, unlike the non-synchronized variant, which returns the model's patchwork.
        return null;
    }

    @Override
    public int getSkipCount() {
        // The model's skip count is passed on only in ray path reflection mode; any other mode
        // gives 0.
        return model.getReflexionDisplay()== EnumReflexionDisplay.RAYPATH_REFLEXION?model.getSkipCount():0;
    }
}
