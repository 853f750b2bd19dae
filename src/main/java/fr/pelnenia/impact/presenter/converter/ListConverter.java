package fr.pelnenia.impact.presenter.converter;

import java.util.List;
import java.util.stream.Collectors;

import org.jdesktop.beansbinding.Converter;

/**
 * Purpose: Converter of a list from S to T and/or T to S.<br>
 * Description: must be used in an Binding<br>
 * Objects :  <br>
 * 	S : source, T : target<br>
 * Example: <br>
 * public class ReactionConverter extends ListConverter<RegistryOfReactionRate,Reaction> {<br>
 * 	public ReactionConverter(Converter<RegistryOfReactionRate,Reaction> converter) {<br>
 * 		super(converter);<br>
 * 	}<br>
 * }<br>
 *
 * Converter<RegistryOfReactionRate,Reaction> converter = ... ; // From RegistryOfReactionRate to Reaction (and/or reverse)
 * ListConverter<RegistryOfReactionRate,Reaction> myConverter = new ReactionConverter(converter); // use the List converter
 *<br>
 *
 * @param <S> : the source
 * @param <T> : the target of the source
 */
public abstract class ListConverter<S,T> extends Converter<List<S>,List<T>>
{
    //------------------------------------------------------------------
    private final Converter<S,T> converter;

    //------------------------------------------------------------------
    /**
     * Constructor - builds the list converter
     * @param converter : the converter object which will be used to convert the object elements in the list
     */
    public ListConverter(final Converter<S,T> converter) { this.converter = converter; }

    //------------------------------------------------------------------
    /**
     * Converts elements of the list from source to target
     * @param list : List of Source object
     */
    @Override
    public List<T> convertForward(List<S> list) { return list.stream().map(e -> converter.convertForward(e)).collect(Collectors.toList()); }

    //------------------------------------------------------------------
    /**
     * Converts elements of the list from target to source
     * @param list : List of Target object
     */
    @Override
    public List<S> convertReverse(List<T> list) { return list.stream().map(e -> converter.convertReverse(e)).collect(Collectors.toList()); }
}
