/*
 * Maps shots onto the model's sequences: the number of paths is the model's sequence count,
 * numbering starts at zero, and each shot index selects a sequence whose first ray path is used.
 * The patchwork comes from the model, and the coordinate system is the one given at construction.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Patchwork;

public class EScanTrajetAccessor implements ITrajetAccessor {

    private final IImmutableModelImpact model;
    private final CoordSystemImm coordSystem;

    public EScanTrajetAccessor(IImmutableModelImpact model, CoordSystemImm coordSystem) {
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
        // The shot index is passed as the first model index, with the second fixed at 0.
        return model.getRayPath3D(shotIndex, 0);
    }

    @Override
    public CoordSystemImm getCoordSystemImm() {
        return coordSystem;
    }

    @Override
    public Patchwork getPatchWork() {
        return model.getPatchwork();
    }

    @Override
    public int getSkipCount() {
        // A nonzero skip count is passed on only when the model displays ray path reflections; any
        // other mode gives 0.
        return model.getReflexionDisplay()== EnumReflexionDisplay.RAYPATH_REFLEXION?model.getSkipCount():0;
    }
}
