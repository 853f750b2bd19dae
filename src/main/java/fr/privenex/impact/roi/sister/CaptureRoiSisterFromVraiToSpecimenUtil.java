/*
 * Builds the pieces of a sister ROI from a master through a specimen context. The instance factory
 * requires a vrai view context, builds a specimen context node from it, and chains two compute
 * nodes that extract the X and Y intervals into a final node that turns their bounds into a
 * rectangle. The visibility factory reuses the master's visibility node. The locked factory wraps
 * the context's locked node with two external nodes holding the Fixed interval type.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * Holds only static nested factories, and the private constructor keeps the class from being
 * instantiated.
 */
public final class CaptureRoiSisterFromVraiToSpecimenUtil {

	private CaptureRoiSisterFromVraiToSpecimenUtil() {

	}

	public static class CaptureRoiSisterFromVraiToSpecimenInstanceFactory
			implements
				CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory {

		@Override
		public INode<ICaptureRoiInstance> buildInstance(
				ICaptureRoiViewContext context,
				ICaptureRoiIdentifiant identifiant) {

			// Only a vrai context can feed buildFromVrai, so any other context type, including
			// null, ends in a RuntimeException with no message.
			ICaptureRoiViewVraiContext vraiContext = null;
			if (context instanceof ICaptureRoiViewVraiContext) {
				vraiContext = (ICaptureRoiViewVraiContext) context;
			}
			if (vraiContext == null) {
				throw new RuntimeException();
			}

			CaptureRoiSisterFromIndexToSpecimenUtil.CaptureRoiSpecimenContextNode captureRoiSpecimenContextNode = CaptureRoiSisterFromIndexToSpecimenUtil.CaptureRoiSpecimenContextNode
					.buildFromVrai(vraiContext, identifiant);

			// Each interval node declares the specimen context node as its dependency and reads
			// its value when computing.
			AComputeNode<CaptureInterval1D> intervalXNode = new AComputeNode<CaptureInterval1D>(
					CaptureInterval1D.class, captureRoiSpecimenContextNode) {

				@Override
				public CaptureInterval1D computePropertyValue() {
					return ((CaptureRoiSisterFromIndexToSpecimenUtil.ICaptureRoiSpecimenContext) ((IRONode<CaptureRoiSisterFromIndexToSpecimenUtil.ICaptureRoiSpecimenContext>) captureRoiSpecimenContextNode)
							.getValue()).getIntervalOnX();
				}
			};
			AComputeNode<CaptureInterval1D> intervalYNode = new AComputeNode<CaptureInterval1D>(
					CaptureInterval1D.class, captureRoiSpecimenContextNode) {

				@Override
				public CaptureInterval1D computePropertyValue() {
					return ((CaptureRoiSisterFromIndexToSpecimenUtil.ICaptureRoiSpecimenContext) ((IRONode<CaptureRoiSisterFromIndexToSpecimenUtil.ICaptureRoiSpecimenContext>) captureRoiSpecimenContextNode)
							.getValue()).getIntervalOnY();
				}
			};

			// The rectangle node depends on the two interval nodes, not directly on the specimen
			// context node.
			return new AComputeNode<ICaptureRoiInstance>(
					ICaptureRoiInstance.class, intervalXNode, intervalYNode) {

				@Override
				public ICaptureRoiInstance computePropertyValue() {
					CaptureInterval1D intervalX = ((IRONode<CaptureInterval1D>) intervalXNode)
							.getValue();
					CaptureInterval1D intervalY = ((IRONode<CaptureInterval1D>) intervalYNode)
							.getValue();

					// Arguments are min X, min Y, max X, max Y: X interval [10,50] with Y interval
					// [5,20] gives corners (10,5) and (50,20).
					return CaptureRoiRectangleInstance.build(
							intervalX.getMin(), intervalY.getMin(),
							intervalX.getMax(), intervalY.getMax());
				}
			};
		}
	}

	public static class CaptureRoiSisterFromVraiToSpecimenVisibilityFactory
			implements
				CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory {

		@Override
		public INode<Boolean> buildVisibility(ICaptureRoiViewContext context,
				ICaptureRoiIdentifiant identifiant) {

			// Returns the master's own node rather than a new one, so the sister's visibility is
			// the master's visibility node.
			return context.getRoiMaster().getVisibilityNode();
		}
	}

	public static class CaptureRoiSisterFromVraiToSpecimenLockedFactory
			implements
				CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory {

		@Override
		public INode<Boolean> build(ICaptureRoiViewContext context,
				ICaptureRoiIdentifiant identifiant) {

			// Passes the context's locked node plus two external nodes, one for each axis, each
			// created with TypeInterval.Fixed.
			return new CaptureRoiSisterLockedUtil.CaptureLockedNode(
					context.getLockedNode(),
					NodeFactory.getInstance().createExternalNode(
							ICaptureAxisContext.TypeInterval.Fixed),
					NodeFactory.getInstance().createExternalNode(
							ICaptureAxisContext.TypeInterval.Fixed));
		}
	}
}
