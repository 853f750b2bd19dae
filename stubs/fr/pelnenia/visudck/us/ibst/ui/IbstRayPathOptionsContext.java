// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the ray-path display options of a view context.
package fr.pelnenia.visudck.us.ibst.ui;

import java.beans.PropertyVetoException;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.srv.IServiceProvider;

/**
 * The ray-path display options of a view context (whether the ray paths are shown, and with
 * their reflections); any change of an option, of the source or of the cursors is told by the
 * change node.
 */
public class IbstRayPathOptionsContext {

	private final ValueNode<Boolean> rayPathVisibleNode = new ValueNode<Boolean>(Boolean.TRUE);
	private final ValueNode<Boolean> reflectionsVisibleNode = new ValueNode<Boolean>(Boolean.TRUE);
	private final ChangeNode changeNode = new ChangeNode();
	private final boolean simulatedData;

	private IbstRayPathOptionsContext(IIBSTSrcNode sourceNode, IIntegerNode[] cursors, boolean simulatedData) {
		this.simulatedData = simulatedData;
		changeNode.listenTo(sourceNode);
		if (cursors != null) {
			for (IIntegerNode cursor : cursors) {
				changeNode.listenTo(cursor);
			}
		}
		changeNode.listenTo(rayPathVisibleNode);
		changeNode.listenTo(reflectionsVisibleNode);
	}

	/**
	 * The options of a source and its cursors.
	 *
	 * @throws PropertyVetoException when the source node refuses to be followed
	 */
	public static IbstRayPathOptionsContext build(IIBSTSrcNode sourceNode, IIntegerNode[] cursors, IServiceProvider services,
			boolean simulatedData) throws PropertyVetoException {
		return new IbstRayPathOptionsContext(sourceNode, cursors, simulatedData);
	}

	public ValueNode<Boolean> getRayPathVisibleNode() {
		return rayPathVisibleNode;
	}

	public ValueNode<Boolean> getReflectionsVisibleNode() {
		return reflectionsVisibleNode;
	}

	public boolean isSimulatedData() {
		return simulatedData;
	}

	/** Tells any change of the options, the source or the cursors. */
	public IDataNode getChangeNode() {
		return changeNode;
	}

	/** Passes on the changes of the nodes it follows. */
	private static final class ChangeNode extends fr.pelnenia.xtools.dn.ADataNode {
	}
}
