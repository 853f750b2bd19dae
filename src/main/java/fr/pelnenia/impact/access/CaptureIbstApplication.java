/*
 * Presents stored capture data, organised as frames of shots read through IDataAccess, as an
 * AIBSTApplication whose shots are addressed by increment, scanning, sequence and shot indexes.
 * Two parallel grids, frameIdMap and shotIndexMap, hold for each global index from dataIndexer the
 * stored frame and shot, or Integer.MIN_VALUE after updateGrid when nothing maps there. Every
 * signal, peak and gain accessor turns its four indexes into a global index, reads both grids and
 * then queries dataAccess or gainAccess. Transducer frames (repere) come from raypathProvider and
 * are cached per frame id, while geometry with no stored frame falls back to the IModelUS model.
 * getDataAccessorFor builds the domain iterator, and reset reallocates the grids and empties the
 * cache, leaving updateGrid to refill them.
 */
package fr.pelnenia.impact.access;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.us.AIBSTApplication;
import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.ceaaccess.us.IIbstAppDataAccessor;
import fr.pelnenia.ceaaccess.us.IIbstAppDataAccessorIter;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousDoubleSignal;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.gainAccess.IGainAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.util.TaskSerializer;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Application IBST adapt√©e pour l'utilisation de CAPTURE.
 */
public class CaptureIbstApplication extends AIBSTApplication implements IIndexMapProvider {

  /**
   * Gate identifier exposed by getGateId; hasSynchEvtTimes is true only when it equals
   * ModelConstants.SYNCHRO_GATE_ID.
   */
  private final int gateId;

  private final IIbstDataIndexer dataIndexer;
  private final IRaypathProvider raypathProvider;
  private final IDataAccess dataAccess;
  private final IGainAccess gainAccess;
  /**
   * Indexed by global index: the stored frame id for that grid cell. Readers treat any negative
   * value as "no stored shot". reset replaces the array, so a reference obtained earlier through
   * getFrameIdMap keeps pointing at the old grid.
   */
  private int[] frameIdMap;
  /**
   * Parallel to frameIdMap: the shot index inside the stored frame for the same global index. Both
   * arrays always have the same length, since they are allocated together in the constructor and
   * in reset.
   */
  private int[] shotIndexMap;

  /**
   * Transducer repere arrays keyed by frame id, filled lazily through computeIfAbsent from the
   * frame's timer and coders. The same cache serves getRayPath3D, getRepereControleCapteur,
   * getRepereControlePseudoCapteur and getTrajet3D. Only reset empties it.
   */
  private final Map<Integer, double[]> repereCacheMap;

  private final IProfilProvider profilProvider;

  /**
   * All collaborators are stored before updateGrid runs, because updateGrid uses dataIndexer and
   * dataAccess. Any IOException raised while filling the grids escapes the constructor. The
   * cache's initial capacity is the frame count known at construction.
   */
  public CaptureIbstApplication(IModelUS model, int gateId, IIbstDataIndexer dataIndexer, IRaypathProvider raypathProvider, IDataAccess dataAccess, IGainAccess gainAccess, IProfilProvider profilProvider) throws IOException {
    super(model);
    this.gateId = gateId;
    this.dataIndexer = dataIndexer;
    this.raypathProvider = raypathProvider;
    this.dataAccess = dataAccess;
    this.gainAccess = gainAccess;
    this.profilProvider = profilProvider;
    int globalIndexMaxCount = dataIndexer.getGlobalIndexMaxCount();
    this.frameIdMap = new int[globalIndexMaxCount];
    this.shotIndexMap = new int[globalIndexMaxCount];
    this.repereCacheMap = new HashMap<>(dataAccess.getFrameIds().size());
    updateGrid();
    setIsModeleCoherent(true);
  }

  /**
   * Both grids are set to Integer.MIN_VALUE first, so every cell the indexer does not write stays
   * marked as empty. The arrays keep their current length here; only the constructor and reset
   * size them from getGlobalIndexMaxCount.
   */
  public void updateGrid() throws IOException {
    Arrays.fill(frameIdMap, Integer.MIN_VALUE);
    Arrays.fill(shotIndexMap, Integer.MIN_VALUE);
    dataIndexer.fillGlobalIndexGrids(dataAccess, frameIdMap, shotIndexMap);
  }

