/*
 * Lazily creates one shared factory and, on first request to each getter, one cached forward-only
 * converter that turns a Boolean into a validity state; later calls return the same converter.
 * Both converters map true to VALID and differ only in what false becomes.
 */
package fr.pelnenia.impact.core.converter;

import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

/**
 * This factory construct adaptative converter based on the input and output type
 *
 */
public class ConverterFactory {
  /**
   * Private, so instances come only from getSingleton.
   */
  private ConverterFactory() {
  }

  public static ConverterFactory getSingleton() {
    if (singleton == null) {
      singleton = new ConverterFactory();
    }
    return singleton;
  }

  public ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState> getValidationColorConverter() {
    if (validationColorConverter == null) {
      validationColorConverter = new ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState>() {
        @Override
        public IValidityStateSupport.EnumValidityState convertForward(Boolean aBoolean) {
          // The input must not be null, since it is unboxed for the test.
          return aBoolean ? IValidityStateSupport.EnumValidityState.VALID : IValidityStateSupport.EnumValidityState.INVALID;
        }
      };
    }
    return validationColorConverter;
  }

  public ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState> getWarningColorConverter() {
    if (warningColorConverter == null) {
      warningColorConverter = new ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState>() {
        @Override
        public IValidityStateSupport.EnumValidityState convertForward(Boolean aBoolean) {
          // False maps to WARNING here, not INVALID.
          return aBoolean ? IValidityStateSupport.EnumValidityState.VALID : IValidityStateSupport.EnumValidityState.WARNING;
        }
      };
    }
    return warningColorConverter;
  }

  private ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState> validationColorConverter;
  private ForwardConverter<Boolean, IValidityStateSupport.EnumValidityState> warningColorConverter;
  private static ConverterFactory singleton;
}
