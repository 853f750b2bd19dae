// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the offsets (shifts, frames, time offset) a view applies to the positions.
package fr.pelnenia.v3d.scene.positioning.session;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

/**
 * The offsets a view applies to the positions: two named shifts with their units and radii, the
 * offset and probe frames, a time offset and the time sample.
 */
public interface IOffsetsViewContext {

	/** The kind of repositioning; its value type belongs to the program. */
	IValueNode<?> getTypeRecalageNode();

	IDoubleNode getOffset1Node();

	IValueNode<String> getOffset1NameNode();

	IUnitNode getOffset1UnitNode();

	IDoubleNode getOffset2Node();

	IValueNode<String> getOffset2NameNode();

	IUnitNode getOffset2UnitNode();

	IValueNode<Repere3D> getOffsetFrameNode();

	IValueNode<Repere3D> getOffsetManipFrameNode();

	IValueNode<Repere3D> getProbeFrameNode();

	IDoubleNode getRayonOffset1Node();

	IDoubleNode getRayonOffset2Node();

	IDoubleNode getTimeOffsetNode();

	IROValueNode<Double> getTimeSampleNode();
}
