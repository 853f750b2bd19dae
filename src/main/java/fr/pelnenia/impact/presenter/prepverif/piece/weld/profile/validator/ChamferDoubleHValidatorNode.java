/*
 * Checks that the height h1 lies strictly between S and the thickness. Because both of those nodes
 * are dependencies, a change to either one re-runs the check. An empty h1 always passes, while an
 * empty thickness or S is read as 0.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ChamferDoubleHValidatorNode extends AValidatorNode<Double> {
    private final IRONode<Double> thicknessNode;
    private final IRONode<Double> sNode;

    public ChamferDoubleHValidatorNode(IRONode<Double> thicknessNode, IRONode<Double> sNode, IRONode<Double> h1Node) {
        super(h1Node);
        this.thicknessNode = thicknessNode;
        this.sNode = sNode;
        this.addDependency(thicknessNode);
        this.addDependency(sNode);
    }


    @Override
    public boolean verify(Double h1) {

        double epaisseur = (this.thicknessNode.getValue() == null) ? 0d : this.thicknessNode.getValue();
        double S = (this.sNode.getValue() == null) ? 0d : this.sNode.getValue();

        if (h1 == null) {
            return true;
        }
        // Example: with thickness 20 and S 2, h1 = 10 passes, but h1 = 2 and h1 = 20 both fail
        // because both bounds are strict.
        return h1 > S && h1 < epaisseur;
    }

}
