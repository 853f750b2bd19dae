/*
 * Holds one application-wide set of shared nodes that screens read and bind to.
 * createGlobalContext builds the instance and stores it in a static, and getGlobalContext hands
 * that stored instance back. The constructor keeps the injected nodes and builds a few nodes at
 * once; nearly every other getter builds its node on first call with a plain null check and then
 * returns the same object. The "current" nodes are property nodes that pair a list node with a
 * ContextCursor index, so they show the element at that index. The colour-map getters go through
 * salvo and gate palette nodes whose index is computed from the impact model and the rafale and
 * gate cursors.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.contrainte.ModuleActivationContextFactory;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IColorMapNodeProvider;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.activation.home.CaptureHomeActivationNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GatePaletteMapNode;
import fr.pelnenia.impact.core.node.model.GatePaletteNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.IPlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SalvoPaletteMapNode;
import fr.pelnenia.impact.core.node.model.SalvoPaletteNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.prepverif.sonde.TransducerChannelValidatyNode;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.authentification.UserLevel;
import fr.m2m.capture.authentification.UserNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.beans.AbstractBean;

/**
 * Acts as the global context and as the colour-map provider; the four colour-map getters come from
 * the palette nodes chosen for the current rafale and gate.
 */
public class DefaultContext extends AbstractBean implements IGlobalContext, IColorMapNodeProvider
{
	/**
	 * Holds the instance made by the latest createGlobalContext call and stays null before the
	 * first call.
	 */
	private static DefaultContext globalContext;

	private final ImpactNode impactNode;

	/**
	 * Returns null until createGlobalContext has run, so callers that run at startup must come
	 * after it.
	 */
	public static DefaultContext getGlobalContext()
	{
		return globalContext;
	}

	/**
	 * Builds a new instance on each call and overwrites the static, so a second call replaces what
	 * getGlobalContext returns while older references stay in use.
	 */
	public static DefaultContext createGlobalContext(ImpactNode impactNode, PreferencesNode preferencesNode, HardwareInfoNode hardwareInfoNode,
			IPlatformPropertyNodesProvider platformPropertyNodesProvider, IAppPropertyNodesProvider appPropertyNodesProvider, IAppProperties properties)
	{
		globalContext = new DefaultContext(impactNode, preferencesNode, hardwareInfoNode, platformPropertyNodesProvider, appPropertyNodesProvider, properties);
		return globalContext;
	}

	/**
	 * The order of steps matters: transducerChannelValidatyNode is assigned before the compute
	 * node, whose initializer reads it through DefaultContext.this. impactNode and properties are
	 * dereferenced here, so both must be non-null.
	 */
	private DefaultContext(ImpactNode impactNode, PreferencesNode preferencesNode, HardwareInfoNode hardwareInfoNode,
			IPlatformPropertyNodesProvider platformPropertyNodesProvider, IAppPropertyNodesProvider appPropertyNodesProvider, IAppProperties properties)
	{
		this.impactNode = impactNode;
		this.preferencesNode = preferencesNode;
		this.hardwareInfoNode = hardwareInfoNode;
		this.appPropertyNodesProvider = appPropertyNodesProvider;
		this.platformPropertyNodesProvider = platformPropertyNodesProvider;
		// The firmware-selected flag is the only external node made at construction time, and it
		// starts false.
		isFirmwareSelectedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		captureHomeActivationNode = new CaptureHomeActivationNode();
		// The capture home activation starts with the activation built for the administrator
		// level.
		captureHomeActivationNode.setValue(ModuleActivationContextFactory.createCaptureHomeActivation(UserLevel.Administrator));
		
		// Watches the prep-verif transducers node and uses the maximum transducer count from the
		// application properties.
		transducerChannelValidatyNode = new TransducerChannelValidatyNode(
				this.getImpactNode().getPrepVerifNode().getTransducersNode(), TrueActivity.get(), properties.getCountOfTransducerMax() );
		
		// True when the transducer channel validity state is WARNING
		transducerChannelWarningVisibilityNode = new AComputeNode<Boolean>( Boolean.class, TrueActivity.get()){
			{
				// Registers the validity node as a dependency, so the computed flag is refreshed
				// when the validity state changes.
				addDependencies( new INodeBinding[]{ DefaultContext.this.transducerChannelValidatyNode } );
			}
			public Boolean computePropertyValue()
			{
				// Compares the enum by identity, so any other state, or a null value, yields
				// false.
				return DefaultContext.this.transducerChannelValidatyNode.getValue() == IValidityStateSupport.EnumValidityState.WARNING;
			}
		};
	}

