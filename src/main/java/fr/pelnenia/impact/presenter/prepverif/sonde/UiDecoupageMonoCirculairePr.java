/*
 * Presents the panel for a circular mono-element probe cutting, which has a diameter field. Static
 * builders put together a validator made of the diameter validator, the channel-choice validator
 * and the connector validator for a given transducer node. install first runs validateModel and
 * then binds the diameter field to the diameter node through a mm/inch node, with the decimal
 * format and unit label following the preferences. On a desktop platform, validateModel replaces a
 * UT_LEMO_CHANNELS connector with PANTHER_LEMO_CHANNELS and sets the emission and reception
 * channels to 124 and 125.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecMonoCirculaireNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiDecoupageMonoCirculaire;
import fr.pelnenia.impact.uimodel.EnumConnector;

public class UiDecoupageMonoCirculairePr extends ADecoupageMonoPr<UiDecoupageMonoCirculaire> {
	/**
	 * Cached once for all instances and built with index -1; nodes for other transducers come from
	 * buildValidatorNode instead.
	 */
	private static IMultiValidatorNode validatorNode;

	public static IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = buildValidatorNode(-1);
        }
        return validatorNode;
	}

	/**
	 * The index is passed to the inherited getTransducerNodeAt, and the validator is then built
	 * from that node.
	 */
	public static IMultiValidatorNode buildValidatorNode(int index) {
	    TransducerNode node = getTransducerNodeAt(index);
	    return buildValidatorNode(node);
	}

	/**
	 * Adds the three validators to a new multi-validator on each call; nothing here caches the
	 * result.
	 */
	public static IMultiValidatorNode buildValidatorNode(TransducerNode node) {
        DecMonoCirculaireNode decMonoNode = node.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode();

        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(decMonoNode.getDiametreNode().getValidatorNode());
        validatorNode.addValidatorNode(buildChannelChoiceValidatorNode(node));
        validatorNode.addValidatorNode(buildConnnectorValidatorNode(node));
        return validatorNode;
	}

	public UiDecoupageMonoCirculairePr(final IGlobalContext context, final UiDecoupageMonoCirculaire circulaire) {
		super(context, circulaire);
	}

	@Override
	public void install() {
		super.install();
        // validateModel runs before the synchros are added, so a replaced connector and its
        // channels are already in the node when the field is bound.
        validateModel();
		addSynchro(NodeFactory.getInstance().createMmInchNode(getDecMonoCirculaireNode().getDiametreNode())
				   .createSynchro(getComponent().getFtfDiameter(), "value"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				   .createSynchro(getComponent().getFtfDiameter(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
				   .createSynchro(getComponent().getLblMm(), "value"));
	}


	private static DecMonoCirculaireNode getDecMonoCirculaireNode() {
		return getDecMonoNode().getDecMonoCirculaireNode();
	}

	@Override
	public void validateModel() {
		// The connector replacement happens only on a desktop platform and only when the current
		// connector is UT_LEMO_CHANNELS; any other connector is left as it is.
		if (GekkoUtil.getApplication().getHAL().getPlatform().isDesktop()) {
			if (getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue() == EnumConnector.UT_LEMO_CHANNELS) {
				getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().setValue(EnumConnector.PANTHER_LEMO_CHANNELS);
				EnumConnector val = getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue();
				LogSettings.printLn("Connect : " + val);
				getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode().setValue(124);
				getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().setValue(125);
			}
		}
	}

    @Override
    public void preInitModel() {
    }
}
