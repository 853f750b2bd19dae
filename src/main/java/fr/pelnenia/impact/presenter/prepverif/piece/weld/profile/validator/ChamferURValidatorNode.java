/*
 * Checks that the height h stays above ur plus half of S. S and h are registered as dependencies,
 * so editing either one re-runs the check on ur.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ChamferURValidatorNode extends AValidatorNode<Double> {
    private final IRONode<Double> sNode;
    private final IRONode<Double> hNode;

    /**
     * Arguments come in the order ur, h, S: the first is the checked value and the other two are
     * read as bounds.
     */
    public ChamferURValidatorNode(IRONode<Double> urNode, IRONode<Double> hNode, IRONode<Double> sNode) {
        super(urNode);
        this.sNode = sNode;
        this.hNode = hNode;
        this.addDependency(sNode);
        this.addDependency(hNode);
    }


    @Override
    public boolean verify(Double ur) {
        // Only S gets a 0 default; if h is not set yet, ur is not checked.
        double S = (this.sNode.getValue() == null) ? 0d : this.sNode.getValue();

        if (ur == null || hNode.getValue() == null) {
            return true;
        }
        // Example: with S = 4 and ur = 3, h must exceed 5, so h = 5 fails and h = 6 passes.
        return hNode.getValue() > ur + (S / 2.0);
    }

}