	@Override
	public ImpactNode getImpactNode()
	{
		return impactNode;
	}

	private final AComputeNode<Boolean> transducerChannelWarningVisibilityNode;
	@Override
	public AComputeNode<Boolean> getTransducerChannelWarningVisibilityNode()
	{
		return transducerChannelWarningVisibilityNode;
	}

	private final TransducerChannelValidatyNode transducerChannelValidatyNode;
	@Override
	public TransducerChannelValidatyNode getTransducerChannelValidatyNode()
	{
		return transducerChannelValidatyNode;
	}

	private final CaptureHomeActivationNode captureHomeActivationNode;
	@Override
	public CaptureHomeActivationNode getCaptureHomeActivationNode()
	{
		return captureHomeActivationNode;
	}

	private final PreferencesNode preferencesNode;
	@Override
	public PreferencesNode getPreferencesNode()
	{
		return preferencesNode;
	}

	private final HardwareInfoNode hardwareInfoNode;
	@Override
	public HardwareInfoNode getHardwareInfoNode()
	{
		return hardwareInfoNode;
	}

	private final IPlatformPropertyNodesProvider platformPropertyNodesProvider;
	@Override
	public IPlatformPropertyNodesProvider getPlatformPropertyNodesProvider()
	{
		return platformPropertyNodesProvider;
	}

	/**
	 * Walks the model chain again on every call and caches nothing.
	 */
	public EnumFamilleAppTypeNode getFamilleAppTypeNode()
	{
		return this.getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
	}

	public ListPropertyNode<Transducer> getListTransducerNode()
	{
		return this.getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
	}

	private ListPropertyNode<AxeCodeur> getAxisCoderListNode()
	{
		return this.getImpactNode().getPrepVerifNode().getCodeurNode().getAxeListNode();
	}

	/**
	 * Reaches the gate list through the current rafale node, so a call builds that rafale node if
	 * it does not yet exist.
	 */
	private ListPropertyNode<Porte> getListPorteNode()
	{
		return this.getCurrentRafaleNode().getPortesNode().getListPorteNode();
	}

	//---------------------------------------------------------------
	// Accessors properties
	//---------------------------------------------------------------
	private TransducerNode currentTransducerNode;
	@Override
	public TransducerNode getCurrentTransducerNode()
	{
		// Built once from the transducer list and the transducer index cursor. The cast relies on
		// the factory returning a TransducerNode when asked for Transducer.class.
		if (currentTransducerNode == null)
		{
			currentTransducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(this.getListTransducerNode(),
					this.getCurrentTransducerIndexProperty(), Transducer.class);
		}
		return currentTransducerNode;
	}

	private SwitchedNode<Boolean, EnumUnit> currentRafaleAmpUnitNode;
	public INode<EnumUnit> getCurrentRafaleAmpUnitNode()
	{
		// Picks the amplitude unit from the current rafale's TOFD flag. True uses the layout's
		// TOFD amplitude unit node, false uses the plain amplitude unit node, and null falls back
		// to a constant PERCENT node. For example, a TOFD rafale shows the unit held by
		// getAmpUnitTOFDNode.
		if (currentRafaleAmpUnitNode == null )
		{
			LayoutAcquisitionNode layoutAcquisitionNode =getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
			currentRafaleAmpUnitNode = new SwitchedNode<Boolean, EnumUnit>(EnumUnit.class, getCurrentRafaleNode().getIsTofdNode());
			currentRafaleAmpUnitNode.addRefNode( true, layoutAcquisitionNode.getAmpUnitTOFDNode() );
			currentRafaleAmpUnitNode.addRefNode( false, layoutAcquisitionNode.getAmpUnitNode() );
			currentRafaleAmpUnitNode.addRefNode( null, NodeFactory.getInstance().createExternalNode( EnumUnit.PERCENT) );
		}
		return currentRafaleAmpUnitNode;
	}

	private ContextCursor currentTransducerNodeProperty;
	@Override
	public ContextCursor getCurrentTransducerIndexProperty()
	{
		if (currentTransducerNodeProperty == null)
		{
			// The cursor starts at index 0, so the current transducer is the first list element
			// until it is moved.
			currentTransducerNodeProperty = new ContextCursor(0);
		}
		return currentTransducerNodeProperty;
	}

