package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.converter.IConverterWithNullSource;
import fr.pelnenia.impact.core.converter.IConverterWithNullTarget;

import org.jdesktop.beansbinding.Converter;

/**
 * Purpose : Converter from S to T and T to S <br><br>
 * Description : must be used in an ObjectBinding<br><br>
 * Objects :<br>
 * 	S : source, T : target<br>
 */
public class LambdaConverter<S,T> extends Converter<S,T>
    implements IConverterWithNullSource<T>, IConverterWithNullTarget<S>
{
    //----------------------------------------------------
    public interface Conversion<S,T>
    {
        //------------------------------
        /**
         * Converts value from source to target
         */
        T convert(S value);
    }

    //----------------------------------------------------
    private boolean convertNullSource;
    private boolean convertNullTarget;

    /**
     * Both functions must accept null whenever the matching convertNull flag is true.
     */
    private final Conversion<S,T> forward;
    private final Conversion<T,S> reverse;

    //----------------------------------------------------
    public LambdaConverter(Conversion<S,T> forward,Conversion<T,S> reverse) { this(forward,true,reverse,true); }

    //----------------------------------------------------
    public LambdaConverter(
        Conversion<S,T> forward,boolean convertNullSource,
        Conversion<T,S> reverse,boolean convertNullTarget
    )
    {
        // When a flag is false, a null on that side maps to null without calling the conversion
        // function.
        this.convertNullSource = convertNullSource;
        this.convertNullTarget = convertNullTarget;

        this.forward = forward;
        this.reverse = reverse;
    }

    //----------------------------------------------------
    /**
     * Convert to a valid value if the value of the source is null
     */
    @Override
    public T getValueIfSourceNull() { return convertNullSource ? forward.convert(null) : null; }

    //----------------------------------------------------
    /**
     * Converts element from source to target
     */
    @Override
    public T convertForward(S value) { return forward.convert(value); }

    //----------------------------------------------------
    /**
     * Convert to a valid value if the value of the target is null
     */
    @Override
    public S getValueIfTargetNull() { return convertNullTarget ? reverse.convert(null) : null; }

    //----------------------------------------------------
    /**
     * Converts element from target to source
     */
    @Override
    public S convertReverse(T value) { return reverse.convert(value); }
}
