/*
 * Shows a list of 2D zones as one graphic child per list entry, each drawn in a colour taken in
 * turn from a fixed palette. The superclass is given the list's size node, and createSubGr builds
 * the child for an index from that entry's zone node, a colour node and a computed flag. The flag
 * is true when the shared selected index equals that child's index. All children share the same
 * view id, visibility node, external area node and command string.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.roi;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;

public class MultiZone2DListGrObj extends ACaptureMultiGrObj {

	/**
	 * Colour palette for the zones; getRoiColor wraps back to the first colour after the sixth.
	 */
	private static final Color ZONE2D_COLORS[] = { 
			UiColorFactory.General.Gate.GATE_1,
			UiColorFactory.General.Gate.GATE_2, 
			UiColorFactory.General.Gate.GATE_3, 
			UiColorFactory.General.Gate.GATE_4,
			UiColorFactory.General.Gate.GATE_5, 
			UiColorFactory.General.Gate.GATE_6, };

	private final ListPropertyNode<Zone2D> zone2DListNode;
	private final IRONode<String> idViewNode;
	private final IRONode<Boolean> visibleNode;
	private final IRONode<Integer> indexSelectedNode;
	private final IRONode<RectangularArea> externalNode;
	public final String command;

	public MultiZone2DListGrObj(ListPropertyNode<Zone2D> zone2DListNode, IRONode<String> idViewNode, IRONode<Boolean> visibleNode,
			IRONode<Integer> indexSelectedNode , IRONode<RectangularArea> externalNode, String command) {
		super(zone2DListNode.getSizeNode(), visibleNode, true);
		this.idViewNode = idViewNode;
		this.zone2DListNode = zone2DListNode;
		this.visibleNode = visibleNode;
		this.indexSelectedNode = indexSelectedNode;
		this.externalNode = externalNode;
		this.command = command;
		// Called last, after every field that createSubGr reads has been assigned.
		postInit();
	}

	@Override
	public IGekkoGrObj createSubGr(int index) {
		Zone2DNode nodeAt = (Zone2DNode) zone2DListNode.getNodeAt(Zone2D.class, index);
		ANode node = NodeFactory.getInstance().createExternalNode(getRoiColor(index));
		Zone2DSelectedNode selectedNode = new Zone2DSelectedNode(index, indexSelectedNode);
		return new CaptureROIZone2DGrObj(nodeAt, idViewNode, node, visibleNode, selectedNode, externalNode, command);
	}

	private Color getRoiColor(int index) {		
		// Wrapping the index gives every list length a colour. For example, index 7 gives 7 % 6 =
		// 1, which is the second colour, GATE_2.
		return ZONE2D_COLORS[index % ZONE2D_COLORS.length];		
	}

	private static class Zone2DSelectedNode extends AComputeNode<Boolean>{
		private final int index;
		private final IRONode<Integer> indexSelectedNode;

		public Zone2DSelectedNode(int index, IRONode<Integer> indexSelectedNode) {
			super(Boolean.class);
			this.index = index;
			this.indexSelectedNode = indexSelectedNode;
			// Registering the dependency lets a change of the selected index update this child's
			// flag.
			addDependencies(indexSelectedNode);
		}

		@Override
		public Boolean computePropertyValue() {
			// Unboxes the selected index and compares it with the index this child was built for,
			// so at most one child reports itself as selected.
			return indexSelectedNode.getValue() == index;
		}		
	}

}
