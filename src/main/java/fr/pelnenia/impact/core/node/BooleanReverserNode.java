/*
 * Presents another Boolean node inverted, using a fixed converter that negates in both directions
 * so forward and reverse conversion agree.
 */
package fr.pelnenia.impact.core.node;

import org.jdesktop.beansbinding.Converter;

public class BooleanReverserNode extends ConvertedNode<Boolean, Boolean>
{
    public BooleanReverserNode(INode<Boolean> otherNode)
    {
        super(Boolean.class, otherNode, createConverterNode());
    }

    private static IRONode<Converter<Boolean,Boolean>> createConverterNode()
    {
        // A new converter node is made for each instance; since negation undoes itself, true maps
        // to false and back to true.
        return NodeFactory.getInstance().createExternalNode(
                new Converter<Boolean, Boolean>()
                {

                    @Override
                    public Boolean convertForward(Boolean value)
                    {
                        return !value;
                    }

                    @Override
                    public Boolean convertReverse(Boolean value)
                    {
                        return !value;
                    }
                });
    }
}
