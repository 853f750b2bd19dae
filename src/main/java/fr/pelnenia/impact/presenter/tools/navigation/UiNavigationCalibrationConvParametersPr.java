/*
 * Abstract navigation parameter presenter that fixes the minimum start time at zero and reads the
 * sampling frequency from the current rafale's hardware transducer settings. It also builds the
 * soundpath unit node lazily.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ConfigSondeTOFDNode;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.uimodel.EnumUnit;

public abstract class UiNavigationCalibrationConvParametersPr<Component extends UiNavigationParameters>
        extends UiNavigationParametersPr<Component> {

    private INode<EnumUnit> soundpathUnitNode;

    public UiNavigationCalibrationConvParametersPr(final IGlobalContext globalContext, final Component component) {
        super(globalContext, component);
    }
    @Override
    public INode<EnumUnit> getSoundpathUnitNode() {
        // Built once, on the first call. The TOFD configuration node is looked up from the global
        // context's current rafale at that moment and kept by the compute node.
        if (soundpathUnitNode == null) {
            final ConfigSondeTOFDNode configTofdNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode();

            soundpathUnitNode = new AComputeNode<>(EnumUnit.class, getActivity()) {
                {
                    // Registers the node with the activity and calls update once right away, so it
                    // has a value before any later update.
                    getActivity().addActivityUpdate(this);
                    this.update(getActivity());
                }

                @Override
                public EnumUnit computePropertyValue() {
                    // A TOFD configuration forces microseconds. Otherwise the distance unit
                    // preference is used only when the unit preference is MILIMETER, and
                    // microseconds in every other case.
                    if (configTofdNode.getValue() != null) {
                        return EnumUnit.MICROSECONDS;
                    }
                    else {
                        if (UiNavigationCalibrationConvParametersPr.this.getContext().getPreferencesNode().getEnumUnitNode().getValue() == EnumUnit.MILIMETER) {
                            return UiNavigationCalibrationConvParametersPr.this.getContext().getPreferencesNode().getDistanceUnitNode().getValue();
                        }
                        else {
                            return EnumUnit.MICROSECONDS;
                        }
                    }
                }
            };
        }
        return soundpathUnitNode;
    }
    @Override
    public IRONode<Double> buildTimeStartMinNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    @Override
    public IRONode<Double> getSamplingFrequencyNode() {
        return getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
    }
}
