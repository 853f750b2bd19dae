package fr.pelnenia.impact.imagerie.algo.ascan.accessor;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.m2m.capture.collection.lazy.Lazy;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.DoubleList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.math.EnvelopeComputer;

/**
 * IAScanAccessor qui renvoie les données en enveloppe.<br>
 * Il faut prévoir une version persistance de cet accesseur.
 */
public class AScanAccessorEnvelope implements IAScanAccessor {

  /**
   * Accesseur des données brutes.
   */
  private final IAScanAccessor acc;
  /**
   * Calculateur d'enveloppes.
   */
  private final EnvelopeComputer envelopeComputer;
  /**
   * Données en enveloppes.
   */
  private Lazy<FloatList> samples = new Lazy<>();

  /**
   * Constructeur.
   *
   * @param acc Accesseur des données brutes.
   */
  public AScanAccessorEnvelope(final IAScanAccessor acc) {
    // The envelope computer is sized once from the raw sample count read here, so the wrapped
    // accessor must already return its samples at construction.
    this.acc = acc;
    this.envelopeComputer = new EnvelopeComputer(acc.getSamples().size());
  }

  /**
   * @return La date en nanosecondes correspondant au premier échantillon.
   */
  @Override
  public double getStartTime() {
    return acc.getStartTime();
  }

  /**
   * @return La date de fin (équivalent : startTime + timePeriod * (getSamples().size() - 1)).
   */
  @Override
  public double getEndTime() {
    return acc.getEndTime();
  }

  /**
   * @return Le pas en temps en nanosecondes.
   */
  @Override
  public double getTimePeriod() {
    return acc.getTimePeriod();
  }

  /**
   * @return Les échantillons du A-Scan.
   */
  @Override
  public FloatList getSamples() {
    // The envelope is computed on first call and then reused, so later changes to the wrapped
    // samples are not reflected.
    return samples.computeIfAbsent(() -> {
      final DoubleList list = acc.getSamples().asDouble();
      return this.envelopeComputer.compute(list).asFloat();
    });
  }

  /**
   * @return La liste des échantillons saturés.
   */
  @Override
  public BooleanList getSaturationSampleFlags() {
    // Saturation flags come from the raw signal unchanged; the envelope does not alter which
    // sample indices are saturated.
    return acc.getSaturationSampleFlags();
  }
}
