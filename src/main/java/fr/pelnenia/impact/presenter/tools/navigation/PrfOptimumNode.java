/*
 * Computes the PRF value to offer from the maximum PRF. When the rafale's PRF calculation mode is
 * manual, it mirrors the PRF node instead. It also remembers the PRF node's last differing value
 * so discard can put it back.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.pelnenia.impact.util.ImpactTools;

public class PrfOptimumNode extends AComputeNode<Double> implements INumberNode<Double> {

    /**
     * Tolerance within which the PRF node counts as already equal to the computed value, leaving
     * oldValue unchanged.
     */
    private static final double EPSILON = 0.01;

    private final IRONode<Double> prfMaxNode;
    private final INumberNode<Double> prfNode;
    private final RafaleNode salvoNode;

    // variable permettant de retenir l'ancienne valeur avant la derniere modification de la prf
    // necessite de pouvoir appeler discard sur cette node
    private double oldValue;

    public PrfOptimumNode(IRONode<Double> prfMaxNode, INumberNode<Double> prfNode, RafaleNode salvoNode,
            IActivity activity) {
        // prfMaxNode is passed as the first dependency and the others are added below; the
        // activity is told to update this node.
        super(Double.class, activity, prfMaxNode);
        activity.addActivityUpdate(this);

        this.prfMaxNode = prfMaxNode;
        this.prfNode = prfNode;
        this.salvoNode = salvoNode;

        addDependencies(new INodeBinding[]{salvoNode.getRafaleParamAcqNode().getPrfCalculationModeNode()});
        addDependencies(new INodeBinding[]{salvoNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()});
        addDependencies(new INodeBinding[]{salvoNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode()});
        addDependencies(new INodeBinding[]{salvoNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode()});
    }

    @Override
    public Double computePropertyValue() {

        if (salvoNode.getRafaleParamAcqNode().getPrfCalculationModeNode().getValue() == EnumPrfCalculationMode.MANUAL) {
            return prfNode.getValue();
        }

        // A missing max or current PRF gives 0, not null.
        if (prfMaxNode.getValue() == null || prfNode.getValue() == null) {
            return 0D;
        }

        double coefPrf;

        // en L0 ou TOFD on prend 20% de la prfMax
        if (ImpactTools.isBalayageL0(salvoNode.getValue()) || ImpactTools.isTOFDMode(salvoNode.getValue())) {
            coefPrf = 0.2;
        } else {
            // en mono 10% de la PRF Max, sinon 80%
            if (ImpactTools.isMono(salvoNode.getValue())) {
                coefPrf = 0.1;
            } else {
                coefPrf = 0.8;
            }

        }

        // Example: a max PRF of 1000 gives 200 in L0 or TOFD, 100 in mono and 800 otherwise; L0
        // and TOFD are tested before mono.
        double valueCalcul = prfMaxNode.getValue() * coefPrf;

        // The PRF is saved only when it differs from the result by more than EPSILON. Once the PRF
        // has taken the result, recomputing does not overwrite the saved value.
        if (Math.abs(prfNode.getValue() - valueCalcul) > EPSILON) {
            oldValue = prfNode.getValue();
        }

        return valueCalcul;
    }

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        return prfNode.getDefaultValidator();
    }

    /**
     * Discards through the parent, then writes the saved value back to the PRF node.
     */
    @Override
    public void discard() {
        super.discard();
        prfNode.setValue(oldValue);
    }

}
