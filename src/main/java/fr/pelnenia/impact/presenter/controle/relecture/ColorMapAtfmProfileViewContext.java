/*
 * Acts as a view context for one salvo, wrapping a parent IBST view context and building the
 * source, gain, dynamic, colour-table and unit nodes a view needs for that salvo. Skew and gate
 * are fixed at 0 and 30, and the salvo id comes from the salvo's property index. Palettes, gain
 * lists, offsets and preferences are read from the shared global model reached through
 * DefaultContext. Each colour table pairs a stored palette with a ramp shape and a domain node
 * that listens to the dynamique or source node and recomputes its interval on every transaction.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContextProxy;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.DynamiqueNode;
import fr.pelnenia.impact.imagerie.ibst.GainSoftAdapterNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.RampColorMapImpactNode;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.node.ScanningUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.AtfmProfileShotUnitNode;
import fr.pelnenia.visudck.mcf.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Most build methods return a new node on each call, so callers own the result and should keep it
 * rather than call again.
 */
public class ColorMapAtfmProfileViewContext extends AIbstViewContextProxy implements IIbstViewContextImpact
{
	//------------------------------------------------------------------------------------------------------------------
	private final int index; 
	

	//------------------------------------------------------------------------------------------------------------------
	final RafaleNode rafaleNode;
	//------------------------------------------------------------------------------------------------------------------	
	public ColorMapAtfmProfileViewContext(final RafaleNode rafaleNode, final IIbstViewContext ctx)
	{
		super(ctx);
		this.rafaleNode = rafaleNode;
		// Unboxing the cast Integer throws NullPointerException if the property index node holds
		// null, so the salvo must have an index before this context is created.
		index = (Integer)rafaleNode.getPropertyIndexNode().getValue();				
	}
	
	@Override
	public int getSkewId()
	{		
		// Fixed skew 0, matching the skew used for the shared gate palette and sound-path unit
		// below.
		return 0;
	} 
	
	@Override
	public int getGateId()
	{
		// Fixed gate 30, the same gate passed to getElementNodeAt(0, 30) and
		// getSoundpathUnitNode(0, 30).
		return 30;
	} 
	
