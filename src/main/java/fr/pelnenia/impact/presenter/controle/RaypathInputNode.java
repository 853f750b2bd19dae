/*
 * Computes the raypath input index for a rafale from its native trajet and sabot nodes. Both are
 * registered as dependencies, so the value is recomputed when either changes.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.INativeTrajetNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.util.INativeTrajet;

public class RaypathInputNode extends AComputeNode<Integer> {

    private final INativeTrajetNode nativeTrajetNode;

    private final SabotNode sabotNode;

    public RaypathInputNode(final RafaleNode pRafaleNode) {
        super(Integer.class);

        // Both source nodes are resolved once, from the rafale passed to the constructor.
        nativeTrajetNode = pRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode();
        sabotNode = pRafaleNode.getTransducerEmissionNode().getSabotNode();
        addDependency(nativeTrajetNode);
        addDependency(sabotNode);
    }

    @Override
    public Integer computePropertyValue() {
        final INativeTrajet nativeTrajet = nativeTrajetNode.getValue();

        // A native trajet's own specimen input index takes precedence. Without a trajet, a present
        // sabot gives 1 and no sabot gives 0; for example, a null trajet with a sabot set yields
        // 1.
        if (nativeTrajet != null) {
            return nativeTrajet.getSpecimenInputIndex();
        } else {
            return sabotNode.getValue() != null ? 1 : 0;
        }
    }
}
