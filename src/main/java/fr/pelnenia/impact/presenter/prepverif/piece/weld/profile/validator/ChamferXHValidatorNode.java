/*
 * Checks that h1 leaves more than half of S on each side within the thickness. h1 must also be
 * positive and below the thickness. Thickness and S are dependencies and are read as 0 when empty,
 * while an empty h1 always passes.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ChamferXHValidatorNode extends AValidatorNode<Double> {

    private final IRONode<Double> thicknessNode;
    private final IRONode<Double> sNode;

    public ChamferXHValidatorNode(IRONode<Double> thicknessNode, IRONode<Double> sNode, IRONode<Double> h1Node) {
        super(h1Node);
        this.thicknessNode = thicknessNode;
        this.sNode = sNode;
        this.addDependency(thicknessNode);
        this.addDependency(sNode);
    }


    @Override
    public boolean verify(Double h1) {
        double epaisseur = (this.thicknessNode.getValue() != null)? this.thicknessNode.getValue().doubleValue() : 0.0;
        double S = (this.sNode.getValue()!=null)? this.sNode.getValue().doubleValue() : 0.0;

        if (h1 == null) {
            return true;
        }

        // Example: with thickness 20 and S = 4, h1 must exceed 2 and 20 - h1 must exceed 2, so
        // only h1 strictly inside (2, 18) passes; 18 fails.
        return h1 > 0 && h1 < epaisseur && h1 > S/2.0 && epaisseur - h1 > S/2.0;
    }

}
