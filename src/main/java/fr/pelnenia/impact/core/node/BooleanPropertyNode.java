package fr.pelnenia.impact.core.node;

/**
 * Class BooleanPropertyNode.
 */
public class BooleanPropertyNode extends APropertyNode<Boolean>
{

    /**
     * Instantiates a new boolean property node.
     *
     * @param selected the selected
     * @param selecteds the selecteds
     * @param elementType the element type
     */
    public BooleanPropertyNode(IRONode<?> selected, IRONode<?> selecteds, Class<Boolean> elementType)
    {
        // Passes straight to APropertyNode with Boolean as the element type.
        super(selected, selecteds, elementType);
    }

}
