/*
 * Validates a custom aperture by turning its emission and reception element numbers into hardware
 * channel numbers. It then asks the platform tools whether that pair of channel sets is allowed.
 * The first channels come from the emission and reception transducers' decoupage nodes, and the
 * element list sizes plus both first-channel nodes are dependencies.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.CustomApertureNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.m2m.hal.IHAL;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomApertureValidatorNode extends AValidatorNode<CustomAperture> {

    private final IHAL hal;
    private final IntegerPropertyNode firstChannelEmissionNode;
    private final IntegerPropertyNode firstChannelReceptionNode;

    public CustomApertureValidatorNode(final CustomApertureNode decNode, final TransducerNode tEmission, final TransducerNode tReception, final IHAL hal) {
        super(decNode);
        firstChannelEmissionNode = tEmission.getSondeNode().getDecoupageNode().getDecMultiNode().getFirstChannelEmissionNode();
        firstChannelReceptionNode = tReception.getSondeNode().getDecoupageNode().getDecMultiNode().getFirstChannelReceptionNode();
        this.hal = hal;

        addDependency(decNode.getEmissionElementsNode().getSizeNode());
        addDependency(decNode.getReceptionElementsNode().getSizeNode());
        addDependency(firstChannelEmissionNode);
        addDependency(firstChannelReceptionNode);
    }

    @Override
    public boolean verify(final CustomAperture value) {
        boolean ok = true;
        // A null aperture or an unset first channel is accepted without checking, and so is any
        // aperture while the firmware is not open.
        if (value != null && firstChannelEmissionNode.getValue() != null && firstChannelReceptionNode.getValue() != null) {
            final Set<Integer> emChannels = new HashSet<>();
            for (final Integer val : (List<Integer>) (List) value.getEmissionElements()) {
                // Element numbers start at 1: with a first channel of 33, element 1 maps to
                // channel 33 and element 4 to 36. The sets drop repeated channels.
                emChannels.add(val - 1 + firstChannelEmissionNode.getValue());
            }
            final Set<Integer> reChannels = new HashSet<>();
            for (final Integer val : (List<Integer>) (List) value.getReceptionElements()) {
                reChannels.add(val - 1 + firstChannelReceptionNode.getValue());
            }
            if (hal.isFirmwareOpened()) {
                ok = hal.getPlatformTools().checkAperture(emChannels, reChannels);
            }
        }
        return ok;
    }
}
