package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;

/**
 * Accesseur N-Scan simple sur signal brut.
 */
public class AScanAtfmAccessor implements IAScanAccessor {
  /**
   * Date en nanosecondes correspondant au premier échantillon.
   */
  private final double startTime;
  /**
   * Date de fin (équivalent : startTime + timePeriod * (getSamples().size() -1).
   */
  private final double endTime;
  /**
   * Période en temps en nanosecondes.
   */
  private final double timePeriod;
  /**
   * Echantillons du signal brut.
   */
  private final FloatList samples;

  /**
   * Constructeur.
   *
   * @param accessor  Stockage d'ibba de l'acquisition.
   * @param shotIndex Index du tir.
   * @param numRafale Numéro de la rafale.
   * @param port      Porte.
   * @param startTime Date en nanosecondes correspondant au premier échantillon.
   * @param endTime   Date de fin.
   * @param timePeriod Période en temps en nanosecondes.
   */
  public AScanAtfmAccessor(
      final ATFMDataAccessor accessor, final int shotIndex, final int numRafale, final int port,
      final double startTime, final double endTime, final double timePeriod) {
    this.startTime = startTime;
    this.endTime = endTime;

    this.timePeriod = timePeriod;

    final ATFMData atfmData = accessor.getAtfmData(numRafale);

    // Gate 30 reads the profile grid; every other gate number reads the inspection grid.
    if (port == 30) {
      this.samples = new FloatList() {
        @Override
        public int size() {
          return atfmData.getHeightProfil();
        }

        @Override
        public float get(int index) {
          // The grid is stored row by row with one column per shot, so sample i is at shotIndex +
          // width × i. Incrementing index here has no effect on later calls.
          return atfmData.getGridProfil()[shotIndex + atfmData.getWidthProfil() * index++];
        }
      };
    } else {
      this.samples = new FloatList() {
        @Override
        public int size() {
          return atfmData.getHeightInspection();
        }

        @Override
        public float get(int index) {
          return atfmData.getGridInspection()[shotIndex + atfmData.getWidthInspection() * index++];
        }
      };
    }
  }

  /**
   * @return La date en nanosecondes correspondant au premier échantillon.
   */
  @Override
  public double getStartTime() {
    return startTime;
  }

  /**
   * @return La date de fin (équivalent : startTime + timePeriod * (getSamples().size() - 1)).
   */
  @Override
  public double getEndTime() {
    return endTime;
  }

  /**
   * @return Le pas en temps en nanosecondes.
   */
  @Override
  public double getTimePeriod() {
    return timePeriod;
  }

  /**
   * @return Les échantillons du A-Scan.
   */
  @Override
  public FloatList getSamples() {
    return samples;
  }

  /**
   * @return La liste des échantillons saturés.
   */
  @Override
  public BooleanList getSaturationSampleFlags() {
    // ATFM data carries no saturation flags, so callers must not request them for this accessor.
    throw new UnsupportedOperationException();
  }
}
