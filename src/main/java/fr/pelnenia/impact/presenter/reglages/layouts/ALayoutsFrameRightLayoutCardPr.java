/*
 * Presenter for the card where the configurable layouts' scans are edited. On install it wires,
 * for each of the nine scan slots of the current layout, the salvo, view-type and gate combo boxes
 * to that slot's scan node. It also registers one shared scan-type listener on every scan of the
 * first four layouts, which moves the gate to an available value. entryRoutine pads each
 * configurable layout to nine scans, refills the salvo combos and stores a clone of the layouts
 * list. valider later compares the live scans with that clone, trims each layout to the scan count
 * of its type and rebuilds every kept scan from its type.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ObservableListSingleAdapter;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.EnumLayoutConfigurableTypeNode;
import fr.pelnenia.impact.core.node.model.EnumScanTypeNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.layouts.ALayoutsFrameRightLayoutCard;
import fr.pelnenia.impact.gui.reglages.layouts.component.LayoutViewConfiguration;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.LayoutStatic;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ALayoutsFrameRightLayoutCardPr<C extends ALayoutsFrameRightLayoutCard> 
	extends ALayoutsPresenter<C> {
	
	/**
	 * Number of layouts that install and valider walk by index; valider stops earlier at the first
	 * layout whose value is null.
	 */
	private 		final	static 	int 	Nb_Layouts 					= 4;
	
	/**
	 * Scan slots per layout: combo boxes are wired for this many view configurations, and
	 * prepareLayoutsModel pads each configurable layout up to this count.
	 */
	protected 		final 	static 	int 	Nb_Scans 					= 9;
	
	/**
	 * Rafale nodes keyed by scan slot index, filled lazily by getScanRafaleNode so each slot keeps
	 * one node.
	 */
	private final 				Map<Integer, RafaleNode> scanRafaleNodes 	= 
		new HashMap<Integer, RafaleNode>();

	/**
	 * Clone of the layouts list taken in entryRoutine; valider reads it to tell which scans
	 * changed.
	 */
	private ListPropertyNode<Layout> layoutsLocalNode;
	/**
	 * One listener instance, created lazily and shared by the scan type nodes of every watched
	 * scan.
	 */
	private PresenterPropertyChangeListener scanTypeListener;

	public ALayoutsFrameRightLayoutCardPr(C component) {
		super(component);
	}
	
	/**
	 * The steps run in order: base install, subclass actions, then the list observer, the
	 * edition-visibility and layout-type bindings, the scan-type listeners and finally the
	 * per-slot combo models.
	 */
	@Override
	public void install() {
		super.install();
		
		addLayoutActions();
		
		// Any change to the layouts list re-runs prepareLayoutsModel, so an added layout is padded
		// to Nb_Scans scans and the salvo combos are refilled.
		getLayoutsNode().addObservableListListener(new ObservableListSingleAdapter() {
			@Override
			public void routine() {
				prepareLayoutsModel();
			}
		});
		
		addSynchroToCurrentLayoutNode();

		// A null layout type is shown as VIEW_1; any other value passes through unchanged.
		addSynchro(getEnumLayoutConfigurableTypeNode().createUniSynchro(getComponent(), "enumLayoutConfigurableType", new AForwardConverterWithNullSource<EnumLayoutConfigurableType, EnumLayoutConfigurableType>() {

			@Override
			public EnumLayoutConfigurableType getValueIfSourceNull() {
				return EnumLayoutConfigurableType.VIEW_1;
			}

			@Override
			public EnumLayoutConfigurableType convertForward(EnumLayoutConfigurableType sourceValue) {
				return sourceValue;
			}
		}));
		

		// ajout observateur
		for (int layoutIndex : MathUtil.count(Nb_Layouts)) {
			LayoutNode layout = (LayoutNode) getLayoutsNode().getNodeAt(Layout.class, layoutIndex);
			
			for (int scanIndex : MathUtil.count(Nb_Scans)) {
				ScanNode scanNode = (ScanNode) layout.getScanListNode().getNodeAt(Scan.class, scanIndex);
				
				// Only the "value" property is watched, so the gate is re-chosen whenever a scan's
				// type changes.
				scanNode.getScanTypeNode().addPropertyChangeListener("value", getScanTypeListener());
			}
		}
		
		// Slot i binds to scan i of the context's current layout, not to a fixed layout, through
		// getScanNodeAt.
		for (int scanNodeIndex = 0; scanNodeIndex< Nb_Scans; scanNodeIndex++) {
			final ScanNode scanNode = getScanNodeAt(scanNodeIndex);
					
			// Comes from the cache, so a second install reuses the node made for this slot.
			RafaleNode currentRafaleNode = getScanRafaleNode(scanNodeIndex, scanNode);

			IntegerPropertyNode numRafaleNode = scanNode.getNumRafaleNode();
			IntegerPropertyNode numGateNode = scanNode.getNumPorteNode();
			EnumScanTypeNode scanTypeNode = scanNode.getScanTypeNode();
			ListPropertyNode<ScanLimitation> listLimitations = scanNode.getScanLimitationsNode().getListLimitationsNode();


			// View configuration indices match scan slot indices, so the component must expose
			// Nb_Scans of them.
			LayoutViewConfiguration layoutViewConfiguration = getComponent().getLayoutViewConfiguration(scanNodeIndex);
			
			final ImpactComboBox cboSalvo = layoutViewConfiguration.getCboSalvo();
			final ImpactComboBox cboViewType = layoutViewConfiguration.getCboViewType();
			final ImpactComboBox cboGate = layoutViewConfiguration.getCboGate();


			// cboSalvo
			addSynchro(UiLayoutsFrameRightLayoutCardPr.buildNumRafaleValidatorNode(numRafaleNode).createUniColorSynchro(cboSalvo));
			// cboGate
			addSynchro(numGateNode.getValidatorNode().createUniColorSynchro(cboGate));
			
			// cboSalvo
			setModelComboBox(numRafaleNode, listLimitations, cboSalvo);
			
			// cboViewType
			cboViewType.setModel(new ViewTypeComboBoxModel(this, numRafaleNode, currentRafaleNode, listLimitations, scanTypeNode, UiRelectureLayoutsFrameRightLayoutCardPr.class.isInstance(this)));

			// cboGate
			cboGate.setModel(new GateComboBoxModel(this, currentRafaleNode, numRafaleNode, numGateNode, scanTypeNode));
		}
	}



	/**
	 * Builds a validator that holds when the scan's FTP is null, or when an FTP is set and the
	 * global mode is Relecture; for example, a set FTP outside Relecture makes it invalid.
	 */
	private IValidityNode buildCboGateEnabledValidatorNode(final RafaleNode scanRafaleNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		
		multiValidatorNode.addValidatorNode(new AValidatorNode<Rafale>(scanRafaleNode) {
			
			private final IRONode<ModelMode> modelModeNode 	= 
					DefaultContext.getGlobalContext().getModelModeNode();
			
			
			{
				// These dependencies make the validity recompute when the model mode or the FTP
				// changes.
				addDependencies(new INodeBinding[]{modelModeNode});
				addDependencies(new INodeBinding[]{scanRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode()});
			}
			
			@Override
			public boolean verify(Rafale rafale) {
				FTP currentFtp = scanRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
				
				if (currentFtp != null) {
					return (modelModeNode.getValue() == ModelMode.Relecture);
				}
				
				return true;
			}
		});
		
		return multiValidatorNode;
	}

	
	/**
	 * Called from install right after the base install, before any binding is added.
	 */
	public abstract void addLayoutActions();

	/**
	 * Creates a node that picks, from the calibration's rafale list, the entry indexed by the
	 * scan's numRafale node. The result is cached per slot, so it stays tied to the ScanNode
	 * passed on the first call for that index.
	 */
	public RafaleNode getScanRafaleNode(int scanNodeIndex, ScanNode scanNode) {
		if (scanRafaleNodes.containsKey(scanNodeIndex)) {
			return scanRafaleNodes.get(scanNodeIndex);
		}
		else {
			RafaleNode rafale = 
					(RafaleNode) NodeFactory.getInstance().createPropertyNode(
							((LayoutsContext)getContext())
								.getImpactNode()
								.getCalibrationNode().getRafalesNode().getListRafaleNode(), 
							scanNode.getNumRafaleNode(), 
							Rafale.class);
			
			scanRafaleNodes.put(scanNodeIndex, rafale);
			return rafale;
		}
	}

	/**
	 * Uses the context's acquisition node while active, otherwise the application's family node,
	 * and logs one line per layout in the form "name: [S=1 ; G=32 ; T=...] ".
	 */
	public void printLayouts() {
		LayoutAcquisitionNode layoutNode = null;
		if (isActive()) {
			layoutNode = ((LayoutsContext)getContext()).getLayoutAcquisitionNode();
		}
		else {
			layoutNode = ((LayoutsContext)getContext()).
					getImpactNode().
					getApplicationNode().
					getFamilleAppNode().
					getLayoutAcquisitionNode();
		}
		
		for (Layout layout: layoutNode.getLayoutsNode()) {
			String log = layout.getNom() + ": ";
			
			for (Scan scan: layout.getScans()) {
				log += "[S=" + scan.getNumRafale() + " ; G=" + scan.getNumPorte() + " ; T=" + scan.getScanType();
				
				// Limits are appended only when the list exists and holds at least one entry.
				if (scan.getScanLimitations() != null 
					&& scan.getScanLimitations().getLimitations() != null
					&& scan.getScanLimitations().getLimitations().size() > 0) {
					log += "; Limits=";
					
					for (ScanLimitation limitation : scan.getScanLimitations().getLimitations()) {
						log += "{type=" + limitation.getType() + ";min=" + limitation.getMin() + ";max=" + limitation.getMax() + "}";
					}						
				}
				
				log += "] ";
			}
			
			LogSettings.printLn(log);
		}
	}

	/**
	 * Fills the salvo combo; install calls it once per slot and prepareLayoutsModel again after
	 * emptying the combo.
	 */
	public abstract void setModelComboBox(IntegerPropertyNode numRafaleNode,
			ListPropertyNode<ScanLimitation> limitationsNode, ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> cboSalvo);

	/**
	 * The index refers to the scan list of the context's current configurable layout.
	 */
	public ScanNode getScanNodeAt(int scanNodeIndex) {
		return (ScanNode) ((LayoutsContext)getContext()).getCurrentLayoutNode().getLayoutConfigurableNode().getScanListNode().getNodeAt(Scan.class, scanNodeIndex);
	}

	public EnumLayoutConfigurableTypeNode getEnumLayoutConfigurableTypeNode() {
		return ((LayoutsContext)getContext()).getCurrentLayoutNode().getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode();
	}

	/**
	 * Edition is visible whenever the configurable layout value is non-null and hidden when it is
	 * null.
	 */
	private void addSynchroToCurrentLayoutNode() {
		addSynchro(getCurrentLayoutNode().getLayoutConfigurableNode().createUniSynchro(getComponent(), "layoutEditionVisible", new AForwardConverterWithNullSource<LayoutConfigurable, Boolean>() {

			@Override
			public Boolean getValueIfSourceNull() {
				return false;
			}

			@Override
			public Boolean convertForward(LayoutConfigurable sourceValue) {
				return true;
			}
		}));
	}

	/**
	 * After removal the selection goes back to index 0.
	 */
	public void deleteCurrentLayout() {
		getLayoutsNode().remove(((LayoutsContext)getContext()).getCurrentLayoutNode().getValue());
		((LayoutsContext)getContext()).getCurrentLayoutIndexNode().setValue(0);
	}

	/**
	 * Normalizes a scan against the rafale selected by its numRafale. An out-of-range number, such
	 * as 3 with two rafales, leaves the scan untouched. Callers must make sure getScanLimitations
	 * is non-null, since it is dereferenced without a check.
	 */
	private void validateModel(Scan scan) {
		List<Rafale> rafales = ((LayoutsContext)getContext()).getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue();
		if (scan.getNumRafale() < 0 || scan.getNumRafale() >= rafales.size()) {
			return;
		}
		
		Rafale currentRafale = rafales.get(scan.getNumRafale());
		int skewCount = ImpactTools.getSkewCount(currentRafale);
		
		if(scan.getScanTransform() == null) {
			scan.setScanTransform(ImpactTools.createIdentityScanTransform());
		}
		
		// A rafale with a skew count above 1 needs at least one limitation, so a default one is
		// added to an empty list; with a count of 0 or 1 all limitations are dropped.
		if(skewCount > 1) {
			if(scan.getScanLimitations().getLimitations().size() <= 0) {
				scan.getScanLimitations().getLimitations().add(createDefaultScanLimitation());
			}
		}
		else {
			scan.getScanLimitations().getLimitations().clear();
		}
		
		// An S_SCAN on an electronic-scan rafale becomes E_SCAN, and an E_SCAN on a sectorial
		// rafale becomes S_SCAN.
		if(ImpactTools.isBalayageElectronique(currentRafale) && scan.getScanType() == EnumScanType.S_SCAN) {
			scan.setScanType(EnumScanType.E_SCAN);
		}
		else if(ImpactTools.isBalayageSectoriel(currentRafale) && scan.getScanType() == EnumScanType.E_SCAN) {
			scan.setScanType(EnumScanType.S_SCAN);
		}
		
		// C_SCAN turns into C_SCAN_CUMUL on a two-axis, non-carto, non-mono setup. CUMUL and
		// TIR_FIXE revert to C_SCAN when there are not two axes or the setup is carto.
		if (scan.getScanType() == EnumScanType.C_SCAN && 
				ImpactTools.isTwoAxes(((LayoutsContext)getContext()).getImpactNode().getValue()) && !ImpactTools.isCarto(((LayoutsContext)getContext()).getImpactNode().getValue(), currentRafale) &&
				!ImpactTools.isMono(currentRafale)) {		
			scan.setScanType(EnumScanType.C_SCAN_CUMUL);
		}
		else if((scan.getScanType() == EnumScanType.C_SCAN_CUMUL || scan.getScanType() == EnumScanType.C_SCAN_TIR_FIXE) 
				&& (!ImpactTools.isTwoAxes(((LayoutsContext)getContext()).getImpactNode().getValue()) || ImpactTools.isCarto(((LayoutsContext)getContext()).getImpactNode().getValue(), currentRafale))) {
			scan.setScanType(EnumScanType.C_SCAN);
		}
	}

	/**
	 * The default limitation is a SEQUENCE with both bounds set to 0.
	 */
	private ScanLimitation createDefaultScanLimitation() {
		ScanLimitation scanLimitation = getFacade().getFactoryModel().createScanLimitation();
		scanLimitation.setType(EnumScanLimitationType.SEQUENCE);
		scanLimitation.setMin(0);
		scanLimitation.setMax(0);
		return scanLimitation;
	}
	
	
	/**
	 * Returns 1 unless a sectorial scan is set and its desorientation gives a plane count, which
	 * is then returned instead.
	 */
	public int getNbPlan(RafaleNode scanRafaleNode) {
		int nbPlan = 1;
		
		BalayageNode balayageNode = scanRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

		if (balayageNode.getBalayageSectorielNode().getValue() != null) {
			Integer nb = balayageNode.getBalayageSectorielNode().getDesorientationNode().getNbPlanNode().getValue();
			if(nb != null) {
				nbPlan = nb;
			}
		}

		return nbPlan;
	}

	
	/**
	 * Static layouts are skipped. Scans without limitations get an empty set first, because
	 * validateModel dereferences it.
	 */
	@Override
	public void preInitModel() {
		for (Layout layout: getLayoutsNode().getValue()) {
			if (layout instanceof LayoutStatic) {
				continue;
			}

			for (Scan scan: layout.getScans()) {
				if (scan.getScanLimitations() == null) {
					scan.setScanLimitations(getFacade().getFactoryModel().createScanLimitations());
				}
				
				validateModel(scan);
			}
		}
	}
	
	/**
	 * First pads every configurable layout, then rebuilds the salvo combos of the current layout's
	 * nine slots.
	 */
	public void prepareLayoutsModel() {
		ListPropertyNode<Layout> layoutsNode = getLayoutsNode();
		
		for (int layoutIndex = 0; layoutIndex < layoutsNode.size(); layoutIndex++) {
			LayoutNode<?> layout = (LayoutNode<?>) layoutsNode.getNodeAt(Layout.class, layoutIndex);
			
			if ( layout.getValue() instanceof LayoutStatic) {				
				continue;
			}
			
			ObservableListCore<Scan> scans = layout.getScanListNode().getValue();
			
			// A layout holding 4 scans gets 5 new ones, for indices 4 to 8; a layout already at 9
			// or more gets none.
			for (int scanIndex = scans.size() ; scanIndex < Nb_Scans; scanIndex++) {
				Scan scan = getFacade().getFactoryModel().createScan();
				scan.setScanLimitations(getFacade().getFactoryModel().createScanLimitations());
				validateModel(scan);
				scans.add(scan);
			}
		}
		
		for (int scanNodeIndex = 0; scanNodeIndex< Nb_Scans; scanNodeIndex++) {
			final ScanNode scanNode = getScanNodeAt(scanNodeIndex);
			IntegerPropertyNode numRafaleNode = scanNode.getNumRafaleNode();

			ImpactComboBox cboSalvo = getComponent().getLayoutViewConfiguration(scanNodeIndex).getCboSalvo();
			ListPropertyNode<ScanLimitation> listLimitations = scanNode.getScanLimitationsNode().getListLimitationsNode();

			// The combo is emptied first so that refilling it does not duplicate items.
			cboSalvo.removeAllItems();

			setModelComboBox(numRafaleNode, listLimitations, cboSalvo);
		}

	}
	
	/**
	 * Listening is switched off before the nodes are rewritten, and this method does not switch it
	 * back on.
	 */
	public void valider() {
		setListening(false);
		for (int layoutIndex = 0; layoutIndex < ALayoutsFrameRightLayoutCardPr.Nb_Layouts; layoutIndex++) {
			LayoutNode impactLayout = (LayoutNode) getLayoutsNode().getNodeAt(Layout.class, layoutIndex);
			LayoutNode relectureLayout = (LayoutNode) getLayoutsLocalNode().getNodeAt(Layout.class, layoutIndex);
			
			// The first null layout ends the walk, so later indices are never visited.
			if ( impactLayout.getValue() == null) {
				break;
			}
			
			if (impactLayout.getValue() instanceof LayoutStatic) {
				continue;
			}
	
			// Removing repeatedly at the same index works because the list shifts down; with a
			// type count of 4 and 9 scans, index 4 is removed five times.
			int nbScanForLayoutType = ImpactModelUtilities.countOfScan(impactLayout.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue());
			int startWithScanIndex = nbScanForLayoutType;
			// drop the scans beyond the count used by the layout type
			while (startWithScanIndex < impactLayout.getScanListNode().size()) {
				impactLayout.getScanListNode().remove(startWithScanIndex);
			}
			
			for(int scanIndex = 0; scanIndex < nbScanForLayoutType; scanIndex++) {
				ScanNode impactScanNode = ((ScanNode)impactLayout.getScanListNode().getNodeAt(Scan.class, scanIndex));
				Scan impactScan = impactScanNode.getValue();
				if ( impactScan == null) {
					continue;
				}
				
				// The snapshot may lack a node at this index, in which case no comparison is made.
				ScanNode relectureScanNode = ((ScanNode)relectureLayout.getScanListNode().getNodeAt(Scan.class, scanIndex));
				Scan relectureScan = null;
				if(relectureScanNode != null) {
					relectureScan = relectureScanNode.getValue();
				}
				if(relectureScan != null) {
					// zoomLinked is set to true when the salvo, gate or type differs from the
					// snapshot; it is never reset to false here.
					if(impactScan.getNumRafale() != relectureScan.getNumRafale() ||
					   impactScan.getNumPorte() != relectureScan.getNumPorte() ||
					   impactScan.getScanType() != relectureScan.getScanType()) {
						// the scan changed, so the zoom linked parameter is activated
						impactScanNode.getZoomLinkedNode().setValue(true);
					}
				}
				// Each kept scan is replaced by one built from its type, the current impact value
				// and whether the global mode is Relecture.
				EnumScanType scanTypeToApply = impactScanNode.getScanTypeNode().getValue();
				boolean isRelectureMode = DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Relecture;
				impactScanNode.setValue(ImpactTools.createScanFromType(scanTypeToApply, impactScan, (((LayoutsContext)getContext()).getImpactNode().getValue()), isRelectureMode));
			}
		}
	}

	/**
	 * On a type change the listener finds the owning ScanNode and, if a salvo number is set,
	 * fetches the gates available for that salvo, type and mode. Gate 32 wins when available;
	 * otherwise the current gate is kept if valid, or else the set iterator's first gate is taken.
	 * An empty set leaves the gate unchanged.
	 */
	private PresenterPropertyChangeListener getScanTypeListener() {
		if (scanTypeListener == null) {
			scanTypeListener = new PresenterPropertyChangeListener(this) {
				
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					if (evt.getSource() instanceof EnumScanTypeNode) {
						EnumScanTypeNode emissor = (EnumScanTypeNode)evt.getSource();
						ScanNode scanNode = RootNodeUtilities.getRootNode(emissor, ScanNode.class);
						
						if (scanNode == null) {
							return;
						}
						
						Integer numRafale = scanNode.getNumRafaleNode().getValue();
						
						if (numRafale == null) {
							return;
						}
						
						final ModelMode mode = DefaultContext.getGlobalContext().getModelModeNode().getValue();
						
						final Set<Integer> numPorteAvailable = ImpactModelUtilities.getGateIdAvailable(
								((LayoutsContext) ALayoutsFrameRightLayoutCardPr.this.getContext()).getImpactNode().getValue(), 
								numRafale, 
								emissor.getValue(), 
								mode);
						
						if (!numPorteAvailable.isEmpty()) {
							
							final int preferredNumPorte = 32;
							
							if (numPorteAvailable.contains(preferredNumPorte)) {
								scanNode.getNumPorteNode().setValue(preferredNumPorte);
							}
							else if (!numPorteAvailable.contains(scanNode.getNumPorteNode().getValue())) {
								int newNumPorte = numPorteAvailable.iterator().next();
								scanNode.getNumPorteNode().setValue(newNumPorte);
							}
						}
					}
				}
			};
		}
		
		return scanTypeListener;
	}

	

	/**
	 * Padding runs before the clone, so the snapshot already holds full scan lists for valider to
	 * compare against.
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		
		prepareLayoutsModel();
		
		getLayoutsLocalNode().setValue(getLayoutsNode().cloneValue());
	}

	/**
	 * Created lazily with no parent node.
	 */
	private ListPropertyNode<Layout> getLayoutsLocalNode() {
		if (layoutsLocalNode == null) {
			layoutsLocalNode = new ListPropertyNode<Layout>(null, Layout.class);
		}
		
		return layoutsLocalNode;
	}

	

	
}
