package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanPersistenceAccessor;
import fr.pelnenia.impact.imagerie.algo.common.TDS;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;

import java.util.Arrays;

/**
 * Accesseur N-Scan avec mémoire cache.
 */
public class AScanPersistenceAccessor implements IAScanPersistenceAccessor {
  /**
   * Accesseur des données brutes.
   */
  private final IAScanAccessor acc;
  /**
   * La mémoire cache.
   */
  private final float[] cache;
  /**
   * La mémoire cache sous forme de FloatList.
   */
  private final FloatList cachedSamples;
  /**
   * Booleen indiquant si la persistence est en marche.
   */
  private final boolean persistenceRunning;

  /**
   * Constructeur.
   *
   * @param acc Accesseur des données brutes.
   * @param cache   The Cache A-Scan.
   * @param persistenceRunning Booleen indiquant si la persistence est en marche.
   */
  public AScanPersistenceAccessor(
      final IAScanAccessor acc, final float[] cache,
      final boolean persistenceRunning) {
    this.acc = acc;
    this.cache = cache;
    // The list wraps the cache array, which is shared with the factory and with other accessors
    // built from it.
    this.cachedSamples = new FloatArrayList(cache);
    this.persistenceRunning = persistenceRunning;
  }

  /**
   * Réinitialise la mémoire cache.
   */
  @Override
  public void clear() {
    // This zeroes the shared array in place, so every holder of the same cache sees it cleared.
    Arrays.fill(cache, 0.0f);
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
    return acc.getSamples();
  }

  /**
   * @return La liste des échantillons saturés.
   */
  @Override
  public BooleanList getSaturationSampleFlags() {
    return acc.getSaturationSampleFlags();
  }

  /**
   * @return Booleen indiquant si la persistence est en marche.
   */
  @Override
  public boolean persistenceRunning() {
    return persistenceRunning;
  }

  /**
   * @return La période temporelle en nanosecondes de la mémoire cache.
   */
  @Override
  public double getCachedTimePeriod() {
    // The ratio of live to cached sample counts scales the step. For example, 200 live samples,
    // 100 cached and a 10 ns period give 20 ns. The float cast trims precision before the
    // multiplication.
    return (float) acc.getSamples().size() / cachedSamples.size() * acc.getTimePeriod();
  }

  /**
   * @return La mémoire cache.
   */
  @Override
  public FloatList getCachedSamples() {
    return cachedSamples;
  }

  /**
   * Mise à jour avec le maximum de la mémoire cache et les nouvelles données instantanées.
   *
   * @return Le mémoire cache mise à jour.
   */
  @Override
  public float[] updateCache() {
    final FloatList samples = acc.getSamples();

    // The loop runs over the live sample count; a live signal longer than the cache is decimated
    // onto the array index.
    for (final int index : MathUtil.count(samples.size())) {
      final int cacheIndex = samples.size() > cache.length
          ? (int) ((long) index * cache.length / samples.size()) : index;
      final float sample = samples.get(index);
      // Each cached value keeps whichever sample has the larger rectified value, but it stores the
      // signed sample as is.
      if (TDS.redressage(sample) > TDS.redressage(cache[cacheIndex])) {
        cache[cacheIndex] = sample;
      }
    }

    return cache;
  }

}
