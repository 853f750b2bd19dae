/*
 * Builds an amplitude cursor converter from the reference amplitude, the dynamic factor and the
 * signal form, and rebuilds it whenever any of the five input nodes changes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.util.ImpactTools;

public class AmplitudeCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final IRONode<Double> ampRefNode;
    private final IRONode<Double> dynamicNode;
    private final IRONode<EnumSignalForm> signalFormNode;

    private final RafaleNode rafaleNode;
    private final IRONode<ModelMode> modelModeNode;

    public AmplitudeCursorConverterNode(RafaleNode rafaleNode, IRONode<Double> ampRefNode, IRONode<Double> dynamicNode, IRONode<EnumSignalForm> signalFormNode, IRONode<ModelMode> modelMode) {
        super(RangeCursorConverter.class);

        this.rafaleNode = rafaleNode;
        this.ampRefNode = ampRefNode;
        this.dynamicNode = dynamicNode;
        this.signalFormNode = signalFormNode;
        this.modelModeNode = modelMode;

        addDependency(rafaleNode);
        addDependency(ampRefNode);
        addDependency(dynamicNode);
        addDependency(signalFormNode);
        addDependency(modelMode);
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        final double ampRef = ampRefNode.getValue();
        final double dynamic = dynamicNode.getValue();
        // When ImpactTools.isTOFDMode holds for the rafale value, the form is forced to WAVE and
        // the signal form node is ignored.
        final EnumSignalForm signalForm = ImpactTools.isTOFDMode(rafaleNode.getValue()) ? EnumSignalForm.WAVE : signalFormNode.getValue();
        // The step is fixed at 0.01 in Relecture mode and is otherwise one hundredth of the
        // reference amplitude.
        final double step = (modelModeNode.getValue() == ModelMode.Relecture) ? .01 : ampRef / 100;
        switch (signalForm) {
            case WAVE:
                // A WAVE range is symmetric: ampRef 80 and dynamic 1.5 outside Relecture give -120
                // to 120 with step 0.8, which is indices -150 to 150.
                return new RangeCursorConverter(-ampRef * dynamic, ampRef * dynamic, step);
            case RECTIFIED:
            case ENVELOPE:
                // RECTIFIED and ENVELOPE start at zero, so the same values give indices 0 to 150.
                return new RangeCursorConverter(0, ampRef * dynamic, step);
            default:
                // Any other form value throws UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }
    }
}
