/*
 * Builds the graphic object for one region of interest from its context and picks the shape from
 * the runtime type of the value in the context's instance node. Each builder creates one support
 * object from the context and shares it with every sub-object it adds to a new container: the
 * shape with its selection click handler, then sizing points whose grab handlers get the node of
 * the point on the far side, then a draggable annotation. The rectangle, segment and polygon
 * builds add sizing points and the annotation under a priority node one below the context's
 * priority, while the shape keeps the container's default. Releasing the container also releases
 * its context.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiMultiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiPolygonInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;
import fr.privenex.impact.roi.support.CaptureRoiMultiSegmentSupport;
import fr.privenex.impact.roi.support.CaptureRoiPolygonSupport;
import fr.privenex.impact.roi.support.CaptureRoiRectangleSupport;
import fr.privenex.impact.roi.support.CaptureRoiSegmentSupport;
import fr.privenex.impact.roi.support.ICaptureRoiPolygonSupport;
import fr.privenex.impact.roi.support.ICaptureRoiRectangleSupport;
import fr.privenex.impact.roi.support.ICaptureRoiSegmentSupport;

public class CaptureRoiGrObj extends CaptureContainerGrObj implements ICaptureRoiGrObj {

	/**
	 * The type tests run in a fixed order: rectangle, segment, multi-segment, polygon. An instance
	 * that implements more than one of these interfaces takes the earliest matching branch. A null
	 * value fails every instanceof test, so it throws UnsupportedOperationException, as does any
	 * other type.
	 */
	public static ICaptureRoiGrObj build(ICaptureRoiContext context) {
		if (context.getRoiInstanceNode().getValue() instanceof ICaptureRoiRectangleInstance) {
			return buildCaptureRoiRectangleGrObj(context);
		} else if (context.getRoiInstanceNode().getValue() instanceof ICaptureRoiSegmentInstance) {
			return buildCaptureRoiSegmentGrObj(context);
		} else if (context.getRoiInstanceNode().getValue() instanceof ICaptureRoiMultiSegmentInstance) {
			return buildCaptureRoiMultiSegmentGrObj(context);
		} else if (context.getRoiInstanceNode().getValue() instanceof ICaptureRoiPolygonInstance) {
			return buildCaptureRoiPolygonGrObj(context);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Polygon build: only the first and last points get sizing handles. Each handle's grab handler
	 * receives the node of the other end, so dragging one end is given the opposite end to work
	 * against.
	 */
	private static CaptureRoiGrObj buildCaptureRoiPolygonGrObj(ICaptureRoiContext captureRoiContext) {
		CaptureRoiGrObj grObj = new CaptureRoiGrObj(captureRoiContext);
		ICaptureRoiPolygonSupport support = new CaptureRoiPolygonSupport(captureRoiContext);
		CaptureRoiPolygonGrObj shapeGrObj = new CaptureRoiPolygonGrObj(support);
		shapeGrObj.setClickHandler(new CaptureRoiPolygonGrObj.SelectionRoiPolygonClickHandler(captureRoiContext));
		grObj.addSubGrObj(shapeGrObj);

		// priority of the context minus one, used for sizing points and annotation
		AComputeNode priorityOffsetNode = new AComputeNode<Integer>(Integer.class, captureRoiContext.getPriorityNode()) {
			@Override
			public Integer computePropertyValue() {
				// Recomputed from the context's current priority, so a priority of 5 places these
				// sub-objects at 4.
				return captureRoiContext.getPriorityNode().getValue() - 1;
			}
		};

		CaptureRoiSizingPointGrObj firstSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getFirstPointNode());
		firstSizingGrObj
				.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiSizingPointPolygonGrabHandler(support, support.getLastPointNode()));
		// The first point and the last point are handed to each other's handlers crosswise;
		// swapping the second argument would make a handle reference its own point.
		grObj.addSubGrObj(firstSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj lastSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getLastPointNode());
		lastSizingGrObj
				.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiSizingPointPolygonGrabHandler(support, support.getFirstPointNode()));
		grObj.addSubGrObj(lastSizingGrObj, priorityOffsetNode);

		CaptureAnnotationGrObj annotationGrObj = new CaptureAnnotationGrObj(support);
		annotationGrObj.setClickHandler(new CaptureAnnotationGrObj.SelectionAnnotationClickHandler(captureRoiContext));
		annotationGrObj.setGrabHandler(new CaptureAnnotationGrObj.RoiAnnotationGrabHandler(support));
		grObj.addSubGrObj(annotationGrObj, priorityOffsetNode);

		return grObj;
	}

	/**
	 * Multi-segment build: no sizing points are created, the shape gets a click handler but no
	 * grab handler, and the annotation is added without the lowered priority node used by the
	 * other shapes.
	 */
	private static CaptureRoiGrObj buildCaptureRoiMultiSegmentGrObj(ICaptureRoiContext context) {
		CaptureRoiGrObj grObj = new CaptureRoiGrObj(context);
		CaptureRoiMultiSegmentSupport support = new CaptureRoiMultiSegmentSupport(context);

		CaptureRoiMultiSegmentGrObj shapeGrObj = new CaptureRoiMultiSegmentGrObj(support);
		shapeGrObj.setClickHandler(new CaptureRoiMultiSegmentGrObj.SelectionRoiMultiSegmentClickHandler(context));
		grObj.addSubGrObj(shapeGrObj);

		CaptureAnnotationGrObj annotationGrObj = new CaptureAnnotationGrObj(support);
		annotationGrObj.setClickHandler(new CaptureAnnotationGrObj.SelectionAnnotationClickHandler(context));
		annotationGrObj.setGrabHandler(new CaptureAnnotationGrObj.RoiAnnotationGrabHandler(support));
		grObj.addSubGrObj(annotationGrObj);

		return grObj;
	}

	/**
	 * Segment build: the sizing handles depend on which axes the support reports as editable. If
	 * neither axis is editable, only the shape and the annotation are added.
	 */
	private static CaptureRoiGrObj buildCaptureRoiSegmentGrObj(ICaptureRoiContext captureRoiContext) {
		CaptureRoiGrObj grObj = new CaptureRoiGrObj(captureRoiContext);
		ICaptureRoiSegmentSupport support = new CaptureRoiSegmentSupport(captureRoiContext);
		CaptureRoiSegmentGrObj shapeGrObj = new CaptureRoiSegmentGrObj(support);
		shapeGrObj.setClickHandler(new CaptureRoiSegmentGrObj.SelectionRoiSegmentClickHandler(captureRoiContext));
		grObj.addSubGrObj(shapeGrObj);

		AComputeNode priorityOffsetNode = new AComputeNode<Integer>(Integer.class, captureRoiContext.getPriorityNode()) {
			@Override
			public Integer computePropertyValue() {
				return captureRoiContext.getPriorityNode().getValue() - 1;
			}
		};

		// The editability values are read once here, so the kind of handler is fixed when the
		// object is built. Both axes editable gives free point handlers, only X gives horizontal
		// handlers, and only Y gives vertical handlers.
		if (support.isEditableOnXNode().getValue() && support.isEditableOnYNode().getValue()) {
			CaptureRoiSizingPointGrObj firstSizingGrObj = new CaptureRoiSizingPointGrObj(support,
					support.getFirstPointNode());
			firstSizingGrObj
					.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiSegmentSizingPointGrabHandler(support, support.getLastPointNode()));
			grObj.addSubGrObj(firstSizingGrObj, priorityOffsetNode);

			CaptureRoiSizingPointGrObj lastSizingGrObj = new CaptureRoiSizingPointGrObj(support,
					support.getLastPointNode());
			lastSizingGrObj
					.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiSegmentSizingPointGrabHandler(support, support.getFirstPointNode()));
			grObj.addSubGrObj(lastSizingGrObj, priorityOffsetNode);
		} else if (support.isEditableOnXNode().getValue()) {
			CaptureRoiSizingPointGrObj firstSizingGrObj = new CaptureRoiSizingPointGrObj(support,
					support.getFirstPointNode());
			firstSizingGrObj.setGrabHandler(
					new CaptureRoiSizingPointGrObj.RoiSegmentSizingHorizontalGrabHandler(support, support.getLastPointNode(), support.getFirstPointNode()));
			grObj.addSubGrObj(firstSizingGrObj, priorityOffsetNode);

			CaptureRoiSizingPointGrObj lastSizingGrObj = new CaptureRoiSizingPointGrObj(support,
					support.getLastPointNode());
			lastSizingGrObj.setGrabHandler(
					new CaptureRoiSizingPointGrObj.RoiSegmentSizingHorizontalGrabHandler(support, support.getFirstPointNode(), support.getLastPointNode()));
			grObj.addSubGrObj(lastSizingGrObj, priorityOffsetNode);
		} else if (support.isEditableOnYNode().getValue()) {
			CaptureRoiSizingPointGrObj firstSizingGrObj = new CaptureRoiSizingPointGrObj(support,
					support.getFirstPointNode());
			firstSizingGrObj
					.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiSegmentSizingVerticalGrabHandler(support, support.getLastPointNode(), support.getFirstPointNode()));
			grObj.addSubGrObj(firstSizingGrObj, priorityOffsetNode);

			CaptureRoiSizingPointGrObj lastSizingGrObj = new CaptureRoiSizingPointGrObj(support,
					support.getLastPointNode());
			lastSizingGrObj
					.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiSegmentSizingVerticalGrabHandler(support, support.getFirstPointNode(), support.getLastPointNode()));
			grObj.addSubGrObj(lastSizingGrObj, priorityOffsetNode);
		}

		// The annotation is added whichever editability branch ran, including when no sizing
		// points exist.
		CaptureAnnotationGrObj annotationGrObj = new CaptureAnnotationGrObj(support);
		annotationGrObj.setClickHandler(new CaptureAnnotationGrObj.SelectionAnnotationClickHandler(captureRoiContext));
		annotationGrObj.setGrabHandler(new CaptureAnnotationGrObj.RoiAnnotationGrabHandler(support));
		grObj.addSubGrObj(annotationGrObj, priorityOffsetNode);

		return grObj;
	}

	/**
	 * Rectangle build: the shape gets both a click handler and a grab handler, then eight sizing
	 * handles are added: four corners and four edge midpoints, all sharing the lowered priority
	 * node.
	 */
	private static CaptureRoiGrObj buildCaptureRoiRectangleGrObj(ICaptureRoiContext captureRoiContext) {
		CaptureRoiGrObj grObj = new CaptureRoiGrObj(captureRoiContext);
		ICaptureRoiRectangleSupport support = new CaptureRoiRectangleSupport(captureRoiContext);
		CaptureRoiRectangleGrObj shapeGrObj = new CaptureRoiRectangleGrObj(support);
		shapeGrObj.setClickHandler(new CaptureRoiRectangleGrObj.SelectionRoiRectangleClickHandler(captureRoiContext));
		shapeGrObj.setGrabHandler(new CaptureRoiRectangleGrObj.RoiRectangleGrabHandler(captureRoiContext));
		grObj.addSubGrObj(shapeGrObj);

		AComputeNode priorityOffsetNode = new AComputeNode<Integer>(Integer.class, captureRoiContext.getPriorityNode()) {
			@Override
			public Integer computePropertyValue() {
				return captureRoiContext.getPriorityNode().getValue() - 1;
			}
		};

		CaptureRoiSizingPointGrObj infLeftSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getInfLeftPointNode());
		// Each corner handle receives the diagonally opposite corner: infLeft with supRight and
		// infRight with supLeft, in both directions.
		infLeftSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingPointGrabHandler(support, support
				.getSupRightPointNode()));
		grObj.addSubGrObj(infLeftSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj infRightSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getInfRightPointNode());
		infRightSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingPointGrabHandler(support, support
				.getSupLeftPointNode()));
		grObj.addSubGrObj(infRightSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj supLeftSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getSupLeftPointNode());
		supLeftSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingPointGrabHandler(support, support
				.getInfRightPointNode()));
		grObj.addSubGrObj(supLeftSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj supRightSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getSupRightPointNode());
		supRightSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingPointGrabHandler(support, support
				.getInfLeftPointNode()));
		grObj.addSubGrObj(supRightSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj middleLeftSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getMiddleLeftPointNode());
		// Midpoint handles take two corners. Middle-left gets a right corner then a left corner,
		// middle-right the reverse, bottom-center a sup corner then an inf corner, and top-center
		// the reverse. This way the first node lies on the far side and the second on the grabbed
		// side.
		middleLeftSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingHorizontalGrabHandler(support, support
				.getSupRightPointNode(), support.getInfLeftPointNode()));
		grObj.addSubGrObj(middleLeftSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj middleRightSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getMiddleRightPointNode());
		middleRightSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingHorizontalGrabHandler(support, support
				.getInfLeftPointNode(), support.getSupRightPointNode()));
		grObj.addSubGrObj(middleRightSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj bottomCenterSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getBottomCenterPointNode());
		bottomCenterSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingVerticalGrabHandler(support, support
				.getSupLeftPointNode(), support.getInfRightPointNode()));
		grObj.addSubGrObj(bottomCenterSizingGrObj, priorityOffsetNode);

		CaptureRoiSizingPointGrObj topCenterSizingGrObj = new CaptureRoiSizingPointGrObj(support,
				support.getTopCenterPointNode());
		topCenterSizingGrObj.setGrabHandler(new CaptureRoiSizingPointGrObj.RoiRectangleSizingVerticalGrabHandler(support, support
				.getInfRightPointNode(), support.getSupLeftPointNode()));
		grObj.addSubGrObj(topCenterSizingGrObj, priorityOffsetNode);

		CaptureAnnotationGrObj annotationGrObj = new CaptureAnnotationGrObj(support);
		annotationGrObj.setClickHandler(new CaptureAnnotationGrObj.SelectionAnnotationClickHandler(captureRoiContext));
		annotationGrObj.setGrabHandler(new CaptureAnnotationGrObj.RoiAnnotationGrabHandler(support));
		grObj.addSubGrObj(annotationGrObj, priorityOffsetNode);
		return grObj;
	}

	/**
	 * The same context is passed to every support and click handler built for this container, and
	 * it is returned to managers that read its selection and priority nodes.
	 */
	private final ICaptureRoiContext captureRoiContext;

	/**
	 * Private, so instances come only from build and always carry one of the four shape layouts.
	 */
	private CaptureRoiGrObj(ICaptureRoiContext captureRoiContext) {
		this.captureRoiContext = captureRoiContext;
	}

	@Override
	public ICaptureRoiContext getCaptureRoiContext() {
		return captureRoiContext;
	}

	@Override
	public final void releaseResources() {
		super.releaseResources();
		captureRoiContext.releaseContext();
	}

}
