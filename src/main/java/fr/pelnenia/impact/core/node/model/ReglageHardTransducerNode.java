/*
 * Exposes a transducer's hardware settings as child nodes: emitter voltage, peak width, sampling
 * period, averaging mode and reference signal. Sampling frequency is not stored; it is a converted
 * view over the sampling period node, built on first request and cached.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.ReferenceSignal;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;

import org.jdesktop.beansbinding.Converter;

public class ReglageHardTransducerNode extends APropertyNode<ReglageHardTransducer> {


	public ReglageHardTransducerNode (IRONode<?> parent, IRONode<?> propertyIndex,
			Class<ReglageHardTransducer> type) {
		super(parent, propertyIndex, type);

	}
	public IntegerPropertyNode getTensionEmetteurNode() {
		return getIntegerNode("tensionEmetteur");
	}
	public IntegerPropertyNode getLargeurPicNode() {
		return getIntegerNode("largeurPic");
	}
	public IntegerPropertyNode getSamplingPeriodeNode() {
		return getIntegerNode("samplingPeriod");
	}
	
	private INumberNode<Double> samplingFrequencyNode;
	/**
	 * Reading applies 1000.0 / period, so a period of 10 gives 100.0 and a period of 0 gives
	 * Infinity. Writing stores Math.round(1000 / frequency), so 30.0 becomes 33, which reads back
	 * as about 30.3; values do not always survive a round trip.
	 */
	public INumberNode<Double> getSamplingFrequencyNode() {
		if (samplingFrequencyNode  == null) {
			ANode converterNode = NodeFactory.getInstance().createExternalNode(new Converter<Integer, Double>() {
				@Override
				public Double convertForward(Integer samplingperiod) {
					return 1000.0 / samplingperiod.intValue();
				}

				@Override
				public Integer convertReverse(Double samplingFrequency) {
					return Double.valueOf(Math.round(1000/samplingFrequency)).intValue();
				}
			});
			samplingFrequencyNode = new ConvertedNumberNode<>(Double.class, getSamplingPeriodeNode(), converterNode);
		}
		return samplingFrequencyNode;
	}
	public EnumMoyennageNode getMoyennageNode() {
		return (EnumMoyennageNode)getChildNode("moyennage", EnumMoyennage.class);
	}
	public ReferenceSignalNode getReferenceSignalNode() {
		return (ReferenceSignalNode)getChildNode("referenceSignal", ReferenceSignal.class);
	}
}
