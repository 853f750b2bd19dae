/*
 * Checks h1 against both h2 and the thickness: h1 must be above h2 plus half of S and below the
 * thickness. Thickness, S and h2 are all dependencies, so a change to any of them re-runs the
 * check. Each of those three is read as 0 when empty, while an empty h1 always passes.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ChamferXDoubleHValidatorNode extends AValidatorNode<Double> {

    private final IRONode<Double> thicknessNode;
    private final IRONode<Double> sNode;
    private final IRONode<Double> h2Node;

    public ChamferXDoubleHValidatorNode(IRONode<Double> thicknessNode, IRONode<Double> sNode, IRONode<Double> h2Node, INumberNode<Double> h1Node) {
        super(h1Node);
        this.thicknessNode = thicknessNode;
        this.sNode = sNode;
        this.h2Node = h2Node;
        this.addDependency(thicknessNode);
        this.addDependency(sNode);
        this.addDependency(h2Node);
    }


    @Override
    public boolean verify(Double h1) {
        double epaisseur = (this.thicknessNode.getValue() == null) ? 0d : this.thicknessNode.getValue();
        double S = (this.sNode.getValue() == null) ? 0d : this.sNode.getValue();
        double h2 = (this.h2Node.getValue() == null) ? 0d : this.h2Node.getValue();

        if (h1 == null) {
            return true;
        }

        // Example: with thickness 30, S = 2 and h2 = 10, h1 must lie strictly inside (11, 30), so
        // 11 fails, 15 passes and 30 fails.
        return h1 > h2 + (S / 2.0) && h1 < epaisseur;
    }

}
