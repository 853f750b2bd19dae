package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.presenter.tools.graphic.specific.specimen.provider.ISpecimenSectionGrObjNodeProvider;

import java.awt.Color;

/**
 * Base of the providers of a specimen section drawn over a view: the subclass gives the segments,
 * this class the colour. A section is not selectable and stays unselected.
 */
public abstract class ASpecimenSectionGrObjNodeProvider implements ISpecimenSectionGrObjNodeProvider, IReleaseResources {

	/**
	 * Given by the caller and not released here, so the caller owns it.
	 */
	private final IRONode<Color> colorNode;
	/**
	 * Stays false, so a section can never be made selectable.
	 */
	private final IRONode<Boolean> selectableNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
	/**
	 * Writable node that starts at false; nothing in this class sets it.
	 */
	private final INode<Boolean> selectedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE, true);

	public ASpecimenSectionGrObjNodeProvider(IRONode<Color> colorNode) {
		this.colorNode = colorNode;
	}

	@Override
	public IRONode<Color> getColorNode() {
		return colorNode;
	}

	@Override
	public IRONode<Boolean> getSelectableNode() {
		return selectableNode;
	}

	@Override
	public INode<Boolean> getSelectedNode() {
		return selectedNode;
	}

	/**
	 * Empty because nothing this class creates needs releasing, and the colour node belongs to the
	 * caller.
	 */
	@Override
	public void releaseResources() {
	}

}
