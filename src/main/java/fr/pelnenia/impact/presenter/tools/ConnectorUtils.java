/*
 * Works out which channel numbers a connector offers for emission and reception, and keeps channel
 * selections consistent with those lists. A fixed map gives the channels for four connector types.
 * getAvailableChannels narrows or widens that list using platform limits from the HAL, and the
 * built compute nodes wrap the same logic so the list recomputes when the connector node changes.
 * Triggers react to changes in the channel lists or the connector to correct the selected emission
 * and reception channel numbers, and to recompute a transducer's pulse tension.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumConnectorNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.reglageHard.TensionBuilder;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ChannelValidatorNode;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.EnumPlatform;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ConnectorUtils
{
	/**
	 * Channel numbers for each connector; connectors missing from this map have no fixed list. The
	 * lists come from Arrays.asList, so they are fixed-size. getMappedChannels returns them as
	 * they are, and so does getAvailableChannels for PA connectors.
	 */
	private static final Map<EnumConnector, List<Integer>> connectorToChannelsMap;
	static
	{
		connectorToChannelsMap = new HashMap<>();
		connectorToChannelsMap.put(EnumConnector.UT_LEMO_CHANNELS, Arrays.asList(0,1,2,3));
		connectorToChannelsMap.put(EnumConnector.PAUT_128_LEMO_SPLITTER, Arrays.asList(62,63,126,127));
		connectorToChannelsMap.put(EnumConnector.PAUT_64_LEMO_SPLITTER, Arrays.asList(30,31,62,63));
		connectorToChannelsMap.put(EnumConnector.PANTHER_LEMO_CHANNELS, Arrays.asList(124,125,126,127));
	}

	/**
	 * @return all the channels mapped on the connector, null for a connector without a map
	 */
	public static List<Integer> getMappedChannels(EnumConnector connector)
	{
		return connectorToChannelsMap.get(connector);
	}

	public static IRONode<List<Integer>> buildEmissionAvailableChannelsNode(IActivity activity, EnumConnectorNode connectorNode)
	{
		return buildAvailableChannelsNode(activity, connectorNode, true);
	}

	public static IRONode<List<Integer>> buildReceptionAvailableChannelsNode(IActivity activity, EnumConnectorNode connectorNode)
	{
		return buildAvailableChannelsNode(activity, connectorNode, false);
	}

	private static IRONode<List<Integer>> buildAvailableChannelsNode(IActivity activity, final EnumConnectorNode connectorNode, final boolean emission)
	{
		// CUSTOM gives an empty list here, whereas getAvailableChannels returns every PA channel
		// for it. A null connector falls back to the UT_LEMO_CHANNELS list, and any other
		// connector goes through getAvailableChannels.
		AComputeNode<List<Integer>> n = new AComputeNode<List<Integer>>(null) {
			@Override
			public List<Integer> computePropertyValue()
			{
				List<Integer> ret;
				EnumConnector connector = connectorNode.getValue();
				if (connector != null)
				{
					if (connector == EnumConnector.CUSTOM)
					{
						ret = Collections.emptyList();
					}
					else {
						ret = getAvailableChannels(connector, emission);
					}
				}
				else {
					ret = getAvailableChannels(EnumConnector.UT_LEMO_CHANNELS, emission);
				}
				return ret;
			}
		};
		// Registers the connector node so that a connector change invalidates this computed list.
		n.addDependency(connectorNode);
		return n;
	}

	/**
	 * si un des deux canaux est présent dans la liste d'émission ou de réception, on vérifie la cohérence de l'autre si les listes d'émission ou
	 * réception n'est pas vide
	 */
	public static AMultiInvalidationTrigger buildAvailableChannelsTrigger(IActivity activity, final IRONode<List<Integer>> emissionAvailableChannelsNode_In,
		final IRONode<List<Integer>> receptionAvailableChannelsNode_In, final IRONode<EnumConnector> connectorNode, final IntegerPropertyNode channelENumberNode_Out,
		final IntegerPropertyNode channelRNumberNode_Out)
	{
		// Uses the offset from getChannelOffset. If both selections are missing from non-empty
		// lists, emission takes the first channel and reception the channel at index offset. If
		// only one selection is missing from its non-empty list, it is derived from the other
		// selection's position in that list plus the offset, wrapped by the list size. An empty
		// list accepts any channel.
		AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(activity) {
			@Override
			public void invalidated()
			{
				EnumConnector connector = connectorNode.getValue();
				// A null connector leaves both selections unchanged.
				if (connector != null)
				{
					List<Integer> emissionChannels = emissionAvailableChannelsNode_In.getValue();
					List<Integer> receptionChannels = receptionAvailableChannelsNode_In.getValue();
					Integer eNumber = channelENumberNode_Out.getValue();
					Integer rNumber = channelRNumberNode_Out.getValue();

					int offset = ConnectorUtils.getChannelOffset(connector);

					if (emissionChannels.size() > 0 && !emissionChannels.contains(eNumber))
					{
						if (receptionChannels.size() > 0 && !receptionChannels.contains(rNumber))
						{
							// Example: with a reception list of [0,1,2,3] and an offset of 2,
							// reception becomes 2 and emission becomes the first emission channel.
							// The reception list must hold more than offset entries, otherwise get
							// throws.
							channelENumberNode_Out.setValue(emissionChannels.get(0));
							channelRNumberNode_Out.setValue(receptionChannels.get(offset));
						}
						else
						{ // les canaux de réception sont vides ou contiennent déjà le bon
							// canal => actualisation de canaux d'émission
							int index = (emissionChannels.indexOf(rNumber) + offset) % emissionChannels.size();
							// Example: with an emission list of [0,1,2,3], a reception channel of
							// 3 and an offset of 2, the index is (3+2)%4=1, so emission becomes 1.
							// If the reception channel is not in the emission list, indexOf
							// returns -1 and the index becomes offset-1.
							channelENumberNode_Out.setValue(emissionChannels.get(index));
						}
					}
					else
					{// liste d'émission vide ou contient déjà le bon canal => on fait la corresponce avec la réception
						if (receptionChannels.size() > 0 && !receptionChannels.contains(rNumber))
						{
							// Same mapping in the other direction: with a reception list of
							// [0,1,2,3], an emission channel of 0 and an offset of 2, the index is
							// 2, so reception becomes 2.
							int index = (receptionChannels.indexOf(eNumber) + offset) % receptionChannels.size();
							channelRNumberNode_Out.setValue(receptionChannels.get(index));
						}
					}
				}
			}

		};
		// Only the two channel lists and the connector are registered as dependencies; the channel
		// number nodes are not.
		trigger.addDependencies(emissionAvailableChannelsNode_In);
		trigger.addDependencies(receptionAvailableChannelsNode_In);
		trigger.addDependencies(connectorNode);

		return trigger;
	}

	private static boolean isMantis()
	{
		EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
		return (platform == EnumPlatform.MANTIS || platform == EnumPlatform.MANTIS_EMU);
	}

	/**
	 * Returns 1 on the MANTIS or MANTIS_EMU platform when the connector is not a PA connector, and
	 * 2 in every other case.
	 */
	public static int getChannelOffset(EnumConnector connector)
	{
		return (isMantis() && !ImpactTools.isPAConnector(connector)) ? 1 : 2;
	}


	public static List<Integer> getEmissionAvailableChannels(EnumConnector connector) {
		return getAvailableChannels(connector, true);
	}

	public static List<Integer> getReceptionAvailableChannels(EnumConnector connector) {
		return getAvailableChannels(connector, false);
	}

	public static AMultiInvalidationTrigger buildPulseTensionTrigger(IActivity activity, final TransducerNode transducerNode_In,
		final EnumConnectorNode connectorNode_In, final ReglageHardTransducerNode reglageHardTransducerNode_Out)
	{
		// Sets the output's emitter tension to the value TensionBuilder computes for the current
		// transducer and connector.
		AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(activity) {
			@Override
			public void invalidated()
			{
				TensionBuilder b = TensionBuilder.getSingleton();
				Transducer transducer = transducerNode_In.getValue();
				EnumConnector connector = connectorNode_In.getValue();

				reglageHardTransducerNode_Out.getTensionEmetteurNode().setValue(b.getPulseTension(transducer, connector));
			}

		};
		// Listens to the input transducer's DecMono node, to the tension node under the input
		// transducer's own ReglageHardTransducerNode, and to the connector. The value is written
		// to the output parameter's tension node, which may or may not be that same node.
		trigger.addDependencies(transducerNode_In.getSondeNode().getDecoupageNode().getDecMonoNode());
		trigger.addDependencies(transducerNode_In.getReglageHardTransducerNode().getTensionEmetteurNode());
		trigger.addDependencies(connectorNode_In);

		return trigger;
	}

	/**
	 * CUSTOM yields a new list 0..n-1, where n is the platform's PA channel maximum. A PA
	 * connector (as judged by ImpactTools.isPAConnector) gets its whole mapped list. Any other
	 * connector gets a subList view of the first emission-max or reception-max entries; for
	 * example, UT_LEMO_CHANNELS with a maximum of 2 gives [0,1]. That maximum must not exceed the
	 * mapped list's size, or subList throws.
	 */
	public static List<Integer> getAvailableChannels(EnumConnector connector, boolean emission)
	{
		if (connector == EnumConnector.CUSTOM)
		{
			return IntStream.range(0,
				GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax()).
				boxed().
				collect(Collectors.toList());
		}
		List<Integer> totalChannels = connectorToChannelsMap.get(connector);
		List<Integer> ret;
		if (ImpactTools.isPAConnector(connector)) {
			ret = totalChannels;
		}
		else {
			ret = totalChannels.subList(0, emission ? GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfConvChannelEmissionMax() : GekkoUtil.getApplication().getHAL()
				.getPlatformProperties()
				.getCountOfConvChannelReceptionMax());
		}
		return ret;
	}

	/**
	 * Passes the input node, activity and emission flag straight to a new ChannelValidatorNode.
	 */
	public static IValidatorNode<Integer> buildChannelNumberValidatorNode(IRONode<Integer> in, IActivity activity, boolean emission)
	{
		return new ChannelValidatorNode(in, activity, emission);
	}
}
