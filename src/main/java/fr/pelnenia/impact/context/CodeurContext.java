/*
 * Exposes a coder (Codeur) model to views as a context. It reads the cloned CodeurNode and builds
 * derived nodes on first request, caching each one in a field or a per-axis map so later calls
 * return the same instance. Axis and coder positions come from the global context. Position
 * extractors combine the mechanical coder's extractors with the hardware reset positions. Per-axis
 * unit, converter and number-format nodes chain from the coder axis type and the distance-unit
 * preference. Scanner getters that do not apply to a coder throw UnsupportedOperationException.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.OffsetedPositionExtractor;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TransducerReference;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class CodeurContext extends AImpactContext<Codeur> 
implements IScannerPositionIndicatorContext, IPositionIndicatorContext {

	/**
	 * Created on the first call to getCurrentCoderAxisNode and reused after that.
	 */
	private AxeCodeurNode currentAxeCodeurNode;

	/**
	 * Standalone inspection-face value built lazily by getInspectionFaceNode; it is not read from
	 * the coder model.
	 */
	private EnumInspectionFaceNode inspectionFaceNode;

	// offsetted position extractors of the axes (scan/increment)
	private IRONode<IPositionExtractor> scanningPositionExtractorNode;
	private IRONode<IPositionExtractor> incrementPositionExtractorNode;

	public CodeurContext(CodeurNode node) {
		super(node, Codeur.class);
	}

	/**
	 * Casts the clone node held by the base context, so the cast relies on the context having been
	 * built from a CodeurNode.
	 */
	public CodeurNode getCodeurNode() {
		return (CodeurNode)getCloneNode();
	}

	@Override
	public INode<Double> getAxisPositionNode(Integer sequence) {
		// delegate to the global context
		return DefaultContext.getGlobalContext().getAxisPositionNode(sequence);
	}
	
	@Override
	public INode<Double> getSpecimenReferenceAxisPositionNode(Integer indexAxe) {
		// Every call throws, because a coder context offers no specimen reference axis.
		throw new UnsupportedOperationException();
	}

	//NODE AXIS POSITION
	@Override
	public INode<Double> getCoderPositionNode(Integer sequence) {
		// delegate to the global context
		return DefaultContext.getGlobalContext().getCoderPositionNode(sequence);
	}

	/**
	 * Reaches the parametric part through the impact node's preparation/verification branch,
	 * independently of the coder node.
	 */
	public PieceParametriqueNode getPieceNode() {
		return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	public AxeCodeurNode getCurrentCoderAxisNode() {
		// Built once over the coder's axis list and the global current-axis cursor, so every call
		// returns the same node and the cursor is shared through the global context.
		if (currentAxeCodeurNode == null)
			currentAxeCodeurNode = new AxeCodeurNode(getCodeurNode().getAxeListNode(), getCurrentCoderAxisNodeProperty(), AxeCodeur.class);
		return currentAxeCodeurNode;
	}
	public ContextCursor getCurrentCoderAxisNodeProperty() {
		return DefaultContext.getGlobalContext().getCurrentCoderAxisNodeProperty();
	}

	//TODO le context ne devrait pas donner un accès direct au métier
	@Override
	public CodeurMecaNode getCodeurMecaNode() {
		return getCodeurNode().getCodeurMecaNode();
	}

	@Override
	public INode<Double> getCoderPositionNode(int indexAxe) {
		return DefaultContext.getGlobalContext().getCoderPositionNode(indexAxe);
	}

	@Override
	public EnumInspectionFaceNode getInspectionFaceNode() {
		if (inspectionFaceNode == null) {
			// Created once with P_1_A as its starting value; values set later persist, because the
			// same instance is always returned.
			inspectionFaceNode = (EnumInspectionFaceNode)NodeFactory.getInstance().createPropertyNode(null, null, EnumInspectionFace.class);
			inspectionFaceNode.setValue(EnumInspectionFace.P_1_A);//Default value
		}
		return inspectionFaceNode;
	}

	// offset sets the difference between the original point and the desired origin
	@Override
	public IRONode<IPositionExtractor> getScanningPositionExtractorNode() {
		if (scanningPositionExtractorNode == null) {

			// Both inputs are captured once, when the compute node is first built; the offset is
			// slot 0 of the hardware reset-position list.
			final CodeurMecaNode codeurMecaNode = getCodeurNode().getCodeurMecaNode();
			final APropertyNode scanningPositionNode = getFacade().getImpactNode().getParametresHardNode().getResetPositionListNode().getNodeAt(Double.class, 0);

			// Recomputes whenever the mechanical scanning extractor or the reset position changes,
			// because the initializer registers both as dependencies.
			scanningPositionExtractorNode = new AComputeNode<IPositionExtractor>(IPositionExtractor.class) {
				{
					this.addDependency(codeurMecaNode.getScanningPositionExtractorNode());
					this.addDependency((ANode)scanningPositionNode);
				}

				@Override
				public IPositionExtractor computePropertyValue() {
					// With no mechanical coder value there is nothing to offset, so a
					// constant-zero extractor is returned.
					if (codeurMecaNode.getValue() == null) {
						return new FixedPositionExtractor(0.0);
					}
					
					Double offset = (Double)((ANode)scanningPositionNode).getValue();
					// A missing reset position counts as no offset. The offset is negated: a reset
					// position of 12.5 gives OffsetedPositionExtractor(-12.5, ...) over the
					// mechanical extractor.
					offset = offset == null ? 0.0 : offset;
					return new OffsetedPositionExtractor(-offset, codeurMecaNode.getScanningPositionExtractorNode().getValue());
				}
			};

		}
		return scanningPositionExtractorNode;
	}

	@Override
	public IRONode<IPositionExtractor> getIncrementPositionExtractorNode() {

		if (incrementPositionExtractorNode == null) {

			final CodeurMecaNode codeurMecaNode = getCodeurNode().getCodeurMecaNode();
			// Same construction as the scanning extractor, but it reads slot 1 of the
			// reset-position list and the mechanical increment extractor.
			final APropertyNode incrementPositionNode = getFacade().getImpactNode().getParametresHardNode().getResetPositionListNode().getNodeAt(Double.class, 1);

			incrementPositionExtractorNode = new AComputeNode<IPositionExtractor>(IPositionExtractor.class) {
				{
					this.addDependency(codeurMecaNode.getIncrementPositionExtractorNode());
					this.addDependency((ANode)incrementPositionNode);
				}

				@Override
				public IPositionExtractor computePropertyValue() {
					if (codeurMecaNode.getValue() == null) {
						return new FixedPositionExtractor(0.0);
					}
					
					Double offset = (Double)((ANode)incrementPositionNode).getValue();
					offset = offset == null ? 0.0 : offset;
					return new OffsetedPositionExtractor(-offset, codeurMecaNode.getIncrementPositionExtractorNode().getValue());
				}
			};
		}
		return incrementPositionExtractorNode;
	}

	@Override
	public IRONode<IPositionExtractor> getPositionExtractorNode(Integer sequenceIndex) {
		// Sequence 0 is the scanning axis and 1 is the increment axis; any other index yields null
		// rather than an exception.
		switch (sequenceIndex) {
		case 0:
			return getScanningPositionExtractorNode();
		case 1:
			return getIncrementPositionExtractorNode();
		default:
			return null;
		}
	}

	@Override
	public GroupReferenceNode getGroupReferenceNode() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(RafaleNode rafaleNode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MotionTrajectoryNode getTrajectoryNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MotionTriggerNode getTriggerNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public TrajectoryAxisNode getFirstAxisNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public TrajectoryAxisNode getSecondAxisNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public GeometrieNode getGeometrieNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public WeldSTSNode getWeldNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getPrfNode() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Per-axis unit nodes keyed by axis index and filled lazily by getAxisUnitNode; the converter
	 * and format nodes depend on these cached entries.
	 */
	private final Map<Integer, IRONode<EnumUnit>> axisUnitNodeMap = new HashMap<>();
	
	@Override
	public IRONode<EnumUnit> getAxisUnitNode(final Integer idx) { 
		IRONode<EnumUnit> node = axisUnitNodeMap.get(idx); 
		if (node == null) { 
			// The unit comes from the axis type of the mechanical coder's axis at idx, so idx must
			// address an existing axis there.
			final EnumUnitNode coderUnitNode = getCodeurMecaNode().getAxeNode(idx).getAxisTypeNode().getEnumUnitNode();
			final EnumUnitNode prefDistanceUnitNode = getPreferencesNode().getDistanceUnitNode();

			node = new AComputeNode<EnumUnit>(EnumUnit.class) { 
				{ 
					this.addDependency(coderUnitNode); 
					this.addDependency(prefDistanceUnitNode); 
				} 

				@Override 
				public EnumUnit computePropertyValue() { 
					
					// An axis without a unit is reported as NONE rather than null.
					if (coderUnitNode.getValue() == null) {
						return EnumUnit.NONE;
					}
					
					// Millimetre axes follow the distance preference, for example INCH when the
					// preference is inches; any other unit is shown as the axis configures it.
					switch (coderUnitNode.getValue()) { 
					case MILIMETER: 
						return prefDistanceUnitNode.getValue(); 
					default:
						return coderUnitNode.getValue(); 
					} 

				} 
			}; 
			axisUnitNodeMap.put(idx, node); 
		} 
		return node; 
	}

	/**
	 * Per-axis converter nodes, built lazily and keyed by axis index.
	 */
	private final Map<Integer, IRONode<Converter<Double, Double>>> axisUnitConverterNodeMap = new HashMap<>();

	@Override
	public IRONode<Converter<Double, Double>> getAxisUnitConverterNode(final Integer idx) { 
		IRONode<Converter<Double, Double>> node = axisUnitConverterNodeMap.get(idx); 
		if (node == null) { 
			node = new AComputeNode<Converter<Double, Double>>(null) { 
				{
					// Because this depends on the cached unit node, a change of axis unit or unit
					// preference recomputes the converter.
					this.addDependency(getAxisUnitNode(idx)); 
				} 

				@Override 
				public Converter<Double, Double> computePropertyValue() { 
					EnumUnit value = getAxisUnitNode(idx).getValue();
					// Only INCH needs a conversion; millimetres and non-distance units pass
					// through NoneDoubleConverter.
					switch (value) { 
					case INCH: 
						return MmInchConverter.get(); 
					default: 
						return NoneDoubleConverter.get(); 
					} 
				} 
			}; 
			axisUnitConverterNodeMap.put(idx, node); 
		} 
		return node; 
	}

	private final Map<Integer, IRONode<DecimalFormat>> axisUnitFormatNodeMap = new HashMap<>();

	@Override
	public IRONode<DecimalFormat> getAxisUnitFormatNode(final Integer idx) { 
		IRONode<DecimalFormat> node = axisUnitFormatNodeMap.get(idx); 
		if (node == null) { 
			// Recomputed whenever the axis unit changes, through the same cached unit node.
			node = new AComputeNode<DecimalFormat>(null) { 
				{
					this.addDependency(getAxisUnitNode(idx)); 
				} 

				@Override 
				public DecimalFormat computePropertyValue() { 
					EnumUnit value = getAxisUnitNode(idx).getValue();
					// Inch values keep up to three decimals and others up to two, with trailing
					// zeros dropped. For example, 1.23456 gives 1.235 in inches and 1.23
					// otherwise, while 2.5 gives 2.5 in both.
					switch (value) { 
					case INCH: 
						return new DecimalFormat("0.###"); 
					default: 
						return new DecimalFormat("0.##"); 		
					} 
				} 
			}; 
			axisUnitFormatNodeMap.put(idx, node); 
		} 
		return node; 
	}

}
