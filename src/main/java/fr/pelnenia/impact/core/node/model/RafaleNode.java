/*
 * Models one acquisition rafale as a node in the property tree and exposes its typed child nodes
 * (gates, amplitude and shot calibration, emission and reception transducers, acquisition
 * parameters, signal form) by property name. Several derived flags and units are built lazily on
 * first call and cached in fields, each as a compute node over the nodes it reads, so later
 * callers share one instance. Per-rafale settings kept in global list nodes (split gain algorithm,
 * dynamic, wedge delays) are reached through this rafale's property index node. checkCoherency
 * re-links the transducers to a fresh transducer list, and commitTcgPrf freezes the current PRF
 * into the TCG settings.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.presenter.tools.navigation.IsTFMFamilyNode;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumAssociationRafaleMode;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class RafaleNode extends EtapeNode<Rafale>  {
	
	/**
	 * Lazily created caches; each stays null until its getter first runs, so read them through the
	 * getters.
	 */
	private AComputeNode<Boolean> isBalayageL0Node;
	private AComputeNode<Boolean> isTofdNode;
	private AComputeNode<Boolean> hasTCGNode;
	private AComputeNode<Boolean> hasAVGNode;
	private IRONode<Boolean> isTFMNode;
	private INode<EnumSplitGainAlgo> splitAlgoNode;
	private INode<Double> dynamicNode;
	private DoublePropertyNode acquisitionWedgeDelayNode;
	private DoublePropertyNode analysisWedgeDelayNode;
	private IRONode<Boolean> isNonConvertNode;
	private IRONode<EnumUnit> distanceUnitNode;
	private IRONode<Boolean> isMonoNode;
	private IRONode<Boolean> isMonoPENode;
	
	public RafaleNode(IRONode<?> parent, IRONode<?> propertyIndex, Class<Rafale> type) {
		super(parent, propertyIndex, type);
	}
	
	public final PortesNode getPortesNode() {
		return (PortesNode)getChildNode("portes", Portes.class);
	}

	public final CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode() {
		return (CalibrationAmplitudeNode<CalibrationAmplitude>)getChildNode("calibAmplitude", CalibrationAmplitude.class);
	}
	
	public TransducerNode getTransducerEmissionNode() {
		return (TransducerNode) getChildNode("transducerEmission", Transducer.class);
	}
	public TransducerNode getTransducerReceptionNode() {
		return (TransducerNode) getChildNode("transducerReception", Transducer.class);
	}

	public final EnumAssociationRafaleModeNode getEnumAssociationRafaleModeNode(){
		return (EnumAssociationRafaleModeNode)getChildNode("associationRafaleMode", EnumAssociationRafaleMode.class);
	}
	
	public final CalibrationTirsNode<CalibrationTirs> getCalibrationTirsNode() {
		return (CalibrationTirsNode<CalibrationTirs>)getChildNode("calibTirs", CalibrationTirs.class);
	}
	
	public final RafaleParamAcqNode getRafaleParamAcqNode() {
		return (RafaleParamAcqNode)getChildNode("rafaleParamAcq", RafaleParamAcq.class);
	}

	/**
	 * Replaces the emission and reception transducers with the list entries carrying the same ID.
	 * The IDs are read again on each pass, which still works after a swap since the new value has
	 * the same ID; with duplicate IDs in the list the last match wins, and one entry may feed both
	 * emission and reception. An empty list changes nothing, while a null list, a null current
	 * transducer or a null ID in the list throws a NullPointerException.
	 */
	public final void checkCoherency(List<Transducer> listTransducer){
		for (Transducer trans :listTransducer) {
			
			if (trans.getTransducerID().equals(getTransducerEmissionNode().getValue().getTransducerID())) {
				getTransducerEmissionNode().setValue(trans);		
				}
			if (trans.getTransducerID().equals(getTransducerReceptionNode().getValue().getTransducerID())) {
				getTransducerReceptionNode().setValue(trans);		
				}
			}
		}
	
	/**
	 * True when the amplitude calibration holds a TCG, as ImpactCalibrationTools decides. Besides
	 * the calibration node, the DAC curve count, the on switch and the DAC display mode are listed
	 * as dependencies, so a change to any of them reaches this flag.
	 */
	public AComputeNode<Boolean> getHasTCGNode() {
		if (hasTCGNode == null) {
			hasTCGNode = new AComputeNode<Boolean>(Boolean.class, this) {
				
				@Override
				public Boolean computePropertyValue() {
					return ImpactCalibrationTools.hasTCG(getCalibrationAmplitudeNode().getValue());
				}
			};
			hasTCGNode.addDependency(getCalibrationAmplitudeNode());
			hasTCGNode.addDependency(getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode());
			hasTCGNode.addDependency(getCalibrationAmplitudeNode().getOnNode());
			hasTCGNode.addDependency(getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
		}
		return hasTCGNode;
	}

	/**
	 * Same pattern as getHasTCGNode, for AVG; its dependencies are the calibration, its on switch
	 * and the AVG reference node.
	 */
	public AComputeNode<Boolean> getHasAVGNode() {
		if (hasAVGNode == null) {
			hasAVGNode = new AComputeNode<Boolean>(Boolean.class, this) {
				
				@Override
				public Boolean computePropertyValue() {
					return ImpactCalibrationTools.hasAVG(getCalibrationAmplitudeNode().getValue());
				}
			};
			hasAVGNode.addDependency(getCalibrationAmplitudeNode());
			hasAVGNode.addDependency(getCalibrationAmplitudeNode().getOnNode());
			hasAVGNode.addDependency(getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getAVGNode().getCalibrationAVGRefNode());
		}
		return hasAVGNode;
	}
	
	public IRONode<Boolean> getIsTfmNode() {
		if (isTFMNode == null) {
			isTFMNode = new IsTFMFamilyNode(this);
		}
		return isTFMNode;
	}
	
	/**
	 * The algorithm lives in a list shared by the whole acquisition layout; the node built here is
	 * parented on that list with this rafale's index node, so it reads and writes the slot at this
	 * rafale's index. The global list is looked up once, on the first call.
	 */
	public INode<EnumSplitGainAlgo> getSplitAlgoNode() {
		if (splitAlgoNode == null) {
			ListPropertyNode<EnumSplitGainAlgo> splitAlgoListNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSplitGainAlgoNode();
			splitAlgoNode = new EnumSplitGainAlgoNode(splitAlgoListNode, getPropertyIndexNode(), EnumSplitGainAlgo.class);
		}
		return splitAlgoNode;
	}
	
	/**
	 * Same slot-per-rafale scheme as getSplitAlgoNode, over the global dynamic list.
	 */
	public INode<Double> getDynamicNode() {
		if (dynamicNode == null) {
			ListPropertyNode<Double> dynamicListNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDynamicListNode();
			dynamicNode = new DoublePropertyNode(dynamicListNode, getPropertyIndexNode(), Double.class);
		}
		return dynamicNode;
	}
	
	/**
	 * Acquisition delay comes from the motion time-delay list of the settings step, one entry per
	 * rafale index.
	 */
	public DoublePropertyNode getAcquisitionWedgeDelayNode() {
		if (acquisitionWedgeDelayNode == null) {
			ListPropertyNode<Double> acquisitionWedgeDelayListNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTimeDelayListNode();
			acquisitionWedgeDelayNode = new DoublePropertyNode(acquisitionWedgeDelayListNode, getPropertyIndexNode(), Double.class);
		}
		return acquisitionWedgeDelayNode;
	}
	
	/**
	 * Analysis delay comes from the layout offset time-delay list, separate from the acquisition
	 * one above.
	 */
	public DoublePropertyNode getAnalysisWedgeDelayNode() {
		if (analysisWedgeDelayNode == null) {
			ListPropertyNode<Double> analysisWedgeDelayListNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTimeDelayListNode();
			analysisWedgeDelayNode = new DoublePropertyNode(analysisWedgeDelayListNode, getPropertyIndexNode(), Double.class);
		}
		return analysisWedgeDelayNode;
	}
	
	/**
	 * True when a TOFD conversion calibration is set or the A-scan unit preference is TOF; for
	 * example no TOFD calibration with an A-scan unit other than TOF gives false. Both nodes read
	 * are passed to the constructor.
	 */
	public IRONode<Boolean> getNonConvertNode() {
		if (isNonConvertNode == null) {
			isNonConvertNode = new AComputeNode<Boolean>(Boolean.class, this, getCalibrationTirsNode().getCalibrationTofdConvNode(), DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode()) {
				@Override
				public Boolean computePropertyValue() {
					return (getCalibrationTirsNode().getCalibrationTofdConvNode().getValue()!=null) || (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue()==EnumAscanUnit.TOF);
				}
			};	
		}
		return isNonConvertNode;	
	}
	
	/**
	 * Gives the preferred distance unit only when the rafale converts (getNonConvertNode false)
	 * and the unit preference is not MICROSECONDS; otherwise MICROSECONDS. Example: converting
	 * with a non-microsecond unit preference returns the distance-unit preference; a set TOFD
	 * calibration forces MICROSECONDS whatever the preferences say.
	 */
	public IRONode<EnumUnit> getDistanceUnitNode() {
		if (distanceUnitNode == null) {
			distanceUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this, getNonConvertNode(), DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode()) {
				@Override
				public EnumUnit computePropertyValue() {
					return (!getNonConvertNode().getValue() && DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode().getValue()!=EnumUnit.MICROSECONDS)? DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue() : EnumUnit.MICROSECONDS;
				}
			};	
		}
		return distanceUnitNode;	
	}
	
	/**
	 * Copies the amplitude calibration's current PRF into its TCG PRF, then switches the PRF
	 * calculation mode to MANUAL.
	 */
	public void commitTcgPrf() {
		CalibrationAmplitudeNode calibNode = getCalibrationAmplitudeNode();
		calibNode.getTcgPrfNode().setValue(calibNode.getPRFNode().getValue());
		getRafaleParamAcqNode().getPrfCalculationModeNode().setValue(EnumPrfCalculationMode.MANUAL);
	}

	/**
	 * Returns false while the rafale has no value, otherwise defers to ImpactTools.isMono on the
	 * whole rafale.
	 */
	public IRONode<Boolean> getIsMonoNode() {
		if (isMonoNode == null) {
			isMonoNode = new AComputeNode<Boolean>(Boolean.class, getTransducerEmissionNode().getSondeNode().getDecoupageNode(), this) {
				@Override
				public Boolean computePropertyValue() {
					if (RafaleNode.this.getValue() == null) {
						return false;
					}
					return ImpactTools.isMono(RafaleNode.this.getValue());				
				}			
			};
		}
		return isMonoNode;		
	}
	
	/**
	 * The emission transducer node is held in a final local so the anonymous compute node can read
	 * it; a missing transducer gives false instead of calling ImpactTools.
	 */
	public IRONode<Boolean> getIsMonoPENode() {
		if (isMonoPENode == null) {
			final TransducerNode transducerNode = getTransducerEmissionNode();
			DecoupageNode decoupageNode = transducerNode.getSondeNode().getDecoupageNode();
			ConfigurationSondeNode configNode = transducerNode.getSondeNode().getConfigurationSondeNode();
			isMonoPENode = new AComputeNode<Boolean>(Boolean.class, transducerNode, decoupageNode, configNode) {
				@Override
				public Boolean computePropertyValue() {
					Transducer transducer = transducerNode.getValue();
					return transducer!=null && ImpactTools.isMonoPE(transducer);
				}		
			};
		}
		return isMonoPENode;		
	}
	
	/**
	 * Built over the rafale, its scan node and the electronic scan angle node, and evaluated by
	 * ImpactTools.isBalayageL0 on the whole rafale value.
	 */
	public IRONode<Boolean> getIsBalayageL0Node() {
		if (isBalayageL0Node == null) {
			BalayageNode balayageNode = getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
			DoublePropertyNode angleNode = balayageNode.getBalayageElectroniqueNode().getAngleNode();
			isBalayageL0Node = new AComputeNode<Boolean>(Boolean.class, this, balayageNode, angleNode) {			
				@Override
				public Boolean computePropertyValue() {
					return ImpactTools.isBalayageL0(RafaleNode.this.getValue());
				}
			};
		}		
		return isBalayageL0Node;
	}

	/**
	 * Built over the rafale and the emission probe configuration, and evaluated by
	 * ImpactTools.isTOFDMode on the whole rafale value.
	 */
	public IRONode<Boolean> getIsTofdNode() {
		if (isTofdNode == null) {
			ConfigurationSondeNode configSondeNode = getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode();
			isTofdNode = new AComputeNode<Boolean>(Boolean.class, this, configSondeNode) {			
				@Override
				public Boolean computePropertyValue() {
					return ImpactTools.isTOFDMode(RafaleNode.this.getValue());
				}
			};
		}		
		return isTofdNode;
	}
	public EnumSignalFormNode getEnumSignalFormNode() {
		return (EnumSignalFormNode) getChildNode("enumSignalForm",EnumSignalForm.class);
	}
}
