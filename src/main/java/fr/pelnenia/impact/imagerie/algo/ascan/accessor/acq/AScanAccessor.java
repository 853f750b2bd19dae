package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.SaturationAccessor;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.BooleanArrayList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.list.tools.BooleanListTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

/**
 * Accesseur N-Scan simple sur signal brut.
 */
public class AScanAccessor implements IAScanAccessor {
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
   * Table de "true" ou "false" indiquant si l'échantillon correspondant
   * est saturé.
   */
  private final BooleanList saturationSampleFlags;

  /**
   * Constructeur.
   *
   * @param provider  Stockage d'ibba de l'acquisition.
   * @param shotIndex Index du tir.
   * @param numRafale Numéro de la rafale.
   * @param numPorte  Numéro de la porte.
   */
  public AScanAccessor(
      final DataAccessorProvider provider, final int shotIndex,
      final int numRafale, final int numPorte) {
    final IGate gate = provider.getGateDataAccessor().getGate(numRafale, numPorte);
    final SignalGateData signalGateData = provider.getGateDataAccessor().getSignalGateData(numRafale, numPorte, gate.getMinDecimationFactor());
    startTime = gate.getStart(shotIndex);
    endTime = gate.getEnd(shotIndex);
    // Dividing the gate length by (count - 1) makes the last sample land on endTime: a 100 ns gate
    // with 11 samples gives a 10 ns step. A gate with a single sample divides by zero and yields
    // an infinite step.
    timePeriod = gate.getLength(shotIndex) / (signalGateData.getSampleCount(shotIndex) - 1);
    // Samples are read at the gate's minimum decimation factor, the same factor used above to
    // fetch the signal data.
    samples = new FloatArrayList(signalGateData.getSamples(shotIndex));
    // Without a saturation accessor the flag list is empty rather than null, so callers must check
    // its size before indexing it by sample.
    if (provider.getSaturationAccessor() != null) {
      // The saturation table is indexed by burst then shot, independent of the gate number.
      final SaturationAccessor.Saturation saturation = provider.getSaturationAccessor().getSaturation()[numRafale][shotIndex];
      saturationSampleFlags = new BooleanArrayList(saturation.statusBitPerSample);
    } else {
      saturationSampleFlags = BooleanListTools.empty();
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
    return saturationSampleFlags;
  }
}
