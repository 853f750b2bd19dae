/*
 * Holds a lazily computed sizing dimension measure. The constructor gives the factory's
 * buildNewAlgo to NodeFactory as the lazy node's builder, along with the status node and the
 * force-compute flag node. getMeasureLazyNode exposes that node, and release later detaches the
 * flag node from it.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;

public class CaptureSizingWTDimensionMeasureContext implements ICaptureSizingWTDimensionMeasureContext {

		/**
		 * Lazy node of the measure.
		 */
		private final ILazyNode<ICaptureSizingWTDimensionMeasure> nodeAsynch;
		
		/**
		 * Kept so that release removes the same node that was given to the lazy node at
		 * construction.
		 */
		private final IRONode<Boolean> forceComputeNode;
		
		public CaptureSizingWTDimensionMeasureContext(	final ICaptureAlgoFactory<ICaptureSizingWTDimensionMeasure> factory, 
																	final INode<NodeStatus> statusNode, 
																	final IRONode<Boolean> forceComputeNode) {
			this.forceComputeNode 	= forceComputeNode;
			this.nodeAsynch 		= NodeFactory.getInstance().createLazyNode(ICaptureSizingWTDimensionMeasure.class, 
																				  factory::buildNewAlgo, 
																				  statusNode,
																				  forceComputeNode);
		}

		@Override
		public ILazyNode<ICaptureSizingWTDimensionMeasure> getMeasureLazyNode() {
			return nodeAsynch;
		}

		@Override
		public void release() {
			// Only forceComputeNode is detached here; nothing is done with the status node.
			nodeAsynch.removeDependencies(forceComputeNode);
		}
		

	}
