package fr.pelnenia.impact.core.converter;

import fr.pelnenia.impact.core.synchro.ISynchroService;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Converter;

/**
 * This synchronized services is a synchronized service of the beans binding which provide converter, if the converter
 * implement IConverterWithNullSource or IConverterWithNullTarget they are stored in the same time
 */
public class ConverterSynchroService<SV, TV> implements ISynchroService {
  /**
   * a new instance of the ConverterSynchroService
   *
   * @param binder    the binding
   * @param converter the converter
   */
  public ConverterSynchroService(Binding<?, SV, ?, TV> binder, Converter<SV, TV> converter) {
    this.binder = binder;
    this.converter = converter;
  }

  /**
   * A new instance of the ConverterSynchroService without converter
   *
   * @param binder the binding
   */
  public ConverterSynchroService(Binding<?, SV, ?, TV> binder) {
    this(binder, null);
  }

  /**
   * The null values are read from the converter at bind time, so a converter swapped in later
   * through setConverter only takes effect on the next bind.
   */
  @Override
  public void bind() {
    if (converter != null) {
      binder.setConverter(converter);
      if (converter instanceof IConverterWithNullSource) {
        binder.setSourceNullValue(((IConverterWithNullSource<TV>) converter).getValueIfSourceNull());
      }
      if (converter instanceof IConverterWithNullTarget) {

        binder.setTargetNullValue(((IConverterWithNullTarget<SV>) converter).getValueIfTargetNull());
      }
    }
  }

  @Override
  public void unbind() {
    // Only clears the converter if the binding still holds this one, so unbinding never removes a
    // converter installed by someone else.
    if (converter != null && converter.equals(binder.getConverter())) {
      binder.setConverter(null);
    }
  }

  public void setConverter(Converter<SV, TV> converter) {
    this.converter = converter;
  }

  private final Binding<?, SV, ?, TV> binder;
  private Converter<SV, TV> converter;
}