  @Override
  public int[] getFrameIdMap() {
    return frameIdMap;
  }

  @Override
  public int[] getShotIndexMap() {
    return shotIndexMap;
  }

  public IIbstDataIndexer getDataIndexer() {
    return dataIndexer;
  }

  public IRaypathProvider getRaypathProvider() {
    return raypathProvider;
  }

  public IDataAccess getDataAccess() {
    return dataAccess;
  }

  public IGainAccess getGainAccess() {
    return gainAccess;
  }

  public IProfilProvider getProfilProvider() {
    return profilProvider;
  }

  /**
   * Forwards to the inherited notifyDataChange; the grids are not recomputed here, that is the job
   * of updateGrid.
   */
  public void updateData() {
    notifyDataChange();
  }

  @Override
  public int getNbLigne() throws InterruptedException {
    return dataIndexer.getIncrementMaxCount();
  }

  /**
   * numLig is ignored: every line reports the same scanning count from the indexer.
   */
  @Override
  public int getNbRafale(int numLig) throws InterruptedException {
    return dataIndexer.getScanningMaxCount();
  }

  @Override
  public int getNbSequence() throws InterruptedException {
    return dataIndexer.getSequenceMaxCount();
  }

  @Override
  public int getNbTir() throws InterruptedException {
    return dataIndexer.getShotMaxCount();
  }

  @Override
  public int getNbVoiesElem(int numTir) throws InterruptedException {
    // only one channel available
    return 1;
  }

  public boolean arePeakStored() {
    return dataAccess.isPeakDataStored();
  }

  public boolean isAscanSomme() throws InterruptedException {
    return dataAccess.isSignalDataStored();
  }

  /**
   * Always false, in line with getElemSigValues and the accessor's element methods, which all
   * throw.
   */
  public boolean isAscanElem() throws InterruptedException {
    return false;
  }

  public boolean hasTrajets() throws InterruptedException {
    return ((IModelUS) getModel()).hasTrajets();
  }

  public int getTypeOndes() throws InterruptedException {
    return ((IModelUS) getModel()).getTypeOndes();
  }

  public int getNumeroSegmentDansPiece() throws InterruptedException {
    return ((IModelUS) getModel()).getNumeroSegmentDansPiece();
  }

  public boolean isNumeroSegmentDansPieceOK() throws InterruptedException {
    return ((IModelUS) getModel()).isNumeroSegmentDansPieceOK();
  }

  public double getIncrement(int numLig) throws InterruptedException {
    return ((IModelUS) getModel()).getIncrement(numLig);
  }

  public double getBalayage(int numLig, int numRaf) throws InterruptedException {
    return ((IModelUS) getModel()).getBalayage(numLig, numRaf);
  }

  @Override
  public double[] getDecalage(int numLig) throws InterruptedException {
    return ((IModelUS) getModel()).getDecalagePseudoTrad(numLig);
  }

  public boolean hasAngle() {
    return ((IModelUS) getModel()).hasAngle();
  }

  @Override
  public double getAngle(int numLig) throws InterruptedException {
    return ((IModelUS) getModel()).getAngle(numLig);
  }

  public double getDt() throws InterruptedException {
    return dataAccess.getTimeStep();
  }

  public double getT0() throws InterruptedException {
    return dataAccess.getMinStartTime();
  }

  public double getTMaxPorte() throws InterruptedException {
    return dataAccess.getMaxTimeEnd();
  }

  /**
   * Sample count is ceil((maxEnd - minStart) / dt). For example, start 10, end 35 and dt 2 give
   * 12.5, which rounds up to 13. Peak-only data gives 0, and data with neither signals nor peaks
   * throws.
   */
  public int getNbEch() throws InterruptedException {
    if (dataAccess.isSignalDataStored()) {
      return (int) Math.ceil((dataAccess.getMaxTimeEnd() - dataAccess.getMinStartTime()) / dataAccess.getTimeStep());
    } else if (dataAccess.isPeakDataStored()) {
      return 0;
    } else {
      throw new UnsupportedOperationException();
    }
  }

  public double getMaxSigValue() throws InterruptedException {
    return dataAccess.getMaxValue();
  }

  public double getMinSigValue() throws InterruptedException {
    return dataAccess.getMinValue();
  }

  public double getMaxReference() throws InterruptedException {
    return dataAccess.getRefValue();
  }