	private ContextCursor currentCoderAxisNodeProperty;
	@Override
	public ContextCursor getCurrentCoderAxisNodeProperty()
	{
		if (currentCoderAxisNodeProperty == null)
		{
			// Like the other cursors, this one starts at index 0, the first encoder axis.
			currentCoderAxisNodeProperty = new ContextCursor(0);
		}
		return currentCoderAxisNodeProperty;
	}

	private AxeCodeurNode currentCoderAxisNode;
	@Override
	public AxeCodeurNode getCurrentCoderAxisNode()
	{
		if (currentCoderAxisNode == null)
		{
			// Pairs the encoder axis list with its cursor; the cast expects an AxeCodeurNode for
			// AxeCodeur.class.
			currentCoderAxisNode = (AxeCodeurNode) NodeFactory.getInstance().createPropertyNode(this.getAxisCoderListNode(),
					this.getCurrentCoderAxisNodeProperty(), AxeCodeur.class);
		}
		return currentCoderAxisNode;
	}

	private PorteNode currentPorteNode;
	@Override
	public PorteNode getCurrentPorteNode()
	{
		if (currentPorteNode == null)
		{
			// Pairs the gate list of the current rafale with the gate cursor, so the first call
			// also builds the current rafale node.
			currentPorteNode = (PorteNode) NodeFactory.getInstance().createPropertyNode(this.getListPorteNode(), this.getCurrentPorteIndexProperty(),
					Porte.class);
		}
		return currentPorteNode;
	}

	private ContextCursor currentPorteNodeProperty;
	@Override
	public ContextCursor getCurrentPorteIndexProperty()
	{
		if (currentPorteNodeProperty == null)
		{
			// Starts at 0, the first gate of the current rafale.
			currentPorteNodeProperty = new ContextCursor(0);
		}
		return currentPorteNodeProperty;
	}

	public ListPropertyNode<Rafale> getListRafaleNode()
	{
		// Walks the calibration chain on each call; getCurrentRafaleNode and
		// getCurrentSalvoPaletteNode index into this list.
		return getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
	}

	private RafaleNode currentRafaleNode;
	@Override
	public RafaleNode getCurrentRafaleNode()
	{
		if (currentRafaleNode == null)
		{
			// Built once from the rafale list and the rafale cursor. The gate, salvo-palette and
			// gate-palette nodes all build on it.
			currentRafaleNode = (RafaleNode) NodeFactory.getInstance().createPropertyNode(this.getListRafaleNode(),
					this.getCurrentRafaleIndexProperty(), Rafale.class);
		}
		return currentRafaleNode;
	}
	
	/**
	 * Return the TransducerReferenceNode::orientationNode of the current selected rafale transducer emission.
	 * It contains the orientation of the transducer
	 */
	public IRONode<Double> getCurrentRafaleTransducerOrientationNode()
	{
		// Goes through the static getGlobalContext rather than this, so it reads the latest
		// created instance. It looks up the transducer reference keyed by the current rafale's
		// emission transducer node.
		TransducerNode transducerEmissionNode = getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
		return getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode( transducerEmissionNode ).getOrientationNode() ;
	}

	private ContextCursor currentRafaleNodeProperty;
	@Override
	public ContextCursor getCurrentRafaleIndexProperty()
	{
		if (currentRafaleNodeProperty == null)
		{
			// Starts at 0, the first rafale; the palette index computations read this cursor's
			// value.
			currentRafaleNodeProperty = new ContextCursor(0);
		}
		return currentRafaleNodeProperty;
	}

	/**
	 * Get the {@link TransducerPositionningNode} for the current selected rafale transducer emission.
	 */
	public TransducerPositionningNode getCurrentRafaleTransducerPositionningNode()
	{
		// Looks up the map again on every call, keyed by the emission transducer node of the
		// current rafale, so nothing here is cached.
		TransducerNode transducerEmissionNode = getCurrentRafaleNode().getTransducerEmissionNode();
		return getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode( transducerEmissionNode );
	}

	//----------------------------------------------------------
	// Nodes External
	//----------------------------------------------------------

