/*
 * Maps a fraction linearly onto the range from min to max and back, so forward(0) is min and
 * forward(1) is max.
 */
package fr.pelnenia.impact.core.converter;

import org.jdesktop.beansbinding.Converter;

public class IntervalConverter extends Converter<Double, Double> {

  private final Double max;

  private final Double min;

  /**
   * A new IntervalConverter which convert 1 to max and 0 to min
   */
  public IntervalConverter(Double max, Double min) {
    this.max = max;
    this.min = min;
  }

  @Override
  public Double convertForward(Double value) {
    return (max - min) * value + min;
  }

  @Override
  public Double convertReverse(Double value) {
    // Inverse of the forward mapping: with min 2 and max 10, 6 gives 0.5.
    return (value - min) / (max - min);
  }
}
