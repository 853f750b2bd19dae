package fr.pelnenia.impact.presenter.controle.relecture.converter;

import java.util.List;
import org.jdesktop.beansbinding.Converter;

/**
 * Converter whose reverse conversion can have several answers (a reflexion folds several source
 * values onto one target value).
 */
public abstract class AMultiReflexiveConverter<S, T> extends Converter<S, T> {

    /**
     * @return every source value that converts forward to the given target value
     */
    public abstract List<S> convertReverseMultiReflexive(T value);
}
