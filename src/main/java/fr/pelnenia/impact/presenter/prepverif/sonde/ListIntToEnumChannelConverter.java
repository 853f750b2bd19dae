/*
 * Links list-valued bindings between physical channel ids and channel numbers. In both directions,
 * each element is handed to the shared single-value converter.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.uimodel.EnumChannelNumber;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts a list of physical channel ids into channel numbers, element by element and in the
 * same order, with {@link IntToEnumChannelConverter}.
 */
public class ListIntToEnumChannelConverter extends Converter<List<Integer>, List<EnumChannelNumber>> {

    public static ListIntToEnumChannelConverter INSTANCE = new ListIntToEnumChannelConverter();

    @Override
    public List<EnumChannelNumber> convertForward(List<Integer> ids) {
        final List<EnumChannelNumber> numbers = new ArrayList<>();
        // A null input gives an empty list, not null, so bound targets always receive a list. Null
        // elements inside the list are passed to the element converter as they are.
        if (ids != null) {
            for (Integer id : ids) {
                numbers.add(IntToEnumChannelConverter.INSTANCE.convertForward(id));
            }
        }
        return numbers;
    }

    @Override
    public List<Integer> convertReverse(List<EnumChannelNumber> numbers) {
        // Mirrors convertForward: a null input gives an empty list, and each number gives one id,
        // in the same order.
        final List<Integer> ids = new ArrayList<>();
        if (numbers != null) {
            for (EnumChannelNumber number : numbers) {
                ids.add(IntToEnumChannelConverter.INSTANCE.convertReverse(number));
            }
        }
        return ids;
    }
}
