/*
 * Checks that S is strictly greater than 0 and strictly less than the thickness, and re-runs
 * whenever the thickness changes. An empty S passes, and an empty thickness is read as 0.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ChamferSValidatorNode extends AValidatorNode<Double> {

    private final IRONode<Double> thicknessNode;

    public ChamferSValidatorNode(IRONode<Double> thicknessNode, INumberNode<Double> sNode) {
        super(sNode);
        this.thicknessNode = thicknessNode;
        this.addDependency(thicknessNode);
    }


    @Override
    public boolean verify(Double S) {

        double epaisseur = (this.thicknessNode.getValue() == null) ? 0d : this.thicknessNode.getValue();

        if (S == null) {
            return true;
        }

        // Example: with thickness 12, S = 0.5 passes and S = 12 fails. With an empty thickness no
        // S can pass, since S would have to be both above 0 and below 0.
        return S > 0 && S < epaisseur;
    }

}
