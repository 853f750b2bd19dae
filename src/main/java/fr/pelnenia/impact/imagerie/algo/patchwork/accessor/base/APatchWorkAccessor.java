/*
 * Builds and caches the quadrilateral patches (PatchData) that join each pair of neighbouring
 * shots, and passes through the display settings it was given. Patches come from one of two
 * sources. If the trajet accessor has a Patchwork, each Patch's two pseudo-shots are clipped to
 * their signals' time windows and projected into a local frame. Otherwise patches are listed
 * segment by segment from the 3D ray paths of consecutive shots. The time windows come from
 * getStartTime/getEndTime, which the subclass supplies. Shot ids and the patch list are each
 * computed once on first request and then reused, so later changes in the trajet accessor are not
 * picked up.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.PatchData;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.uimodel.Patch;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PseudoShot;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.m2m.capture.collection.lazy.Lazy;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class APatchWorkAccessor implements IPatchWorkAccessor {
    private final ITrajetAccessor trajetAccessor;
    private final double ampRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;
    /**
     * Filled on the first getShotIds call and reused after that.
     */
    private final Lazy<IntList> shotIds = new Lazy<>();
    /**
     * Filled on the first getPatchList call, whichever of the two branches produced it.
     */
    private final Lazy<List<PatchData>> patchList = new Lazy<>();

    public APatchWorkAccessor(ITrajetAccessor trajetAccessor, double ampRef, IndexColorModel colorModel
        , float minColorThreshold, float maxColorThreshold, MagFilter magFilter) {
        this.trajetAccessor = trajetAccessor;
        this.ampRef = ampRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
    }

    @Override
    public IntList getShotIds() {
        // The ids are consecutive trajet numbers: element i is first trajet number plus i, so a
        // first number of 8 with 3 trajets gives 8, 9, 10.
        return shotIds.computeIfAbsent(() -> {
            return new IntAdaptedList(
                    trajetAccessor.getNbTrajets()
                    , i -> trajetAccessor.getFirstTrajetNum() + i
                    );
        });
    }

    @Override
    public List<PatchData> getPatchList() {
        return patchList.computeIfAbsent(() -> {
            // Si on a un patchwork, on l'utilise
            Patchwork patchWork = trajetAccessor.getPatchWork();
            if (patchWork != null) {
                // Generation de l'ensemble des pseudo-patch
                List<PatchData> patches = new ArrayList<>();
                for(Patch p : patchWork.getPatch()) {
                    // Utilisation du niveau de skip courant
                    if (p.getSkipIndex() > trajetAccessor.getSkipCount()) {
                        continue;
                    }
                    
                    // Creation du pseudo-patch correspondant à ces signaux
                    PseudoShot ps1 = p.getPseudoShot().get(0);
                    PseudoShot ps2 = p.getPseudoShot().get(1);
                    // Each coordinate is rounded to the nearest integer to get the signal id for
                    // the time-window lookups, so 3.6 gives signal 4. The unrounded value is still
                    // passed on as coord1/coord2.
                    int id1 = (int)Math.round(ps1.getCoord());
                    int id2 = (int)Math.round(ps2.getCoord());

                    // Limitation au range de temps correspondant aux ultrasons
                    double t1, x1, y1, z1;
                    // If the pseudo-shot starts before its signal's window, the start moves to the
                    // window start and the position is linearly interpolated. For example, times
                    // 10..30 with a window start of 15 give alpha 0.25, so x1 = firstX + 0.25 *
                    // (lastX - firstX).
                    if (ps1.getFirstTime() < getStartTime(id1)) {
                        t1 = getStartTime(id1);
                        double alpha = (t1 - ps1.getFirstTime()) / (ps1.getLastTime() - ps1.getFirstTime());
                        x1 = ps1.getFisrtX() + alpha * (ps1.getLastX() - ps1.getFisrtX());
                        y1 = ps1.getFisrtY() + alpha * (ps1.getLastY() - ps1.getFisrtY());
                        z1 = ps1.getFisrtZ() + alpha * (ps1.getLastZ() - ps1.getFisrtZ());
                    } else {
                        t1 = ps1.getFirstTime();
                        x1 = ps1.getFisrtX();
                        y1 = ps1.getFisrtY();
                        z1 = ps1.getFisrtZ();
                    }
                    double t2, x2, y2, z2;
                    // The end is clipped to the signal end time when it runs past it, and also
                    // always when the skip index equals the current skip count. In that case t2
                    // can lie beyond getLastTime, so alpha exceeds 1 and the position is
                    // extrapolated along the same line.
                    if (ps1.getLastTime() > getEndTime(id1) || p.getSkipIndex() == trajetAccessor.getSkipCount()) {
                        t2 = getEndTime(id1);
                        double alpha = (t2 - ps1.getFirstTime()) / (ps1.getLastTime() - ps1.getFirstTime());
                        x2 = ps1.getFisrtX() + alpha * (ps1.getLastX() - ps1.getFisrtX());
                        y2 = ps1.getFisrtY() + alpha * (ps1.getLastY() - ps1.getFisrtY());
                        z2 = ps1.getFisrtZ() + alpha * (ps1.getLastZ() - ps1.getFisrtZ());
                    } else {
                        t2 = ps1.getLastTime();
                        x2 = ps1.getLastX();
                        y2 = ps1.getLastY();
                        z2 = ps1.getLastZ();
                    }
                    double t3, x3, y3, z3;
                    // Same start clipping as for the first pseudo-shot, using the second signal's
                    // window.
                    if (ps2.getFirstTime() < getStartTime(id2)) {
                        t3 = getStartTime(id2);
                        double alpha = (t3 - ps2.getFirstTime()) / (ps2.getLastTime() - ps2.getFirstTime());
                        x3 = ps2.getFisrtX() + alpha * (ps2.getLastX() - ps2.getFisrtX());
                        y3 = ps2.getFisrtY() + alpha * (ps2.getLastY() - ps2.getFisrtY());
                        z3 = ps2.getFisrtZ() + alpha * (ps2.getLastZ() - ps2.getFisrtZ());
                    } else {
                        t3 = ps2.getFirstTime();
                        x3 = ps2.getFisrtX();
                        y3 = ps2.getFisrtY();
                        z3 = ps2.getFisrtZ();
                    }
                    double t4, x4, y4, z4;
                    // Same end rule as for the first pseudo-shot, using the second signal's end
                    // time.
                    if (ps2.getLastTime() > getEndTime(id2) || p.getSkipIndex() == trajetAccessor.getSkipCount()) {
                        t4 = getEndTime(id2);
                        double alpha = (t4 - ps2.getFirstTime()) / (ps2.getLastTime() - ps2.getFirstTime());
                        x4 = ps2.getFisrtX() + alpha * (ps2.getLastX() - ps2.getFisrtX());
                        y4 = ps2.getFisrtY() + alpha * (ps2.getLastY() - ps2.getFisrtY());
                        z4 = ps2.getFisrtZ() + alpha * (ps2.getLastZ() - ps2.getFisrtZ());
                    } else {
                        t4 = ps2.getLastTime();
                        x4 = ps2.getLastX();
                        y4 = ps2.getLastY();
                        z4 = ps2.getLastZ();
                    }

                    // Le range de temps doit etre valide
                    if (!(t1 < t2 && t3 < t4)) {
                        continue;
                    }

                    // Passage en local
                    CoordSystemImm cs = new CoordSystemImm( // 0,0,0, 1,0,0, 0,0,1, 0,-1,0
                        0.0d, 0.0d, 0.0d // OoX
                        , 1.0d, 0.0d, 0.0d // OuX
                        , 0.0d, 0.0d, 1.0d // OvX
                        , 0.0d, -1.0d, 0.0d // OwX
                    );
                    double coord1 = ps1.getCoord();
                    x1 -= cs.getX0();
                    y1 -= cs.getY0();
                    z1 -= cs.getZ0();
                    double off1 = x1 * cs.getUx() + y1 * cs.getUy() + z1 * cs.getUz();
                    double d1 = x1 * cs.getVx() + y1 * cs.getVy() + z1 * cs.getVz();
                    x2 -= cs.getX0();
                    y2 -= cs.getY0();
                    z2 -= cs.getZ0();
                    double off2 = x2 * cs.getUx() + y2 * cs.getUy() + z2 * cs.getUz();
                    double d2 = x2 * cs.getVx() + y2 * cs.getVy() + z2 * cs.getVz();
                    double coord2 = ps2.getCoord();
                    x3 -= cs.getX0();
                    y3 -= cs.getY0();
                    z3 -= cs.getZ0();
                    double off3 = x3 * cs.getUx() + y3 * cs.getUy() + z3 * cs.getUz();
                    double d3 = x3 * cs.getVx() + y3 * cs.getVy() + z3 * cs.getVz();
                    x4 -= cs.getX0();
                    y4 -= cs.getY0();
                    z4 -= cs.getZ0();
                    double off4 = x4 * cs.getUx() + y4 * cs.getUy() + z4 * cs.getUz();
                    double d4 = x4 * cs.getVx() + y4 * cs.getVy() + z4 * cs.getVz();
                    
                    // Creation du pseudo-patch
                    PatchData patch = PatchData.compute(coord1, off1, d1, t1, off2, d2, t2, coord2, off3, d3, t3, off4, d4, t4);
                    if (patch != null) {
                        patches.add(patch);
                    }
                }
                return patches;
            }

            // Calcul de la profondeur max du patchwork a partir de l'ensemble
            // des segments les plus longs
            int nbSeg = 0;
            IntList shots = getShotIds();
            for(int i = 0; i < shots.size(); ++i) {
                int trajetNum = shots.get(i);
                int n = trajetAccessor.getRayPath3D(trajetNum).getNbSegments();
                if (nbSeg < n) {
                    nbSeg = n;
                }
            }

            // On enumere l'ensemble des pseudo-patch
            List<PatchData> patches = new ArrayList<>();
            // The outer loop runs over segment index k and the inner loop over adjacent shot pairs
            // (j, j+1). The result is therefore ordered by segment first, then by shot. Fewer than
            // two shots give no patches.
            for(int k = 0; k < nbSeg; ++k) {
                for(int j = 0; j < shots.size() - 1; ++j) {
                    int id1 = shots.get(j);
                    int id2 = shots.get(j+1);
                    RayPath3D rayPath1 = trajetAccessor.getRayPath3D(id1);
                    RayPath3D rayPath2 = trajetAccessor.getRayPath3D(id2);

                    // Rays have different segment counts, so a pair is skipped where either ray
                    // has no segment k.
                    if (k >= rayPath1.getNbSegments() || k >= rayPath2.getNbSegments()) {
                        continue;
                    }
                    
                    // Limitation au range de temps correspondant aux ultrasons
                    double t11 = MathUtil.max(rayPath1.startTime(k), getStartTime(id1));
                    double t12 = MathUtil.min(rayPath1.endTime(k), getEndTime(id1));
                    double t21 = MathUtil.max(rayPath2.startTime(k), getStartTime(id2));
                    double t22 = MathUtil.min(rayPath2.endTime(k), getEndTime(id2));

                    // Le range de temps doit etre non vide sinon skip
                    if (!(t11 < t12 && t21 < t22)) {
                        continue;
                    }

                    // Creation du pseudo-patch correspondant à ces signaux
                    Point3d p11 = rayPath1.getPosition(t11);
                    Point3d p12 = rayPath1.getPosition(t12);
                    Point3d p21 = rayPath2.getPosition(t21);
                    Point3d p22 = rayPath2.getPosition(t22);
                    PatchData patch = PatchData.compute(id1, p11.getX(), p11.getZ(), t11, p12.getX(), p12.getZ(), t12, id2, p21.getX(), p21.getZ(), t21, p22.getX(), p22.getZ(), t22);
                    if (patch != null) {
                        patches.add(patch);
                    }
                }
            }

            // Conversion en liste non modifiable
            return Collections.unmodifiableList(patches);
        });
    }

    @Override
    public double getAmpRef() {
        return ampRef;
    }

    @Override
    public IndexColorModel getIndexColorModel() {
        return colorModel;
    }

    @Override
    public float getMinColorThreshold() {
        return minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold() {
        return maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter() {
        return magFilter;
    }
    
}