	private INode<IView> currentViewNode;
	public INode<IView> getSelectedViewNode()
	{
		if (currentViewNode == null)
		{
			// Made from the IView type with no initial value, so it holds nothing until a view is
			// set.
			currentViewNode = NodeFactory.getInstance().createExternalNode(IView.class);
		}
		return currentViewNode;
	}

	@Override
	public int getCurrentNbTirs()
	{
		// Computes the count from the current rafale value at call time; it is a plain int and not
		// a node, so callers get no change notice.
		return ImpactTools.computeNbTirs(getCurrentRafaleNode().getValue());
	}

	private List<INode<Double>> coderPositionListNode;
	@Override
	public INode<Double> getCoderPositionNode(Integer index)
	{
		// The three per-scanner lists are sized once, on first call, by
		// HardwarePropertiesManager.getCountOfScannerMax(), and each entry starts at 0.0. The
		// index must be in the range 0 to count minus one, else ArrayList.get throws; for instance
		// with a count of 2, index 2 throws. A null index fails when it is unboxed.
		if (coderPositionListNode == null)
		{
			coderPositionListNode = new ArrayList<INode<Double>>();
			for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++)
			{
				coderPositionListNode.add(NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0)));
			}
		}
		return coderPositionListNode.get(index);
	}

	private List<INode<Double>> axisPositionListNode;
	@Override
	public INode<Double> getAxisPositionNode(Integer index)
	{
		// Same sizing and range rule as the encoder positions; each axis position starts at 0.0.
		if (axisPositionListNode == null)
		{
			axisPositionListNode = new ArrayList<INode<Double>>();
			for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++)
			{
				axisPositionListNode.add(NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0)));
			}
		}
		return axisPositionListNode.get(index);
	}

	private List<INode<Double>> axisSpeedListNode;
	@Override
	public INode<Double> getAxisSpeedNode(Integer index)
	{
		// Same sizing and range rule; each axis speed starts at 0.0.
		if (axisSpeedListNode == null)
		{
			axisSpeedListNode = new ArrayList<INode<Double>>();
			for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++)
			{
				axisSpeedListNode.add(NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0)));
			}
		}
		return axisSpeedListNode.get(index);
	}

	/**
	 * Used only as the dependency of the indicator count node.
	 */
	private final IAppPropertyNodesProvider appPropertyNodesProvider;

	private INode<Double> timerNode;
	@Override
	public INode<Double> getTimerNode()
	{
		if (timerNode == null)
		{
			// The timer starts at 0.0.
			timerNode = NodeFactory.getInstance().createExternalNode(0.0);
		}
		return timerNode;
	}

	private INode<Boolean> mdrNode;
	@Override
	public INode<Boolean> getMdrInProgressNode()
	{
		if (mdrNode == null)
		{
			// This in-progress flag starts false.
			mdrNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		return mdrNode;
	}

	private INode<ApplicationImpactDataFile> applicationImpactDataFileNode;
	@Override
	public INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode()
	{
		if ( applicationImpactDataFileNode == null )
		{
			// Made from the class type, so it holds no file until one is set; the inspection file
			// node below works the same way.
			applicationImpactDataFileNode = NodeFactory.getInstance().createExternalNode(ApplicationImpactDataFile.class);
		}
		return applicationImpactDataFileNode;
	}

	private INode<InspectionImpactDataFile> inspectionImpactDataFileNode;
	@Override
	public INode<InspectionImpactDataFile> getInspectionImpactDataFileNode()
	{
		if ( inspectionImpactDataFileNode == null )
		{
			inspectionImpactDataFileNode = NodeFactory.getInstance().createExternalNode(InspectionImpactDataFile.class);
		}
		return inspectionImpactDataFileNode;
	}

	private AcquisitionInformationNode acquisitionInformationNode;
	@Override
	public AcquisitionInformationNode getAcquisitionInformationNode()
	{
		if (acquisitionInformationNode == null)
		{
			// Built on first call from the platform properties of the running application's HAL,
			// so the application must already be available.
			acquisitionInformationNode = new AcquisitionInformationNode(GekkoUtil.getApplication().getHAL().getPlatformProperties());
		}
		return acquisitionInformationNode;
	}

	private INode<Double> minDigitDepthNode;
	public INode<Double> getMinDigitDepthNode(){
		if ( minDigitDepthNode == null ){
			// The four depth bounds are min and max pairs for digitisation and gate depth; each is
			// made from the Double type and has no starting value.
			minDigitDepthNode = NodeFactory.getInstance().createExternalNode(Double.class);
		}
		return minDigitDepthNode;
	}

	private INode<Double> maxDigitDepthNode;
	public INode<Double> getMaxDigitDepthNode(){
		if ( maxDigitDepthNode == null ){
			maxDigitDepthNode = NodeFactory.getInstance().createExternalNode(Double.class);
		}
		return maxDigitDepthNode;
	}

	private INode<Double> minGateDepthNode;
	public INode<Double> getMinGateDepthNode(){
		if ( minGateDepthNode == null ){
			minGateDepthNode = NodeFactory.getInstance().createExternalNode(Double.class);
		}
		return minGateDepthNode;
	}

	private INode<Double> maxGateDepthNode;
	public INode<Double> getMaxGateDepthNode(){
		if ( maxGateDepthNode == null ){
			maxGateDepthNode = NodeFactory.getInstance().createExternalNode(Double.class);
		}
		return maxGateDepthNode;
	}

	private final INode<Boolean> isFirmwareSelectedNode;
	@Override
	public INode<Boolean> getIsFirmwareSelectedNode()
	{
		return isFirmwareSelectedNode;
	}

	private UserNode currentUserNode;
	@Override
	public UserNode getCurrentUserNode()
	{
		// Built on first call with the application's authentication services; the separate login
		// node still starts false, so having this user does not mean someone is logged in.
		if (currentUserNode == null)
		{
			// default user
			currentUserNode = new UserNode(GekkoUtil.getApplication().getAuthentificationServices(), "admin", UserLevel.Administrator, "");
		}
		return currentUserNode;
	}

	private INode<Boolean> loginNode;
	@Override
	public INode<Boolean> getLoggedInNode()
	{
		if (loginNode == null)
		{
			// The logged-in flag starts false.
			loginNode = NodeFactory.getInstance().createExternalNode(false);
		}
		return loginNode;
	}

	//----------------------------------------------------------
	// ColorMap
	//----------------------------------------------------------

	@Override
	public ColorMapNode getAmpColorMapNode()
	{
		// Reading any colour map builds the current salvo or gate palette chain, and with it the
		// current rafale node.
		return getCurrentSalvoPaletteNode().getAmpColorMapNode();
	}

	@Override
	public ColorMapNode getTofColorMapNode()
	{
		return getCurrentGatePaletteNode().getTofColorMapNode();
	}

	@Override
	public ColorMapNode getDepthColorMapNode()
	{
		return getCurrentGatePaletteNode().getDepthColorMapNode();
	}

	@Override
	public ColorMapNode getTofdAmpColorMapNode()
	{
		return getCurrentSalvoPaletteNode().getTofdAmpColorMapNode();
	}

	private SalvoPaletteNode currentSalvoPaletteNode;

	public SalvoPaletteNode getCurrentSalvoPaletteNode()
	{
		if (currentSalvoPaletteNode == null )
		{
			// Computes the salvo palette index from the whole impact model value and the rafale
			// cursor. It declares the impact node, the current rafale node and the rafale cursor
			// as its inputs.
			AComputeNode salvoIndexNode = new AComputeNode<Integer>( Integer.class, getImpactNode(), getCurrentRafaleNode(), getCurrentRafaleIndexProperty() ) {
				public Integer computePropertyValue(){
					return ImpactTools.getIndexSalvoPalette( getImpactNode().getValue(), getCurrentRafaleIndexProperty().getValue() );
				}
			};

			SalvoPaletteMapNode salvoPaletteMapNode =getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode();

			// Binds the salvo palette list to the computed index, so the palette follows whichever
			// rafale is selected.
			currentSalvoPaletteNode =(SalvoPaletteNode) NodeFactory.getInstance().createPropertyNode(
					salvoPaletteMapNode.getListElementNode(), salvoIndexNode, SalvoPalette.class );
		}

		return currentSalvoPaletteNode;
	}

	private GatePaletteNode currentGatePaletteNode;

	public GatePaletteNode getCurrentGatePaletteNode()
	{
		if (currentGatePaletteNode == null )
		{
			// Computes the gate palette index from the impact model, the rafale cursor and the
			// gate cursor. Its declared inputs are the current rafale node and the two cursors.
			AComputeNode gateIndexNode = new AComputeNode<Integer>( Integer.class, getCurrentRafaleNode(), getCurrentPorteIndexProperty(), getCurrentRafaleIndexProperty() ) {

				public Integer computePropertyValue(){
					return ImpactTools.getIndexGatePalette( getImpactNode().getValue(), getCurrentRafaleIndexProperty().getValue(), getCurrentPorteIndexProperty().getValue() );
				}
			};

			GatePaletteMapNode gatePaletteMapNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGatePaletteMapNode();
			// Binds the gate palette list to that index; the TOF and depth colour maps come from
			// the node built here.
			currentGatePaletteNode =(GatePaletteNode) NodeFactory.getInstance().createPropertyNode(
					gatePaletteMapNode.getListElementNode(), gateIndexNode, GatePalette.class );
		}

		return currentGatePaletteNode;
	}

	private INode<EditionMode> editionModeNode;
	@Override
	public INode<EditionMode> getEditionModeNode()
	{
		if (editionModeNode == null)
		{
			// The edition mode starts at None.
			editionModeNode = NodeFactory.getInstance().createExternalNode(EditionMode.None);
		}
		return editionModeNode;
	}

	private INode<ModelMode> modelModeNode;
	@Override
	public INode<ModelMode> getModelModeNode()
	{
		if (modelModeNode == null)
		{
			// The model mode starts at PrepVerif_Piece.
			modelModeNode = NodeFactory.getInstance().createExternalNode(ModelMode.PrepVerif_Piece);
		}
		return modelModeNode;
	}

	/**
	 * The map is made at declaration and returned as is, so every caller shares one mutable map of
	 * offset-reset nodes keyed by model mode.
	 */
	private Map<ModelMode, ModificationNode> mapResetOffsetNode = new HashMap<>();
	/**
	 * Offset reset modification nodes, by model mode.
	 */
	public Map<ModelMode, ModificationNode> getResetOffsetMapNode()
	{
		if ( mapResetOffsetNode == null )
		{
			mapResetOffsetNode = new HashMap<ModelMode, ModificationNode>();
		}
		return mapResetOffsetNode;
	}

	private CursorGrObjNodeManager cursorNodeManager;
	public CursorGrObjNodeManager getCursorNodeManager()
	{
		if ( cursorNodeManager == null )
		{
			// A single cursor manager is created on first call and shared.
			cursorNodeManager = new CursorGrObjNodeManager();
		}
		return cursorNodeManager;
	}


	private INode<Boolean> displaySignalsNode;
	@Override
	public INode<Boolean> getDisplaySignalsNode()
	{
		if (displaySignalsNode == null)
		{
			// The signals and beams flags both start TRUE and only become opposite once
			// displaySignal has been called.
			displaySignalsNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
		}
		return displaySignalsNode;
	}

	private INode<Boolean> displayBeamsNode;
	@Override
	public INode<Boolean> getDisplayBeamsNode()
	{
		if (displayBeamsNode == null)
		{
			displayBeamsNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
		}
		return displayBeamsNode;
	}

	/**
	 * Définition du mode de visualisation des signaux
	 *
	 * @param display si vrai afficher les signaux, beams signaux si faux
	 */
	public void displaySignal( boolean display )
	{
		// Sets signals first and then beams to the negation; for example, displaySignal(false)
		// gives signals false and beams true.
		this.getDisplaySignalsNode().setValue(display);
		this.getDisplayBeamsNode().setValue(!display);
	}

	private INode<Integer> countIndicatorAvailableNode = null;
	@Override
	public INode<Integer> getCountIndicatorAvailableNode()
	{
		if ( countIndicatorAvailableNode == null)
		{
			// Each computation yields 8, whatever the watched window decorated node holds.
			countIndicatorAvailableNode = new AComputeNode<Integer>( Integer.class, appPropertyNodesProvider.getWindowDecoratedNode() ) {
				public Integer computePropertyValue()
				{
					return 8;
				}
			};
		}
		return countIndicatorAvailableNode;
	}

	private INode<Boolean> is3DAllPASelectedNode;
	@Override
	public INode<Boolean> get3DAllPASelectedNode()
	{
		if (is3DAllPASelectedNode == null)
		{
			// The 3D all-PA selection flag starts false.
			is3DAllPASelectedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		return is3DAllPASelectedNode;
	}

	private INode<Boolean> gatesDisplayNode;
	@Override
	public INode<Boolean> getGatesDisplayNode()
	{
		if ( gatesDisplayNode == null )
		{
			// The gate, cursor-info, AVG assistant and cursor-label display flags all start TRUE.
			gatesDisplayNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
		}
		return gatesDisplayNode;
	}

	private INode<Boolean> cursorDisplayNode;
	@Override
	public INode<Boolean> getCursorInfoDisplayNode()
	{
		if ( cursorDisplayNode == null )
		{
			cursorDisplayNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
		}
		return cursorDisplayNode;
	}

	private INode<Boolean> assistantAVGDisplayNode;
	@Override
	public INode<Boolean> getAssistantAVGDisplayNode()
	{
		if ( assistantAVGDisplayNode == null )
		{
			assistantAVGDisplayNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
		}
		return assistantAVGDisplayNode;
	}

	private INode<Boolean> cursorLabelDisplayNode;
	@Override
	public INode<Boolean> getCursorLabelDisplayNode()
	{
		if ( cursorLabelDisplayNode == null )
		{
			cursorLabelDisplayNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
		}
		return cursorLabelDisplayNode;
	}

	private INode<EnumTofdUnit> assistantTOFDUnitNode;
	public INode<EnumTofdUnit> getAssistantTOFDUnitNode()
	{
		if ( assistantTOFDUnitNode == null )
		{
			// The TOFD assistant unit starts at MM.
			assistantTOFDUnitNode = NodeFactory.getInstance().createExternalNode(EnumTofdUnit.MM);
		}
		return assistantTOFDUnitNode;
	}

	/**
	 * Node External de choix de la forme du signal (redressé ou pas)
	 * Par defaut il initialisé par la preferenceNode et il est independant tout au long de la session
	 */
	private EnumSignalFormNode prepVerifSignalFormNode;
	@Override
	public EnumSignalFormNode getPrepVerifSignalFormNode()
	{
		if (prepVerifSignalFormNode == null)
		{
			prepVerifSignalFormNode = new EnumSignalFormNode(null, null, EnumSignalForm.class);
			prepVerifSignalFormNode.setValue( getPreferencesNode().getSignalFormNode().getValue() ) ;
		}
		return prepVerifSignalFormNode;
	}

	private INode<GateKey> currentGateKeyNode;

	@Override
	public INode<GateKey> getCurrentGateKeyNode()
	{
		if (currentGateKeyNode == null )
		{	currentGateKeyNode = NodeFactory.getInstance().createExternalNode( null );	}

		return currentGateKeyNode;
	}

	private INode<Boolean> upgradeFromUsbNode;
	public INode<Boolean> getUpgradeFromUsbNode()
	{
		if ( upgradeFromUsbNode == null )
		{	upgradeFromUsbNode = NodeFactory.getInstance().createExternalNode( Boolean.FALSE );	}
		return upgradeFromUsbNode;
	}

	private INode<Boolean> upgradeFromNetworkNode;
	public INode<Boolean> getUpgradeFromNetworkNode()
	{
		if ( upgradeFromNetworkNode == null )
		{	upgradeFromNetworkNode = NodeFactory.getInstance().createExternalNode( Boolean.FALSE );	}
		return upgradeFromNetworkNode;
	}

	private INode<Boolean> errLogExportFromUsbNode;
	public INode<Boolean> getErrLogExportFromUsbNode()
	{
		if ( errLogExportFromUsbNode == null )
		{	errLogExportFromUsbNode = NodeFactory.getInstance().createExternalNode( Boolean.FALSE );	}
		return errLogExportFromUsbNode;
	}

	private INode<Boolean> errLogExportFromNetworkNode;
	public INode<Boolean> getErrLogExportFromNetworkNode()
	{
		if ( errLogExportFromNetworkNode == null )
		{	errLogExportFromNetworkNode = NodeFactory.getInstance().createExternalNode( Boolean.FALSE );	}
		return errLogExportFromNetworkNode;
	}
	
	private INode<NodeStatus> seeComputingStatusNode;
	@Override
	public INode<NodeStatus> getSEEComputingStatusNode()
	{
		if (seeComputingStatusNode == null)
		{
			// The SEE computing status starts at PreCompute.
			seeComputingStatusNode = NodeFactory.getInstance().createExternalNode(NodeStatus.PreCompute);
		}
		return seeComputingStatusNode;
	}
}
