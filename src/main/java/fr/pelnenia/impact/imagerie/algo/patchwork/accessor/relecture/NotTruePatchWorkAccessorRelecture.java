/*
 * Replays recorded signals for a single frame, supplying the signal time windows and signal data
 * that the base class uses to clip and shade patches. Its private trajet accessor has no patchwork
 * and a skip count of 0, so the base class always takes the ray-path branch. That branch then uses
 * straight rays, one per trajet, built on first use. Start and end times are cached per signal id.
 * Signal data is kept in a map. IOExceptions from the data access are rethrown as
 * RuntimeException, because the lazy-cache lambdas cannot throw checked exceptions.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.relecture;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.APatchWorkAccessor;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.m2m.capture.collection.lazy.DoubleListLazy;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.HashMap;

public class NotTruePatchWorkAccessorRelecture extends APatchWorkAccessor {
    private final IDataAccess dataAccess;
    private final int frameId;
    /**
     * Caches per signal id, holding 0.0 for a signal whose frame was absent when first asked.
     */
    private final DoubleListLazy startTimes = new DoubleListLazy();
    private final DoubleListLazy endTimes = new DoubleListLazy();
    /**
     * Only non-null entries avoid a reload. A null result is stored, but a later get of it still
     * returns null and reloads.
     */
    private final HashMap<Integer, ISignalData> signalMap = new HashMap<>();
    
    
    /**
     * imageNum becomes the frame whose signals are read. sequenceNum only affects which trajet
     * numbers the rays cover.
     */
    public NotTruePatchWorkAccessorRelecture(int numRafale, IIbstDataIndexer dataIndexer, IDataAccess dataAccess, int sequenceNum, int imageNum, double ampRef, IndexColorModel colorModel
    , float minColorThreshold, float maxColorThreshold, MagFilter magFilter) {
        super(new TrajetAccessor(dataIndexer, dataAccess, sequenceNum), ampRef, colorModel, minColorThreshold, maxColorThreshold, magFilter);
        this.dataAccess = dataAccess;
        this.frameId = imageNum;
    }

    @Override
    public double getStartTime(int signal) {
        return startTimes.computeIfAbsent(signal, () -> {
            try {
                // When the frame is not in the data, both start and end are 0. In the base class,
                // a ray segment starting at 0 then clips to max(0,0)..min(end,0), an empty range,
                // so every pair is skipped.
                if (!dataAccess.getFrameIds().contains(frameId)) {
                    return 0.0d;
                }
                ISignalData signalData = dataAccess.getSignalData(frameId, signal);
                return signalData.getStartTime();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public double getEndTime(int signal) {
        return endTimes.computeIfAbsent(signal, () -> {
            try {
                if (!dataAccess.getFrameIds().contains(frameId)) {
                    return 0.0d;
                }
                ISignalData signalData = dataAccess.getSignalData(frameId, signal);
                return signalData.getEndTime();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public ISignalData getSignal(int signal) {
        ISignalData signalData = signalMap.get(signal);
        if (signalData == null) {
            try {
                // Signal data is loaded only when the frame exists. Otherwise null is returned.
                if (dataAccess.getFrameIds().contains(frameId)) {
                    signalData = dataAccess.getSignalData(frameId, signal);
                }
                signalMap.put(signal, signalData);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return signalData;
    }

    private static class TrajetAccessor implements ITrajetAccessor {
        private final IIbstDataIndexer dataIndexer;
        private final IDataAccess dataAccess;
        private final int sequenceNum;
        private RayPath3D[] rays;

        public TrajetAccessor(IIbstDataIndexer dataIndexer, IDataAccess dataAccess, int sequenceNum) {
            this.dataIndexer = dataIndexer;
            this.dataAccess = dataAccess;
            this.sequenceNum = sequenceNum;
        }

        @Override
        public int getFirstTrajetNum() {
            // Numbering starts at 0 when there is a single sequence or a single shot per sequence.
            // Otherwise each sequence owns a block of shotMaxCount numbers, so sequence 2 with 4
            // shots starts at 8.
            return ((dataIndexer.getSequenceMaxCount() == 1) || (dataIndexer.getShotMaxCount() == 1)) ?
                    0
                :
                	sequenceNum * dataIndexer.getShotMaxCount()
                ;
        }

        @Override
        public int getNbTrajets() {
            // Matches the numbering above. It is the whole shot count of the data in the
            // single-sequence or single-shot case, and otherwise one block of shotMaxCount. With 4
            // shots from 8 this gives trajets 8..11.
            return ((dataIndexer.getSequenceMaxCount() == 1) || (dataIndexer.getShotMaxCount() == 1)) ? 
                    dataAccess.getShotCount()
                :
                	dataIndexer.getShotMaxCount()
                ;
        }

        @Override
        public CoordSystemImm getCoordSystemImm() {
            return CoordSystemImm.OXYZ;
        }

        @Override
        public RayPath3D getRayPath3D(int trajetNum) {
            // Rays are built on the first call and indexed relative to the first trajet number. A
            // trajet number outside the built range throws ArrayIndexOutOfBoundsException.
            if (rays == null) {
                // Fabrication des rayons (un rayon 3D par trajet)
                buildRays();
            }
            return rays[trajetNum - getFirstTrajetNum()];
        }

        private void buildRays() {
            int rayPathNumMin = getFirstTrajetNum();
            int nbImages = getNbTrajets();

            // Allocation du tableau
            rays = new RayPath3D[nbImages];

            // Creation de l'ensemble des rayons
            for(int rayPathNum = rayPathNumMin; rayPathNum < rayPathNumMin + nbImages; ++rayPathNum) {
                // Each ray is given two triples sharing X = trajet number and Y = 0, with Z going
                // from 0 to coeffSurF. There is one time bound pair 0..coeffSurF, so clipping in
                // the base class is set by the signal window whenever the window lies inside that
                // span.
                double coeffSurF = 100000d;
                // On a tous nos segments de description du trajet
                double[] coeffs = new double[] { 
                    rayPathNum, 0, 0,
                    rayPathNum, 0, coeffSurF
                };
                
                // On a une borne de temps
                // en pratique, on ne travaille qu'avec des rayons
                // non courbes (At=cst)
                double[] tBounds = new double[] { 0, coeffSurF };
                
                // Allocation du rayon
                rays[rayPathNum-rayPathNumMin] = new RayPath3D(coeffs, tBounds);
            }
        }

        @Override
        public Patchwork getPatchWork() {
            // With no patchwork, the base class takes its ray-path branch.
            return null; // Pas de pathwork pour la relecture des bstfiles
        }

        @Override
        public int getSkipCount() {
            // Skip count 0 is only consulted in the patchwork branch, which this accessor never
            // reaches.
            return 0; // Pas de skip pour la relecture des bstfiles
        }
    }
}