	@Override
	public int getSalvoId()
	{
		return index;
	} 
	//------------------------------------------------------------------------------------------------------------------	
	public IIBSTSrcNode buildSourceNode()
	{		
		// Layers this salvo's gain and dynamic onto the parent context's source, so the image data
		// comes from the parent while amplitude settings are per salvo.
		return new IbstImpactSrcNode
		(
			getParentIbstViewContext().getSourceNode(),
			getGainNode(),
			rafaleNode.getDynamicNode()
		);
	}
	//------------------------------------------------------------------------------------------------------------------
	public IRampColorMapNode buildTableCouleurs()
	{		
		// Unlike getSalvoId, the index is read afresh here, so the palette is the one for the
		// salvo's index at the time of the call.
		final ColorMapNode ampColorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
		   .getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt((Integer)rafaleNode.getPropertyIndexNode().getValue())
		   .getAmpColorMapNode();

		// Gestion du domaine utilisateur (| 0 - Dynamique |)
		final AROValueNode<Interval> valueNode = new AROValueNode<Interval>()
		{
			{
				listenTo(getDynamiqueNode());				
				// Invalidates the instance at creation so no interval exists until the first
				// transaction runs postProcessTransaction.
				cancelInstance();
			}
			@Override
			public void postProcessTransaction() throws UnavailableValueException, InterruptedException
			{				
				final double dynamique = getDynamiqueNode().getValue();
				// The domain always starts at zero and ends at the current dynamique; a dynamique
				// of 40 gives the interval 0 to 40.
				changeCurrentValue(new Interval(0d, dynamique));
			}
		};

		// On passe au mode symetrique (| -Dynamique <-> +Dynamique |)
		final IValueNode<IRampColorMap.RampShape> rampShapeNode = new ValueNode<IRampColorMap.RampShape>(IRampColorMap.RampShape.SYMETRIC);
		
		// The stored palette supplies the colours while the shape and interval nodes decide how
		// values map onto them.
		return new RampColorMapImpactNode(ampColorMapNode, rampShapeNode, valueNode);
	}
	//------------------------------------------------------------------------------------------------------------------
	private final IFacade getFacade()
	{
		return GekkoUtil.getApplication().getImpactModelFacade();
	}
	//------------------------------------------------------------------------------------------------------------------
	public IRampColorMapNode buildTofColorTable()
	{
		// Skew 0, gate 30 : la gate est partagée entre les différentes vues
		final ColorMapNode tofColorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
		   .getFamilleAppNode().getLayoutAcquisitionNode().getGatePaletteMapNode().getElementNodeAt(0, 30)
		   .getTofColorMapNode();

		// Gestion du domaine utilisateur (| tpsMaxReference - tpsMinReference |)
		final AROValueNode<Interval> valueNode = new AROValueNode<Interval>()
		{
			{
				// Recomputes the domain whenever the source node changes, so the time-of-flight
				// scale follows the loaded data.
				listenTo(getSourceNode());				
				cancelInstance();
			}
			@Override
			public void postProcessTransaction() throws UnavailableValueException, InterruptedException
			{
				final IIBSTSrc src = getSourceNode().getInstance(); 
				// Both bounds come from the source's reference times, not from the user's view, so
				// zooming does not alter the colour scale.
				changeCurrentValue(new Interval(src.getTpsMaxReference(), src.getTpsMinReference()));
			}
		};

		// Attention l'échelle est linéaire!!!
		final IValueNode<IRampColorMap.RampShape> rampShapeNode = new ValueNode<IRampColorMap.RampShape>(IRampColorMap.RampShape.LINEAR);
		
		// Built on the gate palette shared across views, so edits to this palette affect every
		// view using skew 0, gate 30.
		return new RampColorMapImpactNode(tofColorMapNode, rampShapeNode, valueNode);
	}
	//------------------------------------------------------------------------------------------------------------------
	public IRampColorMapNode buildDepthColorTable()
	{
		// Skew 0, gate 30 : la gate est partagée entre les différentes vues
		final ColorMapNode depthColorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
		   .getFamilleAppNode().getLayoutAcquisitionNode().getGatePaletteMapNode().getElementNodeAt(0, 30)
		   .getDepthColorMapNode();

		// Gestion du domaine utilisateur (| depthMax - depthMin |)
		final AROValueNode<Interval> valueNode = new AROValueNode<Interval>()
		{
			{
				// Same pattern as the time-of-flight table: source changes trigger a new depth
				// interval.
				listenTo(getSourceNode());				
				cancelInstance();
			}
			@Override
			public void postProcessTransaction() throws UnavailableValueException, InterruptedException
			{
				final IIBSTSrc src = getSourceNode().getInstance(); 
				// Depth bounds are read from the source's reference user bounds each time a
				// transaction runs.
				changeCurrentValue(new Interval(src.getUserBoundsReference().getDepthMax(), 
						                        src.getUserBoundsReference().getDepthMin()));
			}
		};

		// Attention l'échelle est linéaire!!!
		final IValueNode<IRampColorMap.RampShape> rampShapeNode = new ValueNode<IRampColorMap.RampShape>(IRampColorMap.RampShape.LINEAR);
		
		return new RampColorMapImpactNode(depthColorMapNode, rampShapeNode, valueNode);
	}
	//------------------------------------------------------------------------------------------------------------------
	public IUnitNode buildDepthForAscanUnitNode()
	{
		// Sound-path unit for the same skew and gate as getSkewId and getGateId; changing one
		// without the other would put the A-scan on another gate's unit.
		return DefaultContext.getGlobalContext().getCursorNodeManager().getSoundpathUnitNode(0, 30);
	}
	//------------------------------------------------------------------------------------------------------------------
	public IUnitNode buildBalayageUnitNode()
	{
		// Scanning unit on the trajectory's first axis for this salvo's transducer, with trailing
		// argument 0.
		return new ScanningUnitNode
        (		
        	DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), 
        	getTrajectoryNode().getFirstAxisNode(),
        	this.getTransducerReferenceNode(),
        	DefaultContext.getGlobalContext().getPreferencesNode(),
        	getTrajectoryNode().getOrientationNode(),
        	0
        );
	}
	//------------------------------------------------------------------------------------------------------------------
	public IUnitNode buildIncrementUnitNode()
	{
		// Same arguments as buildBalayageUnitNode, so both units share one configuration while
		// being distinct instances.
		return new ScanningUnitNode
		(
        	DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), 
        	getTrajectoryNode().getFirstAxisNode(),
        	this.getTransducerReferenceNode(),
        	DefaultContext.getGlobalContext().getPreferencesNode(),
        	getTrajectoryNode().getOrientationNode(),
        	0
        );
	}
	//------------------------------------------------------------------------------------------------------------------
	public IUnitNode buildNumTirUnitNode()
	{
		// Shot numbering comes from the salvo's calibration scan, positioned on the same first
		// axis and transducer reference as the scanning units.
		return new AtfmProfileShotUnitNode
		(
			rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),	
			getTrajectoryNode().getFirstAxisNode(),
			this.getTransducerReferenceNode()
		);
	}
	//------------------------------------------------------------------------------------------------------------------	
	public IDoubleNode buildGainNode()
	{
		final ListPropertyNode gainSoftListNode = DefaultContext.getGlobalContext().getImpactNode()
		    .getApplicationNode()
			.getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode();
	
		// The gain is the element of the soft gain list chosen by the salvo's property index node,
		// typed as Double.
		final DoublePropertyNode node = new DoublePropertyNode(gainSoftListNode, rafaleNode.getPropertyIndexNode(), Double.class);
		// The adapter exposes that property element as the IDoubleNode the view works with.
		return new GainSoftAdapterNode(node);
	}
	//------------------------------------------------------------------------------------------------------------------	
	public IROValueNode<Double> buildDynamicNode()
	{						
		// Seeded with the salvo's current dynamic so the node has a value before any change event
		// arrives.
		return new AROValueNode<Double>((Double)rafaleNode.getDynamicNode().getValue()) 
		{
			{
				// Each call registers a fresh listener on the salvo's dynamic node; the returned
				// node then mirrors every later value.
				rafaleNode.getDynamicNode().addListener(new ChangeListener<Double>() 
				{
					@Override
					public void changed(ObservableValue<? extends Double> observable, Double oldValue, Double newValue) 
					{							
						// Pushes the new value straight through, with no check or conversion.
						changeCurrentValue(newValue);
					}
				});
			}			
		};				
	}

	//------------------------------------------------------------------------------------------------------------------
	public IValueNode<Double> buildDynamiqueNode()
	{
		// Combines source, gain and a freshly built dynamic mirror; buildTableCouleurs listens to
		// the dynamique node to build its interval.
		return new DynamiqueNode(getSourceNode(), getGainNode(), buildDynamicNode());		
	}
	//------------------------------------------------------------------------------------------------------------------
	private AnalysisOffsetNode getOffsetNode()
	{ 
		// Root of the trajectory and transducer lookups below, taken from the acquisition layout
		// in the global model.
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();		
	}	
	//------------------------------------------------------------------------------------------------------------------
	private MotionTrajectoryNode getTrajectoryNode()
	{
		return getOffsetNode().getTrajectoryNode();		       				 
	}
	//------------------------------------------------------------------------------------------------------------------
	private AnalysisTransducerReferenceNode getTransducerReferenceNode()
	{
		// Picks the transducer reference keyed by the salvo's emission transducer node, so each
		// salvo's units use its own emitting transducer.
		return getOffsetNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
	}
	//------------------------------------------------------------------------------------------------------------------	
	@Override
	public IIbstViewContextImpact cloneViewContext(int contextIndex)
	{
		// This context cannot be copied for another index; any call fails at run time.
		throw new UnsupportedOperationException();
	}
	@Override
	public IRONode<Double> getDynamicNode()
	{
		// Returns the salvo's own dynamic node directly, unlike buildDynamicNode which returns a
		// listening copy.
		return rafaleNode.getDynamicNode();
	}
	
	/**
	 * Does nothing; this class keeps no reference to the nodes or listeners it builds.
	 */
	@Override
	public void releaseResources()
	{
		
	}
	
	
}
