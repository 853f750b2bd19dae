/*
 * Maps a scan model object to child nodes for its bounds, scan type, limitations, transform,
 * rotation and isometry flags. It also resolves the Rafale and Porte it refers to by index. The
 * Rafale node selects an entry from the global calibration Rafale list using numRafale. The Porte
 * node then selects from that Rafale's Porte list using numPorte, so the Porte depends on the
 * Rafale chain. Both nodes are built once and cached.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.Bounds;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitations;
import fr.pelnenia.impact.uimodel.ScanTransform;

public abstract class AScanNode<T extends Scan> extends APropertyNode<T> {
	/**
	 * Built on first use by getRafaleNode and getPorteNode; null until then.
	 */
	private RafaleNode rafaleNode = null;
	private PorteNode porteNode = null;

	public AScanNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<T> dataClass) {
		super(parentNode, nextNode, dataClass);
	}

	public final BoundsNode getBoundsNode() {
		return getChildNode("bounds", Bounds.class);
	}

	public final EnumScanTypeNode getScanTypeNode() {
		return getChildNode("scanType", EnumScanType.class);
	}

	public final IntegerPropertyNode getNumRafaleNode() {
		return getIntegerNode("numRafale");
	}

	public final IntegerPropertyNode getNumPorteNode() {
		return getIntegerNode("numPorte");
	}

	public final BooleanPropertyNode getRotationNode() {
		return getBooleanNode("rotation");
	}

	public final BooleanPropertyNode getIsometryNode() {
		return getBooleanNode("isometry");
	}

	public final ScanLimitationsNode getScanLimitationsNode() {
		return getChildNode("scanLimitations", ScanLimitations.class);
	}

	public final ScanTransformNode getScanTransformNode() {
		return getChildNode("scanTransform", ScanTransform.class);
	}

	public final RafaleNode getRafaleNode() {
		if (rafaleNode == null) {
			// The list comes from the global context's calibration node, so the scan reads shared
			// calibration Rafales rather than data stored in the scan itself.
			rafaleNode = NodeFactory.getInstance().createPropertyNode(
					DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(),
					getNumRafaleNode(), Rafale.class);
		}
		return rafaleNode;
	}

	public final PorteNode getPorteNode() {
		if (porteNode == null) {
			// Calls getRafaleNode first, so building the Porte node also builds and caches the
			// Rafale node; numPorte indexes into that Rafale's Porte list.
			porteNode = NodeFactory.getInstance().createPropertyNode(getRafaleNode().getPortesNode().getListPorteNode(), getNumPorteNode(),
					Porte.class);
		}
		return porteNode;
	}
}
