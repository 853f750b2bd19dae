/*
 * Base for one-way bindings whose reverse conversion always returns null.
 */
package fr.pelnenia.impact.util;

import org.jdesktop.beansbinding.Converter;

public abstract class AReadConverter<S, T> extends Converter<S, T> {
  @Override
  public S convertReverse(T value) {
    return null;
  }
}
