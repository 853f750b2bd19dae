/*
 * Equipment variant of the extended navigation parameters presenter. On install it also binds the
 * reference gain to the component and hides the gain adjustment. It bounds the time start between
 * a constant zero and a value derived from the sampling frequency.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParametersEx;
import fr.pelnenia.impact.presenter.prepverif.piece.IUiNavigationEquipmentParametersPrContext;

public abstract class UiNavigationEquipmentParametersPrEx <Component extends UiNavigationParametersEx,
                                                            Context extends IUiNavigationEquipmentParametersPrContext>
                                            extends UiNavigationParametersPrEx<Component, Context> {

    public UiNavigationEquipmentParametersPrEx(Component ex, Context context) { super(ex, context); }

    @Override
    public void install() {
        super.install();
        // Binds the reference gain node to the value property of the component's reference gain
        // field, registered through addSynchro next to the bindings made by super.install.
        this.addSynchro(this.getGainRefNode().createSynchro(this.getComponent().getGainRefField(), "value"));
        this.getComponent().setGainAdjVisibility(false);
    }

    @Override
    public IRONode<Double> buildTimeStartMinNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    @Override
    public IRONode<Double> buildTimeStartMaxNode() {
        // The node registers with the activity, computes once, and then recomputes whenever the
        // sampling frequency node changes. Its value is 65535 divided by the frequency, so a
        // frequency of 100 gives 655.35, and a frequency of 0 gives positive infinity under double
        // division.
        return new AComputeNode<Double>(Double.class, getActivity()) {{
            this.getActivity().addActivityUpdate(this);
            this.update(getActivity());
            this.addDependency(UiNavigationEquipmentParametersPrEx.this.getSamplingFrequencyNode());
        }
            @Override
            public Double computePropertyValue() {
                return 65535./UiNavigationEquipmentParametersPrEx.this.getSamplingFrequencyNode().getValue() ;
            }};
    }
}
