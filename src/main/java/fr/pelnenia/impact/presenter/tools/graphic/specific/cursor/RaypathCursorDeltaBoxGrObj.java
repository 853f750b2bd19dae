/*
 * Builds an on-screen box showing how far apart two cursor positions lie on ray paths: the scan
 * difference, the true-depth difference, the X and Z differences of the projected points, and the
 * straight-line distance between them. The outer container wraps a BoxGrObj whose lines come from
 * the inner TextNode and whose visibility is a combined boolean node. TextNode pulls list, index,
 * value, type and unit nodes from nine providers and registers them as dependencies of its
 * computed list. When the third ray path is visible it compares the second and third cursors,
 * otherwise the first and second. releaseResources closes the two nodes the container created.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.node.DistanceImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.ImpactUnitFormatter;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.BoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

public class RaypathCursorDeltaBoxGrObj extends CaptureContainerGrObj {
	/* Constants */
	private static final Font FONT = new Font("EurostileT", Font.PLAIN, 14); // $NON-NLS-1$
	private static final Color FOREGROUND_COLOR = UiColorFactory.General.View.CURSOR_BOX_FOREGROUND;
	private static final Color BACKGROUND_COLOR = UiColorFactory.General.View.CURSOR_BOX_BACKGROUND;
	private static final DecimalFormat df;

	static {
		df = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##"); //$NON-NLS-1$
	}

	/* Nodes */
	private final IListRONode<BoxGrObj.BoxLine> textNode;

	/**
	 * Kept as a field only so it can be closed in releaseResources; the text node is kept for the
	 * same reason.
	 */
	private final IRONode<Boolean> boxVisibleNode;

	/** Constructor */
	public RaypathCursorDeltaBoxGrObj(IRaypathCursorGrObjNodeProvider firstRaypathProvider, IRaypathCursorGrObjNodeProvider secondRaypathProvider,
			IRaypathCursorGrObjNodeProvider thirdRaypathProvider, ICursorGrObjNodeProvider firstScanProvider, ICursorGrObjNodeProvider secondScanProvider,
			ICursorGrObjNodeProvider thirdScanProvider, ICursorGrObjNodeProvider firstDepthProvider, ICursorGrObjNodeProvider secondDepthProvider,
			ICursorGrObjNodeProvider thirdDepthProvider, ICoordSystemNode coordSystemNode, IRONode<Boolean> additionalVisibleNode) {
		super();

		// All nine providers and the coordinate system are handed over, so the choice of which
		// pair to compare is made inside TextNode at each computation.
		textNode = new TextNode(firstRaypathProvider, secondRaypathProvider, thirdRaypathProvider, firstScanProvider, secondScanProvider, thirdScanProvider,
				firstDepthProvider, secondDepthProvider, thirdDepthProvider, coordSystemNode);
		// The box shows only when the second ray path cursor, the second depth cursor and the
		// extra flag are all true; the third providers play no part, so the box can appear with
		// just two cursors.
		boxVisibleNode = new BooleanAndNode(secondRaypathProvider.getVisibleNode(), secondDepthProvider.getVisibleNode(), additionalVisibleNode);

		// Anchor, font and colours never change, so each is wrapped in a constant external node to
		// match the node-typed BoxGrObj constructor.
		ANode anchorNode = NodeFactory.getInstance().createExternalNode(Anchor.BOTTOM_RIGHT);
		ANode fontNode = NodeFactory.getInstance().createExternalNode(FONT);
		ANode foregroundNode = NodeFactory.getInstance().createExternalNode(FOREGROUND_COLOR);
		ANode backgroundNode = NodeFactory.getInstance().createExternalNode(BACKGROUND_COLOR);
		BoxGrObj boxGrObj = new BoxGrObj(textNode, anchorNode, fontNode, foregroundNode, backgroundNode, boxVisibleNode);

		// Registering the box as a sub-object lets the capture container handle drawing and
		// releasing it together with its other children.
		addSubGrObj(boxGrObj);
	}

	/**
	 * Computes the five label/value lines of the box from the selected pair of cursors, each line
	 * pairing a localized caption with a formatted difference.
	 */
	private static class TextNode extends AComputeListNode<BoxGrObj.BoxLine> {
		/* Nodes */
		private final IRONode<IRaypathProjector> projectorNode;
		private final IRONode<RayPath3D> firstRaypathNode;
		private final IRONode<RayPath> firstProjectedRaypathNode;
		private final IRONode<RayPath3D> secondRaypathNode;
		private final IRONode<RayPath> secondProjectedRaypathNode;
		private final IRONode<RayPath3D> thirdRaypathNode;
		private final IRONode<RayPath> thirdProjectedRaypathNode;

		private final IAdjustableNode<Double> firstScanValueNode;
		private final IAdjustableNode<Double> firstDepthValueNode;
		private final IAdjustableNode<Double> secondScanValueNode;
		private final IAdjustableNode<Double> secondDepthValueNode;
		private final IAdjustableNode<Double> thirdScanValueNode;
		private final IAdjustableNode<Double> thirdDepthValueNode;

		/**
		 * Only the first scan and first depth providers supply the cursor type; the second and
		 * third providers' types are never read.
		 */
		private final IRONode<EnumDimension> scanCursorTypeNode;
		private final IRONode<EnumDimension> depthCursorTypeNode;

		private final IImpactUnitNode firstDepthUnitNode;
		private final IImpactUnitNode secondDepthUnitNode;
		private final IImpactUnitNode thirdDepthUnitNode;

		/**
		 * The depth formatter is built on the first ray path's true-depth unit, so its suffix is
		 * used even when the compared depths come from the second and third paths.
		 */
		private final IUnitFormatter scanUnitFormatter;
		private final IUnitFormatter depthUnitFormatter;
		private final IUnitFormatter distanceUnitFormatter;

		private final IRONode<Boolean> thirdVisibleNode;

		/**
		 * Constructor
		 */
		public TextNode(IRaypathCursorGrObjNodeProvider firstRaypathProvider, IRaypathCursorGrObjNodeProvider secondRaypathProvider,
				IRaypathCursorGrObjNodeProvider thirdRaypathProvider, ICursorGrObjNodeProvider firstScanProvider, ICursorGrObjNodeProvider secondScanProvider,
				ICursorGrObjNodeProvider thirdScanProvider, ICursorGrObjNodeProvider firstDepthProvider, ICursorGrObjNodeProvider secondDepthProvider,
				ICursorGrObjNodeProvider thirdDepthProvider, ICoordSystemNode coordSystemNode) {
			super();

			IListRONode<RayPath3D> raypathListNode = firstRaypathProvider.getRaypathListNode();
			INode raypathIndexNode = firstRaypathProvider.getRaypathIndexNode();
			IListRONode<RayPath3D> raypathListNode1 = secondRaypathProvider.getRaypathListNode();
			INode raypathIndexNode1 = secondRaypathProvider.getRaypathIndexNode();
			IListRONode<RayPath3D> raypathListNode2 = thirdRaypathProvider.getRaypathListNode();
			INode raypathIndexNode2 = thirdRaypathProvider.getRaypathIndexNode();

			// A single projector, driven by the coordinate system, is shared by all three
			// projected ray paths so they land in the same 2D frame.
			projectorNode = new CoordSystemRaypathProjectorNode(coordSystemNode);
			// Picks the ray path at the provider's current index in its list; a change of either
			// list or index yields a new element.
			firstRaypathNode = new ListElementRONode<>(RayPath3D.class, raypathListNode, raypathIndexNode);
			firstProjectedRaypathNode = new ProjectedRaypathNode(firstRaypathNode, projectorNode);
			secondRaypathNode = new ListElementRONode<>(RayPath3D.class, raypathListNode1, raypathIndexNode1);
			secondProjectedRaypathNode = new ProjectedRaypathNode(secondRaypathNode, projectorNode);
			thirdRaypathNode = new ListElementRONode<>(RayPath3D.class, raypathListNode2, raypathIndexNode2);
			thirdProjectedRaypathNode = new ProjectedRaypathNode(thirdRaypathNode, projectorNode);
			// This flag decides which pair of cursors is compared, so it is also registered as a
			// dependency below.
			thirdVisibleNode = thirdRaypathProvider.getVisibleNode();

			firstScanValueNode = firstScanProvider.getValueNode();
			firstDepthValueNode = firstDepthProvider.getValueNode();
			secondScanValueNode = secondScanProvider.getValueNode();
			secondDepthValueNode = secondDepthProvider.getValueNode();
			thirdScanValueNode = thirdScanProvider.getValueNode();
			thirdDepthValueNode = thirdDepthProvider.getValueNode();

			scanCursorTypeNode = firstScanProvider.getCursorTypeNode();
			depthCursorTypeNode = firstDepthProvider.getCursorTypeNode();

			IImpactUnitNode scanUnitNode = firstScanProvider.getUnitNode();
			// Distances in the plane use the unit chosen in the global preferences rather than any
			// provider's unit.
			IImpactUnitNode distanceUnitNode = new DistanceImpactUnitNode(DefaultContext.getGlobalContext().getPreferencesNode());
			firstDepthUnitNode = firstRaypathProvider.getTrueDepthUnitNode();
			secondDepthUnitNode = secondRaypathProvider.getTrueDepthUnitNode();
			thirdDepthUnitNode = thirdRaypathProvider.getTrueDepthUnitNode();

			scanUnitFormatter = new ImpactUnitFormatter(scanUnitNode);
			depthUnitFormatter = new ImpactUnitFormatter(firstDepthUnitNode);
			distanceUnitFormatter = new ImpactUnitFormatter(distanceUnitNode);

			/* Setup dependencies */
			addDependency(firstRaypathNode);
			// Every value the computation reads through these nodes is registered here, including
			// the projected paths and the pair-selecting visibility flag, so that a change to any
			// of them invalidates the list.
			addDependency(firstScanValueNode);
			addDependency(firstDepthValueNode);
			addDependency(secondRaypathNode);
			addDependency(secondScanValueNode);
			addDependency(secondDepthValueNode);
			addDependency(thirdRaypathNode);
			addDependency(thirdScanValueNode);
			addDependency(thirdDepthValueNode);
			addDependency(scanCursorTypeNode);
			addDependency(depthCursorTypeNode);
			addDependency(projectorNode);
			addDependency(firstProjectedRaypathNode);
			addDependency(secondProjectedRaypathNode);
			addDependency(thirdProjectedRaypathNode);
			addDependency(thirdVisibleNode);
		}

		@Override
		public ObservableListCore<BoxGrObj.BoxLine> computePropertyValue() {
			ObservableListCore<BoxGrObj.BoxLine> lines = new ObservableListCore<>();

			// With the third path visible, side 1 takes the second cursor's path, scan, depth and
			// unit and side 2 takes the third's; otherwise side 1 is the first cursor and side 2
			// the second.
			RayPath raypath1 = thirdVisibleNode.getValue() ? secondProjectedRaypathNode.getValue() : firstProjectedRaypathNode.getValue();
			double scan1 = thirdVisibleNode.getValue() ? secondScanValueNode.getValue() : firstScanValueNode.getValue();
			double depth1 = thirdVisibleNode.getValue() ? secondDepthValueNode.getValue() : firstDepthValueNode.getValue();
			// The depth along the projected path is turned into a 2D point; the null checks
			// further down cover the case where no point is returned.
			Point2d point1 = raypath1.getPosition(depth1);
			IUnit depthUnit1 = thirdVisibleNode.getValue() ? secondDepthUnitNode.getValue() : firstDepthUnitNode.getValue();
			RayPath raypath2 = thirdVisibleNode.getValue() ? thirdProjectedRaypathNode.getValue() : secondProjectedRaypathNode.getValue();
			double scan2 = thirdVisibleNode.getValue() ? thirdScanValueNode.getValue() : secondScanValueNode.getValue();
			double depth2 = thirdVisibleNode.getValue() ? thirdDepthValueNode.getValue() : secondDepthValueNode.getValue();
			Point2d point2 = raypath2.getPosition(depth2);
			IUnit depthUnit2 = thirdVisibleNode.getValue() ? thirdDepthUnitNode.getValue() : secondDepthUnitNode.getValue();

			/* Scan position */
			EnumDimension scanCursorType = scanCursorTypeNode.getValue();
			String scanCursorTypeText = ResourceService.getDefault().getCurrentBundleKeyValue(LangUtils.getBundleKey(scanCursorType));
			String scanTypeText = "\u0394 " + scanCursorTypeText;
			// The formatter builds the scan difference from the two raw values, then its unit
			// suffix is appended after a space.
			String scanValueText = scanUnitFormatter.formatDiff(scan1, scan2) + ' ' + scanUnitFormatter.getSuffix();
			lines.add(new BoxGrObj.BoxLine(scanTypeText, scanValueText));

			/* True depth */
			DecimalFormat decimalFormat = DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode().getValue();
			String trueDepthText = ResourceService.getDefault().getCurrentBundleKeyValue(LangUtils.getBundleKeyShort(EnumAscanUnit.TRUEDEPTH));
			String trueDepthTypeText = "\u0394 " + trueDepthText;
			// Each depth is converted with its own path's unit before subtracting, and the
			// absolute value keeps the result positive; displayed depths of 12.5 and 20 give 7.5
			// either way round.
			String trueDepthValueText = decimalFormat.format(Math.abs(depthUnit2.getDisplayed(depth2) - depthUnit1.getDisplayed(depth1))) + ' '
					+ depthUnitFormatter.getSuffix();
			lines.add(new BoxGrObj.BoxLine(trueDepthTypeText, trueDepthValueText));

			/* X */
			boolean isDistanceAvailable = point1 != null && point2 != null;
			String notAvailableText = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE);
			String xText = ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.Axis.Short.X_AXIS);
			String xTypeText = "\u0394 " + xText;
			String xValueText = ((isDistanceAvailable) ? distanceUnitFormatter.formatDiff(point1.getX(), point2.getX()) : notAvailableText) + ' '
					+ distanceUnitFormatter.getSuffix();
			lines.add(new BoxGrObj.BoxLine(xTypeText, xValueText));

			/* Y */
			String yText = ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.Axis.Short.Z_AXIS);
			String yTypeText = "\u0394 " + yText;
			String yValueText = ((isDistanceAvailable) ? distanceUnitFormatter.formatDiff(point1.getY(), point2.getY()) : notAvailableText) + ' '
					+ distanceUnitFormatter.getSuffix();
			lines.add(new BoxGrObj.BoxLine(yTypeText, yValueText));

			/* Distance */
			String distText = ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.LBL_DISTANCE);
			// Euclidean distance between the two projected points; points (0, 0) and (3, 4) give
			// hypot(3, 4) = 5 before formatting.
			String distValueText = ((isDistanceAvailable) ? distanceUnitFormatter.format(Math.hypot(point2.getX() - point1.getX(), point2.getY() - point1.getY()))
					: notAvailableText) + ' ' + distanceUnitFormatter.getSuffix();
			lines.add(new BoxGrObj.BoxLine(distText, distValueText));

			return lines;
		}

		@Override
		public void close() {
			// Only the nodes constructed inside this class are closed; value, type, unit and
			// visibility nodes taken from the providers are left open.
			projectorNode.close();
			firstRaypathNode.close();
			firstProjectedRaypathNode.close();
			secondRaypathNode.close();
			secondProjectedRaypathNode.close();
			thirdRaypathNode.close();
			thirdProjectedRaypathNode.close();
		}
	}

	@Override
	public void releaseResources() {
		// The superclass release runs first, then the text and visibility nodes built in the
		// constructor are closed.
		super.releaseResources();
		textNode.close();
		boxVisibleNode.close();
	}
}
