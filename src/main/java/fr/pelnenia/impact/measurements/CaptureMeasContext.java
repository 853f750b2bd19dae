/*
 * Holds the state of one measurement slot as separate nodes: identity, unit, label key, gate,
 * salvo, cursor and an edition flag. Value nodes start null and the edition flag starts false.
 * When used as the context type of ACaptureMeasGeneralContext, its measure, label, cursor, unit
 * and gate nodes are registered in the general switched nodes. Salvo and edition are not
 * registered there.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

public class CaptureMeasContext implements ICaptureMeasContext{

	final private INode<fr.pelnenia.impact.measurements.CaptureMeasIdentite> measNode;
	final private INode<fr.pelnenia.impact.uimodel.EnumUnit> measUnitNode;
	final private INode<IResourceBundleKey> measLabelNode;
	final private INode<Integer> measGateNode;
	/**
	 * Salvo index; it is not among the nodes the general context registers.
	 */
	final private INode<Integer> measSalvoNode;
	final private INode<CaptureMeasCurseur> measCursorNode;
	private final INode<Boolean> editionInProgressNode;


	public CaptureMeasContext() {
		super();
		// No value is chosen until one is set, so readers must handle null.
		this.measNode = NodeFactory.getInstance().createExternalNode(null);
		this.measUnitNode = NodeFactory.getInstance().createExternalNode(null);
		this.measLabelNode =NodeFactory.getInstance().createExternalNode(null);
		this.measGateNode =NodeFactory.getInstance().createExternalNode(null);
		this.measSalvoNode = NodeFactory.getInstance().createExternalNode(null);
		this.measCursorNode = NodeFactory.getInstance().createExternalNode(null);
		// Edition flag is per slot and starts false.
		this.editionInProgressNode = NodeFactory.getInstance().createExternalNode(false);

	}


	@Override
	public final  INode<CaptureMeasIdentite> getMeasureNode() {		
		return this.measNode;
	}

	@Override
	public final INode<Integer> getGateNode() {
		return this.measGateNode;
	}

	@Override
	public final INode<Integer> getSalvoNode() {
		return this.measSalvoNode;
	}

	@Override
	public final INode<EnumUnit> getUnitNode() {		
		return this.measUnitNode;
	}

	@Override
	public final INode<IResourceBundleKey> getLabelNode(){
		return this.measLabelNode;
	}

	@Override
	public final INode<CaptureMeasCurseur> getCursorNode() {	
		return this.measCursorNode;
	}

	@Override
	public final INode<Boolean> getEditionInProgressNode() {	
		return this.editionInProgressNode;
	}






}
