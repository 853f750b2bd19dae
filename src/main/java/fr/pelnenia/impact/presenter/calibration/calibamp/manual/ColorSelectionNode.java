/*
 * Chooses between two fixed colours using a boolean node: the selected colour when the selection
 * node holds true, the unselected colour otherwise.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.manual;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import java.awt.Color;

/**
 * Noeud de changement de couleur
 */
public class ColorSelectionNode extends AComputeNode<Color>
{

    final private IRONode<Boolean> selectionNode;

    private final Color selectedColor;

    private final Color unselectedColor;

    /**
     * Constructeur du noeud de changement de couleur
     *
     * @param selectionNode
     * @param selectedColor
     * @param unselectedColor
     */
    public ColorSelectionNode(final IRONode<Boolean> selectionNode, final Color selectedColor,
            final Color unselectedColor)
    {
        // The selection node is given to the parent constructor along with the value type, and is
        // also kept here so the computation can read it.
        super(Color.class, selectionNode);

        this.selectionNode = selectionNode;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    @Override
    public Color computePropertyValue()
    {
        // Only a true value picks the selected colour.
        if (selectionNode.getValue())
        {
            return selectedColor;
        }
        return unselectedColor;

    }

}
