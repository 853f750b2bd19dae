/*
 * Serves replay data for a patchwork view. The outer class reads each signal's start time, end
 * time and signal data for one fixed frame from the data access, and caches each per signal id on
 * first request. The nested trajet accessor gives the block of shots for one skew index, and
 * builds that block's ray paths once, together with a coordinate system fitted to all their
 * points. The constructor passes the trajet accessor, ratio, color model, value range and filter
 * to the base class. When the frame id is not among the data access's frame ids, times come back
 * as 0 and signals as null.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.relecture;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.MathAlgo;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.APatchWorkAccessor;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.m2m.capture.collection.lazy.DoubleListLazy;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatchWorkAccessorRelecture extends APatchWorkAccessor {
    private final int frameId;
    private final IDataAccess dataAccess;
    /**
     * Start times keyed by signal id; each entry is computed only when computeIfAbsent finds none
     * for that id.
     */
    private final DoubleListLazy startTimes = new DoubleListLazy();
    private final DoubleListLazy endTimes = new DoubleListLazy();
    /**
     * Signal data read so far, keyed by signal id; an entry is added only after a successful read.
     */
    private final HashMap<Integer, ISignalData> propSignalMap = new HashMap<>();

    public PatchWorkAccessorRelecture(final IRaypathProvider raypathProvider, final IDataAccess dataAccess, int skewIndex, int skewCount, int skipCount,
                                      final int frameId, final double ratio, final IndexColorModel colorModel,
                                      final float minVal, final float maxVal, final MagFilter filter) {
        super(new TrajetAccessor(dataAccess, raypathProvider, skewIndex, skewCount, skipCount), ratio, colorModel, minVal, maxVal, filter);
        this.dataAccess = dataAccess;
        this.frameId = frameId;
    }

    @Override
    public double getStartTime(final int signalId) {
        // The supplier checks the frame first, so a frame the data access does not list gives 0
        // instead of a read.
        return this.startTimes.computeIfAbsent(signalId, () -> {
            try {
                return !this.dataAccess.getFrameIds().contains(this.frameId) ? 0 :
                        this.dataAccess.getSignalData(this.frameId, signalId).getStartTime();
            } catch (final IOException ex) {
                // The override declares no checked exception, so a failed read surfaces as an
                // unchecked RuntimeException that wraps the IOException.
                throw new RuntimeException(ex);
            }
        });
    }

    @Override
    public double getEndTime(final int signalId) {
        return this.endTimes.computeIfAbsent(signalId, () -> {
            try {
                return !this.dataAccess.getFrameIds().contains(this.frameId) ? 0 :
                        this.dataAccess.getSignalData(this.frameId, signalId).getEndTime();
            } catch (final IOException ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    @Override
    public ISignalData getSignal(final int signalId) {
        ISignalData val = this.propSignalMap.get(signalId);
        if (val == null) {
            try {
                // Unlike the time getters, a missing frame returns null and stores nothing, so a
                // later call checks the frame ids again.
                if (!this.dataAccess.getFrameIds().contains(this.frameId)) {
                    return null;
                }
                val = this.dataAccess.getSignalData(this.frameId, signalId);
                this.propSignalMap.put(signalId, val);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
        }
        return val;
    }

    /**
     * Maps absolute trajet numbers onto one skew block and holds the rays and coordinate system
     * built for that block.
     */
    private static class TrajetAccessor implements ITrajetAccessor {
        private final IDataAccess dataAccess;
        private final IRaypathProvider raypathProvider;
        private final int skewIndex;
        private final int skewCount;
        private final int skipCount;
        private RayPath3D[] rays;
        private CoordSystemImm coordSystem;

        public TrajetAccessor(final IDataAccess dataAccess, final IRaypathProvider raypathProvider, int skewIndex, int skewCount, int skipCount) {
            this.dataAccess = dataAccess;
            this.raypathProvider = raypathProvider;
            this.skewIndex = skewIndex;
            this.skewCount = skewCount;
            this.skipCount = skipCount;
        }

        @Override
        public int getFirstTrajetNum() {
            // Integer division splits the shots into skewCount equal blocks, and this block starts
            // at skewIndex blocks in. For example, 100 shots with skewCount 3 give blocks of 33,
            // skewIndex 2 starts at 66, and shot 99 falls in no block.
            return skewIndex * (dataAccess.getShotCount() / skewCount);
        }

        @Override
        public int getNbTrajets() {
            return dataAccess.getShotCount() / skewCount;
        }

        @Override
        public CoordSystemImm getCoordSystemImm() {
            // rays and coordSystem are set together by buildRays, so a null in either one triggers
            // the full build.
            if (this.coordSystem == null)
                this.buildRays();
            return this.coordSystem;
        }

        @Override
        public RayPath3D getRayPath3D(final int trajetNum) {
            if (this.rays == null)
                this.buildRays();
            // trajetNum is absolute and must lie from getFirstTrajetNum up to that plus
            // getNbTrajets minus one, or the array index is out of range.
            return this.rays[trajetNum - this.getFirstTrajetNum()];
        }

        private void buildRays() {
            final int nbTrajet = this.getNbTrajets();
            this.rays = new RayPath3D[nbTrajet];
            // The previous array is passed back to the provider as its second argument, and the
            // result replaces it for the next shot.
            double[] raypath = null;
            // Collects every point of every ray for the plane fit; the size given is only an
            // initial capacity.
            final List<double[]> pointList = new ArrayList<>(nbTrajet * 10);
            for (int i = 0; i < nbTrajet; ++i) {
                raypath = this.raypathProvider.getRaypathLocal(this.getFirstTrajetNum() + i, raypath);
                // The raypath is flat groups of four: x, y, z, then a path length value. For
                // example, 8 values give two points, a ptVal of 6 and a pathLen of 2, and any
                // values past a multiple of four are dropped.
                final double[] ptVal = new double[3 * raypath.length / 4];
                final double[] pathLen = new double[raypath.length / 4];
                for (int j = 0; j < raypath.length / 4; ++j) {
                    ptVal[3 * j] = raypath[4 * j];
                    ptVal[3 * j + 1] = raypath[4 * j + 1];
                    ptVal[3 * j + 2] = raypath[4 * j + 2];
                    pathLen[j] = raypath[4 * j + 3];
                    pointList.add(new double[] { ptVal[3 * j], ptVal[3 * j + 1], ptVal[3 * j + 2] });
                }
                this.rays[i] = new RayPath3D(ptVal, pathLen);
            }
            final double[][] coordMat = pointList.toArray(new double[pointList.size()][]);
            // A plane is fitted by orthogonal distance regression through all points of the block,
            // and the projection coordinate system is derived from it and the absolute frame with
            // V along Z.
            final double[] plan = MathAlgo.orthDistRegressionPlane(coordMat, coordMat.length, null, null);
            this.coordSystem = new CoordSystemImm(MathAlgo.getProjCoordSysYPerp(plan, Repere3D.toArray(Repere3D.ABSOLU), null, MathAlgo.Orientation.V_IS_Z));
        }

        @Override
        public Patchwork getPatchWork() {
            return this.raypathProvider.getPatchwork();
        }

        @Override
        public int getSkipCount() {
            return skipCount;
        }
    }
}
