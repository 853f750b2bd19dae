package fr.pelnenia.impact.core.converter;

import org.jdesktop.beansbinding.Converter;

/**
 * This converter is valid only in sense source vers target, converted value
 * from target to source has no sense
 */
public abstract class ForwardConverter<T1, T2> extends Converter<T1, T2> {
  /**
   * Any target-to-source sync through this converter fails here, so it suits read-only or one-way
   * bindings only.
   */
  @Override
  public T1 convertReverse(T2 v) {
    throw new RuntimeException();
  }
}
