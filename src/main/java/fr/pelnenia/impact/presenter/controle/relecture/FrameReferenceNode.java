/*
 * Computes the transducer coordinate frame for the frame id held by another node. If the data
 * access lists that id, the frame's timer and coder values are read and passed to the raypath
 * provider, and its coordinate array becomes the Repere3D. Otherwise the result is null. Both the
 * frame id node and the reset node are registered as dependencies.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.m2m.capture.collection.list.IntList;

import java.io.IOException;

/**
 * Frame reference node
 *
 */
public class FrameReferenceNode extends AComputeNode<Repere3D>{
	private final IRONode<Integer> frameIdNode;
	private final IDataAccess dataAccess;
	private final IRaypathProvider raypathProvider;
	private final EmbeddedControlUS.ResetDataNode resetNode;

	public FrameReferenceNode(IRONode<Integer> frameIdNode, IDataAccess dataAccess, IRaypathProvider raypathProvider,
			EmbeddedControlUS.ResetDataNode resetNode) {
		super(Repere3D.class);
		this.frameIdNode = frameIdNode;
		this.dataAccess = dataAccess;
		this.raypathProvider = raypathProvider;
		this.resetNode = resetNode;
		addDependency(frameIdNode);
		addDependency(resetNode);
	}

	@Override
	public Repere3D computePropertyValue() {
		// Called before any data is read, on every computation, whatever the outcome.
		resetNode.dataUpdated();
		// Unboxed to int, so the frame id node must not hold null here.
		int frameId = frameIdNode.getValue();
		if (dataAccess.getFrameIds().contains(frameId)) {
			try {
				float timer = dataAccess.getTimer(frameId);
				IntList codeurs = dataAccess.getCoders(frameId);
				double[] coordinates = raypathProvider.getRepereTransducer(timer, codeurs);
				return Repere3D.fromArray(coordinates);
			} catch (IOException e) {
				// computePropertyValue declares no checked exceptions, so a read failure is
				// rethrown unchecked with the IOException as its cause.
				throw new RuntimeException(e);
			}
		} else {
			return null;
		}
	}
}
