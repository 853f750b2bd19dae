/*
 * Converts in both directions between a physical channel id and an EnumChannelNumber, delegating
 * both ways to ImpactTools. A shared INSTANCE serves the bindings.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.util.ImpactTools;

import org.jdesktop.beansbinding.Converter;

public class IntToEnumChannelConverter extends Converter<Integer, EnumChannelNumber> {

    /**
     * Single shared converter; it holds no state of its own.
     */
    public static IntToEnumChannelConverter INSTANCE = new IntToEnumChannelConverter();

    @Override
    public EnumChannelNumber convertForward(Integer id) {
        return ImpactTools.getEnumChannelNumber(id);
    }

    @Override
    public Integer convertReverse(EnumChannelNumber number) {
        return ImpactTools.getPhysicalChannelId(number);
    }

}
