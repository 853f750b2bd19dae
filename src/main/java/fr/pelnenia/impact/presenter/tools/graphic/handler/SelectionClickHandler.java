/*
 * Marks an object as selected when it is clicked. A click sets the selected node to true, and
 * clicks are accepted only while the selectable node is true. A click never sets the node back to
 * false.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.geom.AffineTransform;

public class SelectionClickHandler implements IGrObjClickHandler {

	private final INode<Boolean> selectedNode;
	private final IRONode<Boolean> selectableNode;

	public SelectionClickHandler(INode<Boolean> node) {
		// The one-argument form uses the factory's constant true node, so the object can always be
		// selected.
		this(node, NodeFactory.getInstance().getTrueConstNode());
	}

	public SelectionClickHandler(INode<Boolean> selectedNode, IRONode<Boolean> selectableNode) {
		this.selectedNode = selectedNode;
		this.selectableNode = selectableNode;
	}

	@Override
	public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
		return selectableNode.getValue();
	}

	@Override
	public void click(Point2d posUser, AffineTransform pixel2user) {
		selectedNode.setValue(true);
	}

}
