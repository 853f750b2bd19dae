package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;

public class ChamferDoubleAngleValidatorNode extends AValidatorNode<Double> {
    private final IRONode<Double> a2Node;

    public ChamferDoubleAngleValidatorNode(IRONode<Double> a1Node, IRONode<Double> a2Node) {
        super(a1Node);
        this.a2Node = a2Node;
        this.addDependency(a2Node);
    }

    @Override
    public boolean verify(Double alpha1) {
        if (alpha1 == null) {
            //On ne met pas d'erreur tant que la valeur est vide
            return true;
        }
        // No error is reported while a2 is still empty either.
        // Valid when alpha1 <= a2, so equal angles pass.
        Double a2 = a2Node.getValue();
        if (a2 == null) {
            return true;
        }
        return alpha1 <= a2;
    }
}
