/*
 * Wraps a list of shots as an ANativeTrajet for one wave type. The shot count goes to the
 * superclass constructor, and the flattened raypaths from CrapiTools.computeTrajets are registered
 * under that wave type's mask.
 */
package fr.pelnenia.impact.uimodel.crapi;

import fr.pelnenia.impact.core.ANativeTrajet;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.review.sweep.IShot;

import java.util.List;

public class CompoundScanNativeTrajetDTO extends ANativeTrajet {

    public CompoundScanNativeTrajetDTO(List<IShot> shots, int numberOfShots, EnumTypeOnde onde) {
        super(1, shots.size(), 1, numberOfShots, 1);
        this.initbufferroot(ImpactTools.getTypeOndeMask(onde));
        // The same mask is computed for initbufferroot and for addTrajetsMode. nbSeq and nbTir are
        // fields inherited from ANativeTrajet.
        this.addTrajetsMode(ImpactTools.getTypeOndeMask(onde), new RaypathModeDTO(CrapiTools.computeTrajets(shots), nbSeq, nbTir));
    }
}