  /**
   * Copies at most arrayReels.length samples; entries past the signal length keep their previous
   * values. When the cell has no stored shot, the array comes back untouched. IOExceptions from
   * the data access are rethrown unchecked.
   */
  @Override
  public double[] getSumSigValues(int numLig, int numRaf, int numSeq, int numTir, double[] arrayReels, int numChannel) throws InterruptedException {
    int globalIndex = dataIndexer.getGlobalIndex(numLig, numRaf, numSeq, numTir);
    int frameId = frameIdMap[globalIndex];
    int shotIndex = shotIndexMap[globalIndex];
    if (frameId >= 0 && shotIndex >= 0) {
      try {
        ISignalData signalData = dataAccess.getSignalData(frameId, shotIndex);
        TaskSerializer.checkInterrupt();
        int n = Math.min(arrayReels.length, signalData.getSamples().size());
        for (int i = 0; i < n; i++) {
          arrayReels[i] = signalData.getSamples().get(i).getValue();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return arrayReels;
  }

  /**
   * Stored peaks are returned directly. Otherwise a PIC_MAX peak is computed over the whole signal
   * window. An empty grid cell gives 0, and a null signal gives NaN.
   */
  @Override
  public double getMaxTir(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException {
    int globalIndex = dataIndexer.getGlobalIndex(numLig, numRaf, numSeq, numTir);
    int frameId = frameIdMap[globalIndex];
    int shotIndex = shotIndexMap[globalIndex];
    if (frameId >= 0 && shotIndex >= 0) {
      try {
        if (dataAccess.isPeakDataStored()) {
          ISampleData peakData = dataAccess.getPeakData(frameId, shotIndex);
          TaskSerializer.checkInterrupt();
          return peakData.getValue();
        } else {
          ISignalData signalData = dataAccess.getSignalData(frameId, shotIndex);
          if (signalData == null) {
            return Double.NaN;
          }
          // This Threshold only carries the type ABSOLUTE and level 0 into computePeakData; the
          // level is narrowed to float for that call.
          Threshold threshold = new Threshold();
          threshold.setType(EnumThresholdType.ABSOLUTE);
          threshold.setLevel(0);
          ISampleData peakData = PeakUtils.computePeakData(signalData, EnumModeDetection.PIC_MAX, signalData.getStartTime(),
            signalData.getEndTime(), (float) threshold.getLevel(), threshold.getType(), 1.0f, dataAccess.getRefValue()
          );
          return peakData.getValue();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    } else {
      return 0;
    }
  }

  /**
   * Same lookup as getMaxTir, but it returns the peak time. An empty cell gives POSITIVE_INFINITY,
   * which getSynchEvtTime turns into 0.
   */
  @Override
  public double getTpsMaxTir(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException {
    int globalIndex = dataIndexer.getGlobalIndex(numLig, numRaf, numSeq, numTir);
    int frameId = frameIdMap[globalIndex];
    int shotIndex = shotIndexMap[globalIndex];
    if (frameId >= 0 && shotIndex >= 0) {
      try {
        if (dataAccess.isPeakDataStored()) {
          ISampleData peakData = dataAccess.getPeakData(frameId, shotIndex);
          TaskSerializer.checkInterrupt();
          return peakData.getTime();
        } else {
          ISignalData signalData = dataAccess.getSignalData(frameId, shotIndex);
          if (signalData == null) {
            return Double.NaN;
          }
          Threshold threshold = new Threshold();
          threshold.setType(EnumThresholdType.ABSOLUTE);
          threshold.setLevel(0);
          ISampleData peakData = PeakUtils.computePeakData(signalData, EnumModeDetection.PIC_MAX, signalData.getStartTime(),
            signalData.getEndTime(), (float) threshold.getLevel(), threshold.getType(), 1.0f, dataAccess.getRefValue()
          );
          return peakData.getTime();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    } else {
      return Double.POSITIVE_INFINITY;
    }
  }

  @Override
  public IIbstAppDataAccessorIter getDataAccessorFor(IDomainDefinition domainDefinition) throws InterruptedException {
    // Every range below is half-open, [start, start + count). The mechanical scanning range is
    // read only for startLigMec and applied to all lines of the domain.
    int startLigMec = domainDefinition.getStartIncMec();
    int endLigMec = domainDefinition.getStartIncMec() + domainDefinition.getNbIncMec();

    int startRafMec = domainDefinition.getStartBalMec(startLigMec);
    int endRafMec = domainDefinition.getStartBalMec(startLigMec) + domainDefinition.getNbBalMec(startLigMec);

    int startRafElec = domainDefinition.getStartBalElec();
    int endRafElec = domainDefinition.getStartBalElec() + domainDefinition.getNbBalElec();

    int startTir = domainDefinition.getStartTir();
    int endTir = domainDefinition.getStartTir() + domainDefinition.getNbTir();

    Iterator<Integer> iterator;
    // Picks the cheaper walk by comparing the number of stored shots (frames times shots per
    // frame) with the number of requested indexes. For example, 10 frames of 8 shots give 80,
    // fewer than a 5 x 20 x 1 x 8 = 800 index domain, so the stored frames are walked. A 40-index
    // domain would build the sorted set instead.
    if (getDataAccess().getFrameIds().size() * getDataAccess().getShotCount() <
      dataIndexer.getGlobalIndexCount(startLigMec, endLigMec, startRafMec, endRafMec, startRafElec, endRafElec, startTir, endTir)) {
      // fewer stored shots than requested indexes: walk the stored frames,
      // shot by shot inside each frame
      iterator = new Iterator<Integer>() {
        private final IntIterator frameIterator = getDataAccess().getFrameIds().iterator();
        // A frameId of -1 means no frame has been taken yet. A shotIndex of -1 makes the first
        // increment land on shot 0. A globalIndex of -1 means no result is pending.
        private int frameId = -1;
        private int shotIndex = -1;
        private int globalIndex = -1;
        private final int globalIndexMaxCount = dataIndexer.getGlobalIndexMaxCount();

        @Override
        public boolean hasNext() {
          // hasNext only advances while no result is pending, so repeated calls return true
          // without skipping shots until next consumes the pending index.
          if (this.globalIndex < 0) {
            // get next coded frame index
            if (frameId < 0) {
              if (!frameIterator.hasNext()) {
                return false;
              }
              frameId = frameIterator.next();
            }

            // Advances one shot at a time and wraps to shot 0 of the next frame at getShotCount.
            // It returns false once the frames run out, and loops past indexes outside the grid or
            // the domain. Results therefore come in frame iteration order, then shot order.
            do {
              // get next shot index for this frame
              shotIndex++;
              if (shotIndex >= getDataAccess().getShotCount()) {
                shotIndex = 0;
                if (!frameIterator.hasNext()) {
                  return false;
                }
                frameId = frameIterator.next();
              }

              try {
                // Only stored shots that map into the grid and fall inside the requested domain
                // are yielded.
                globalIndex = dataIndexer.getFrameShotGlobalIndex(getDataAccess(), frameId, shotIndex);
              } catch (IOException e) {
                throw new RuntimeException(e);
              }
            } while (globalIndex >= globalIndexMaxCount || !isInDomain(globalIndex));
          }

          return true;
        }

        // Decodes the global index back into its four indexes and checks each one against its
        // half-open domain range.
        private boolean isInDomain(int index) {
          int lig = dataIndexer.getIncrementIndex(index);
          int raf = dataIndexer.getScanningIndex(index);
          int seq = dataIndexer.getSequenceIndex(index);
          int tir = dataIndexer.getShotIndex(index);
          return lig >= startLigMec && lig < endLigMec && raf >= startRafMec && raf < endRafMec
            && seq >= startRafElec && seq < endRafElec && tir >= startTir && tir < endTir;
        }

        // Calls hasNext so that next works without a prior hasNext call, then clears the pending
        // index so the following call searches again.
        @Override
        public Integer next() {
          if (!this.hasNext()) {
            throw new NoSuchElementException();
          }
          int result = globalIndex;
          globalIndex = -1;
          return result;
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    } else {
      // walk the requested indexes, keeping those with stored data,
      // sorted by frame and then by shot

      Set<Integer> sortedIndexes = new TreeSet<>(new Comparator<Integer>() {
        // Orders global indexes by stored frame id, then by shot index. Since TreeSet treats a
        // result of 0 as a duplicate, two global indexes mapped to the same frame and shot keep
        // only the first one added.
        @Override
        public int compare(Integer g0, Integer g1) {
          int f0 = frameIdMap[g0];
          int f1 = frameIdMap[g1];
          int s0 = shotIndexMap[g0];
          int s1 = shotIndexMap[g1];

          int comp = Integer.compare(f0, f1);
          if (comp == 0) {
            comp = Integer.compare(s0, s1);
          }
          return comp;
        }
      });

      Iterator<Integer> indexFromDomainDefinitionIterator = dataIndexer.buildGlobalIndexIterator(startLigMec, endLigMec, startRafMec, endRafMec, startRafElec, endRafElec, startTir, endTir);
      int globalIndexMaxCount = dataIndexer.getGlobalIndexMaxCount();
      int count = 0;
      while (indexFromDomainDefinitionIterator.hasNext()) {
        // Checks for interruption once every 100 requested indexes (at counts 0, 100, 200, ...)
        // instead of on every index.
        if (count % 100 == 0) {
          TaskSerializer.checkInterrupt();
        }
        int globalIndex = indexFromDomainDefinitionIterator.next();
        // Keeps only indexes inside the grid whose frame and shot cells both hold stored data, so
        // the comparator always sees valid cells.
        if (globalIndex < globalIndexMaxCount && frameIdMap[globalIndex] >= 0 && shotIndexMap[globalIndex] >= 0) {
          sortedIndexes.add(globalIndex);
        }
        count++;
      }
      iterator = sortedIndexes.iterator();
    }

    // Each next call wraps one global index in a new accessor. The accessor reads the grids when
    // its methods are called, not when it is created, so a later updateGrid changes what it
    // returns.
    return new IIbstAppDataAccessorIter() {

      @Override
      public boolean hasNext() throws InterruptedException {
        return iterator.hasNext();
      }

      @Override
      public IIbstAppDataAccessor next() throws InterruptedException, NoSuchElementException {
        int globalIndex = iterator.next();
        return new IIbstAppDataAccessor() {

          // One signal object per accessor, reused: each getSumSigMutableSignalForTir call
          // overwrites and returns this same instance.
          public final MutableContiguousDoubleSignal mutableContiguousDoubleSignal = new MutableContiguousDoubleSignal();

          @Override
          public boolean isMutableSignalAvailable() {
            return true;
          }

          // The sample step comes from the global getDt, and the start time comes from this shot's
          // signal. The amplitude array is reallocated only when the sample count differs from the
          // previous call.
          @Override
          public ISignal getSumSigMutableSignalForTir() throws InterruptedException {
            int frameId = frameIdMap[globalIndex];
            int shotIndex = shotIndexMap[globalIndex];
            try {
              ISignalData signalData = dataAccess.getSignalData(frameId, shotIndex);
              TaskSerializer.checkInterrupt();
              mutableContiguousDoubleSignal.setDt(getDt());
              mutableContiguousDoubleSignal.setEchNumStart(0);
              mutableContiguousDoubleSignal.setTStart(signalData.getStartTime());

              double[] amplitudes = mutableContiguousDoubleSignal.getAmplitudes();
              if (amplitudes.length != signalData.getSamples().size()) {
                amplitudes = new double[signalData.getSamples().size()];
                mutableContiguousDoubleSignal.setAmplitudes(amplitudes);
              }
              for (int i = 0; i < amplitudes.length; i++) {
                amplitudes[i] = signalData.getSamples().get(i).getValue();
              }
              return mutableContiguousDoubleSignal;
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
          }

          // Same copying rule as getSumSigValues: at most min(arrayReels.length, sample count)
          // values, with no check for an empty cell.
          @Override
          public double[] getSumSigValuesForTir(double[] arrayReels) throws InterruptedException {
            int frameId = frameIdMap[globalIndex];
            int shotIndex = shotIndexMap[globalIndex];
            try {
              ISignalData signalData = dataAccess.getSignalData(frameId, shotIndex);
              TaskSerializer.checkInterrupt();
              int n = Math.min(arrayReels.length, signalData.getSamples().size());
              for (int i = 0; i < n; i++) {
                arrayReels[i] = signalData.getSamples().get(i).getValue();
              }
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
            return arrayReels;
          }

          @Override
          public double[] getElemSigValuesForTir(double[] arrayReels) throws InterruptedException {
            throw new UnsupportedOperationException();
          }

          @Override
          public double[] getElemSigValuesForTir(double[] arrayReels, int numeroVoie) throws InterruptedException {
            throw new UnsupportedOperationException();
          }

          // Reads the stored peak only, without the computed fallback that getMaxTir uses when
          // peaks are not stored.
          @Override
          public double getMaxForTir() throws InterruptedException {
            int frameId = frameIdMap[globalIndex];
            int shotIndex = shotIndexMap[globalIndex];
            try {
              ISampleData peakData = dataAccess.getPeakData(frameId, shotIndex);
              TaskSerializer.checkInterrupt();
              return peakData.getValue();
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
          }

          @Override
          public double getTpsMaxForTir() throws InterruptedException {
            int frameId = frameIdMap[globalIndex];
            int shotIndex = shotIndexMap[globalIndex];
            try {

              ISampleData peakData = dataAccess.getPeakData(frameId, shotIndex);
              TaskSerializer.checkInterrupt();
              return peakData.getTime();
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
          }

          @Override
          public void getAmpMaxTofForTir(MutableAmpMaxTofData resultData) throws InterruptedException {
            throw new UnsupportedOperationException();
          }

          @Override
          public int getNumLig() {
            return dataIndexer.getIncrementIndex(globalIndex);
          }

          @Override
          public int getNumRaf() {
            return dataIndexer.getScanningIndex(globalIndex);
          }

          @Override
          public int getNumSeq() {
            return dataIndexer.getSequenceIndex(globalIndex);
          }

          @Override
          public int getNumTir() {
            return dataIndexer.getShotIndex(globalIndex);
          }

          // Always channel 0, matching the single channel reported by getNbVoiesElem.
          @Override
          public int getNumChannel() {
            return 0;
          }

          // numVoie is not used. The repere comes from the per-frame cache when the frame is
          // stored, otherwise it is the absolute repere. The local raypath is then moved into
          // absolute coordinates.
          @Override
          public double[] getRayPath3D(int numVoie, double[] result) throws InterruptedException {
            int frameId = frameIdMap[globalIndex];
            int shotIndex = shotIndexMap[globalIndex];
            double[] repere;
            if (getDataAccess().getFrameIds().contains(frameId)) {
              // get or compute repere from cache map
              repere = repereCacheMap.computeIfAbsent(frameId, k -> {
                try {
                  float timer = getDataAccess().getTimer(frameId);
                  IntList coders = getDataAccess().getCoders(frameId);
                  return raypathProvider.getRepereTransducer(timer, coders);
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              });
            } else {
              repere = Repere3D.toArray(Repere3D.ABSOLU);
            }
            result = raypathProvider.getRaypathLocal(shotIndex, result);
            if (result == null) {
              return null;
            }
            // transform local raypath to absolute
            Transformation3D.repere(Repere3D.fromArray(repere)).applyOnPoints(result, 0, result.length / 4, 4);
            return result;
          }
        };
      }
    };
  }

  @Override
  public double[] getElemSigValues(int numLig, int numRaf, int numSeq, int numTir, int numChannel, double[] arrayReels, int numeroVoie) throws InterruptedException {
    throw new UnsupportedOperationException();
  }

  /**
   * The part profile comes from profilProvider, while defect profiles still come from the model.
   */
  public double[][] getProfilPiece2D(double[] axeOrigine) throws InterruptedException {
    return profilProvider.getProfilPiece(axeOrigine);
  }

  public double[][] getProfilDefauts2D(double[] axeOrigine) throws InterruptedException {
    return ((IModelUS) getModel()).getProfilDefauts2D(axeOrigine);
  }

  @Override
  public double getRetardEmission(int numLig, int numRaf, int numSeq, int numTir, int numVoie) throws InterruptedException {
    return ((IModelUS) getModel()).getRetardEmission(numLig, numRaf, numSeq, numTir, numVoie);
  }

  @Override
  public double getRetardReception(int numLig, int numRaf, int numSeq, int numTir, int numVoie) throws InterruptedException {
    return ((IModelUS) getModel()).getRetardReception(numLig, numRaf, numSeq, numTir, numVoie);
  }

  /**
   * Without raypathProvider, when the index falls outside the grid, or when getFrameIds does not
   * contain the grid's frame id, the model's repere is returned. The frame is chosen from sequence
   * 0, shot 0 of the given line and scanning position.
   */
  public double[] getRepereControleCapteur(int numLig, int numRaf) throws InterruptedException {
    if (raypathProvider == null) {
      return ((IModelUS) getModel()).getRepereControleCapteur(numLig, numRaf);
    }
    // guess frame
    int globalIndex = dataIndexer.getGlobalIndex(numLig, numRaf, 0, 0);
    if (globalIndex < 0 || globalIndex >= frameIdMap.length) {
      return ((IModelUS) getModel()).getRepereControleCapteur(numLig, numRaf);
    }

    int frameId = frameIdMap[globalIndex];
    if (getDataAccess().getFrameIds().contains(frameId)) {
      return repereCacheMap.computeIfAbsent(frameId, k -> {
        try {
          float timer = dataAccess.getTimer(frameId);
          IntList coders = getDataAccess().getCoders(frameId);
          return raypathProvider.getRepereTransducer(timer, coders);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      });
    } else {
      return ((IModelUS) getModel()).getRepereControleCapteur(numLig, numRaf);
    }
  }

  /**
   * Same rule as getRepereControleCapteur, but the frame is chosen from shot 0 of the given
   * sequence. It shares the same per-frame cache.
   */
  @Override
  public double[] getRepereControlePseudoCapteur(int numLig, int numRaf, int numSeq) throws InterruptedException {
    if (raypathProvider == null) {
      return ((IModelUS) getModel()).getRepereControlePseudoCapteur(numLig, numRaf, numSeq);
    }
    // guess frame
    int globalIndex = dataIndexer.getGlobalIndex(numLig, numRaf, numSeq, 0);
    if (globalIndex < 0 || globalIndex >= frameIdMap.length) {
      return ((IModelUS) getModel()).getRepereControlePseudoCapteur(numLig, numRaf, numSeq);
    }

    int frameId = frameIdMap[globalIndex];
    if (getDataAccess().getFrameIds().contains(frameId)) {
      return repereCacheMap.computeIfAbsent(frameId, k -> {
        try {
          float timer = dataAccess.getTimer(frameId);
          IntList coders = getDataAccess().getCoders(frameId);
          return raypathProvider.getRepereTransducer(timer, coders);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      });
    } else {
      return ((IModelUS) getModel()).getRepereControlePseudoCapteur(numLig, numRaf, numSeq);
    }
  }

  /**
   * An index outside the grid gives null. The repere comes from the per-frame cache, or from the
   * model's getRepereControleCapteur when the frame is not stored.
   */
  @Override
  public double[] getTrajet3D(int numLig, int numRaf, int numSeq, int numTir, int numVoie, double[] axeOrigine) throws InterruptedException {
    if (raypathProvider == null) {
      return ((IModelUS) getModel()).getTrajet3D(numLig, numRaf, numSeq, numTir, numVoie, axeOrigine);
    }

    int globalIndex = dataIndexer.getGlobalIndex(numLig, numRaf, numSeq, numTir);
    if (globalIndex < 0 || globalIndex >= frameIdMap.length) {
      return null;
    }
    int frameId = frameIdMap[globalIndex];
    double[] repere;
    if (getDataAccess().getFrameIds().contains(frameId)) {
      // get or compute repere from cache map
      repere = repereCacheMap.computeIfAbsent(frameId, k -> {
        try {
          float timer = dataAccess.getTimer(frameId);
          IntList coders = getDataAccess().getCoders(frameId);
          return raypathProvider.getRepereTransducer(timer, coders);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      });
    } else {
      repere = ((IModelUS) getModel()).getRepereControleCapteur(numLig, numRaf);
    }
    int shotIndex = shotIndexMap[globalIndex];
    double[] rayPathLocal;
    // When the stored shot index is invalid, the raypath shot is derived as numSeq * getNbTir() +
    // numTir. For example, sequence 2 with 16 shots per sequence and shot 3 gives 35.
    if (shotIndex < 0 || shotIndex >= getDataAccess().getShotCount()) {
      rayPathLocal = raypathProvider.getRaypathLocal(numSeq * getNbTir() + numTir, axeOrigine);
    } else {
      rayPathLocal = raypathProvider.getRaypathLocal(shotIndex, axeOrigine);
    }
    if (rayPathLocal == null) {
      return null;
    }
    // transform local raypath to absolute
    Transformation3D.repere(Repere3D.fromArray(repere)).applyOnPoints(rayPathLocal, 0, rayPathLocal.length / 4, 4);
    return rayPathLocal;
  }

  /**
   * Allocates new grids sized from the indexer's current maximum and empties the repere cache. The
   * new cells hold 0 until updateGrid marks and fills them.
   */
  public void reset() {
    int globalIndexMaxCount = dataIndexer.getGlobalIndexMaxCount();
    this.frameIdMap = new int[globalIndexMaxCount];
    this.shotIndexMap = new int[globalIndexMaxCount];
    this.repereCacheMap.clear();
  }

  public double getFrequenceCentrale() {
    return ((IModelUS) getModel()).getFrequenceCentrale();
  }

  public EUnit getBalayageUnite() throws InterruptedException {
    return ((IModelUS) getModel()).getBalayageUnite();
  }

  public EUnit getIncrementUnite() throws InterruptedException {
    return ((IModelUS) getModel()).getIncrementUnite();
  }

  public HtmlTreeNode getInfo() {
    throw new UnsupportedOperationException();
  }

  public boolean isSimulatedData() {
    return false;
  }

  public int internalGetGateType() {
    return 2;
  }

  @Override
  public int getGateId() {
    return this.gateId;
  }

  public double getValeurEtalonnage() throws InterruptedException {
    return -1;
  }

  @Override
  public boolean hasSynchEvtTimes() throws InterruptedException {
    return getGateId() == ModelConstants.SYNCHRO_GATE_ID;
  }

  /**
   * An empty cell makes getTpsMaxTir return infinity, which maps here to 0. A NaN from a missing
   * signal is passed through unchanged.
   */
  public double getSynchEvtTime(int numLig, int numRaf, int numSeq, int numTir) throws InterruptedException {
    double tmax = getTpsMaxTir(numLig, numRaf, numSeq, numTir);
    return Double.isInfinite(tmax) ? 0 : tmax;
  }

  /**
   * Indexes outside the grid give Integer.MIN_VALUE, the same marker updateGrid leaves in empty
   * cells, so callers can test a single value.
   */
  public int getFrameIndex(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) {
    int globalIndex = dataIndexer.getGlobalIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
    if (globalIndex < 0 || globalIndex >= dataIndexer.getGlobalIndexMaxCount()) {
      return Integer.MIN_VALUE;
    } else {
      return frameIdMap[globalIndex];
    }
  }

  public int getShotIndex(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) {
    int globalIndex = dataIndexer.getGlobalIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
    if (globalIndex < 0 || globalIndex >= dataIndexer.getGlobalIndexMaxCount()) {
      return Integer.MIN_VALUE;
    } else {
      return shotIndexMap[globalIndex];
    }
  }

  /**
   * Returns 0 when no frame is found for these indexes. Otherwise the gain is looked up with the
   * frame and the stored shot taken from the grids.
   */
  public double getGainAna(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) throws IOException {
    int frameIndex = getFrameIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
    if (frameIndex != Integer.MIN_VALUE) {
      // The gain lookup receives the stored shot index from shotIndexMap.
      int storedShotIndex = getShotIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
      return gainAccess.getGainData(frameIndex, storedShotIndex).getAnalogicalGain();
    } else {
      return 0;
    }
  }

  /**
   * Same lookup as getGainAna, returning the digital gain of the stored frame and shot, or 0 when
   * no frame is found.
   */
  public double getGainNum1(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) throws IOException {
    int frameIndex = getFrameIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
    if (frameIndex != Integer.MIN_VALUE) {
      int storedShotIndex = getShotIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
      return gainAccess.getGainData(frameIndex, storedShotIndex).getDigitalGain();
    } else {
      return 0;
    }
  }

  /**
   * Same lookup as getGainAna, returning the adjustment gain of the stored frame and shot, or 0
   * when no frame is found.
   */
  public double getGainNum2(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex) throws IOException {
    int frameIndex = getFrameIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
    if (frameIndex != Integer.MIN_VALUE) {
      int storedShotIndex = getShotIndex(incrementIndex, scanningIndex, sequenceIndex, shotIndex);
      return gainAccess.getGainData(frameIndex, storedShotIndex).getAdjustmentGain();
    } else {
      return 0;
    }
  }
}
