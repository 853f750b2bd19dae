/*
 * Draws a scan gate as a filled polygon spanning a start time and an end time at each scan
 * position, and lets the user select it and drag it vertically. Polygon, stroke and fill opacity
 * are compute nodes built from the provider's nodes, with the selection node driving both stroke
 * width and fill opacity. A single PolygonGrObj child carries the selection click handler and a
 * grab handler that writes new start/end pairs back into the editable time lists. These edits
 * change the lists the polygon depends on. releaseResources closes the nodes this class created.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.OpacityColorNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.PolygonGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IDScanGateGrObjNodeProvider;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.List;

public class DScanGateGrObj extends CaptureContainerGrObj {

	private final IRONode<Polygon> polygonNode;
	private final IRONode<Stroke> strokeNode;
	private final IRONode<Double> opacityNode;
	private final OpacityColorNode fillColorNode;

	public DScanGateGrObj( IDScanGateGrObjNodeProvider nodeProvider, INode<Boolean> editionModeNode ) {
		IRONode<IAxisPositionAccessor> positionAccessorNode = nodeProvider.getScanPositionAccessorNode();
		IListRONode<Double> startListNode = nodeProvider.getScanMinTimeListNode();
		IListRONode<Double> endListNode = nodeProvider.getScanMaxTimeListNode();

		IListNode<Double> startTimeListNode = nodeProvider.getScanStartTimeListNode();
		IListNode<Double> endTimeListNode = nodeProvider.getScanEndTimeListNode();

		INode<Boolean> selectedNode = nodeProvider.getSelectedNode();
		IRONode<Boolean> canBeSelectedNode = nodeProvider.getSelectableNode();

		IRONode<Boolean> canBeEditedNode = nodeProvider.getEditableNode();

		IRONode<Color> colorNode = nodeProvider.getColorNode();

		// The outline is built from the editable start/end lists; the min/max lists are only used
		// as bounds while dragging.
		polygonNode = new PolygonNode( positionAccessorNode, startTimeListNode, endTimeListNode );

		// A selected gate gets a 3-pixel-wide stroke and an unselected one a 1-pixel stroke.
		strokeNode = new AComputeNode<Stroke>( Stroke.class, selectedNode ) {
			@Override
			public Stroke computePropertyValue() {
				if( selectedNode.getValue() ) return StrokeFactory.createStroke( 3 );
				else return StrokeFactory.createStroke( 1 );
			}
		};
		// Fill opacity is 0.20 when selected and 0 otherwise, so an unselected gate is drawn with
		// a zero-opacity fill.
		opacityNode = new AComputeNode<Double>( Double.class, selectedNode ) {
			@Override
			public Double computePropertyValue() {
				return selectedNode.getValue() ? 0.20d : 0;
			}
		};
		fillColorNode = new OpacityColorNode( colorNode, opacityNode );

		// Drawing mode is fixed to EDGED through an external node that nothing else here changes.
		PolygonGrObj polygonGrObj = new PolygonGrObj( polygonNode, colorNode, fillColorNode, strokeNode, NodeFactory.getInstance().createExternalNode( ACaptureGrObj.DrawingMode.EDGED ), editionModeNode );
		polygonGrObj.setClickHandler( new SelectionClickHandler( selectedNode, canBeSelectedNode ) );
		polygonGrObj.setGrabHandler( new PolygonGrabHandler( positionAccessorNode, startTimeListNode, endTimeListNode, startListNode, endListNode, canBeEditedNode ) );
		addSubGrObj( polygonGrObj );
	}

	private static class PolygonNode extends AComputeNode<Polygon> {

		private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
		private final IListRONode<Double> startListNode;
		private final IListRONode<Double> endListNode;

		public PolygonNode( IRONode<IAxisPositionAccessor> scanPositionAccessorNode, IListRONode<Double> startListNode, IListRONode<Double> endListNode ) {
			// No dependency is passed to the super constructor; the three inputs are registered
			// one by one below.
			super( null );
			this.scanPositionAccessorNode = scanPositionAccessorNode;
			this.startListNode = startListNode;
			this.endListNode = endListNode;
			addDependency( scanPositionAccessorNode );
			addDependency( startListNode );
			addDependency( endListNode );
		}

		@Override
		public Polygon computePropertyValue() {
			IAxisPositionAccessor positionAccessor = scanPositionAccessorNode.getValue();

			List<Double> startList = startListNode.getValue();
			List<Double> endList = endListNode.getValue();

			// Truncates to the shortest of the three sources so mismatched lengths never index
			// past a list. For example, 5 positions, 4 starts and 6 ends give hsize 4 and an
			// 8-point polygon.
			int hsize = MathUtil.min( positionAccessor.getPositionCount(), new int[]{ startList.size(), endList.size() } );

			Point2d[] pointArray = new Point2d[2*hsize];

			// start points go forward, end points are stored backward so the outline closes
			for( int i=0;i<hsize; ++i ) {
				double posI = positionAccessor.getPosition( i );
				double endI = endList.get( i );
				double startI = startList.get( i );
				pointArray[i] = new Point2d( posI, startI );
				// With hsize 3, starts fill indices 0, 1, 2 and ends fill 5, 4, 3, so the array
				// runs along the lower edge and returns along the upper edge.
				pointArray[2*hsize-i-1] = new Point2d( posI, endI );
			}

			return new Polygon( pointArray );
		}

	}

	private static class PolygonGrabHandler implements IGrObjGrabHandler {

		private final IRONode<IAxisPositionAccessor> positionAccessorNode;
		private final IListNode<Double> startListNode;
		private final IListNode<Double> endListNode;
		private final IListRONode<Double> minTimeListNode;
		private final IListRONode<Double> maxTimeListNode;
		private final IRONode<Boolean> editableNode;

		/**
		 * These sentinels mark that no grab is in progress; release() restores them.
		 */
		private int positionIndexCapture = Integer.MIN_VALUE;
		private double alphaCapture = Double.NaN;
		private double lengthCapture = Double.NaN;

		private boolean dragEnable = false;

		public PolygonGrabHandler( IRONode<IAxisPositionAccessor> positionAccessorNode, IListNode<Double> startListNode, IListNode<Double> endListNode, IListRONode<Double> minTimeListNode, IListRONode<Double> maxTimeListNode, IRONode<Boolean> editableNode ) {
			this.positionAccessorNode = positionAccessorNode;
			this.startListNode = startListNode;
			this.endListNode = endListNode;
			this.minTimeListNode = minTimeListNode;
			this.maxTimeListNode = maxTimeListNode;
			this.editableNode = editableNode;
		}

		@Override
		public boolean isGrabEnabled( CaptureModifiersUtil.ICaptureModifiers captureModifiers ) {
			return editableNode.getValue();
		}

		@Override
		public void grab( Point2d pointInWorldCoord, AffineTransform pixWorldTransform ) {
			IAxisPositionAccessor posAccessor = positionAccessorNode.getValue();

			// The grabbed column is found from the x coordinate only. It is then bounds-checked
			// against the start list's size.
			positionIndexCapture = posAccessor.getIndex( pointInWorldCoord.getX() );

			int size = startListNode.getSizeNode().getValue();

			if( positionIndexCapture>=0 && positionIndexCapture<size ) {

				Double startValue = startListNode.getValueAt( positionIndexCapture );
				Double endValue = endListNode.getValueAt( positionIndexCapture );
				// The gate's length and the grab point's fraction of it are captured once. For
				// example, start 10, end 14 and y 11 give length 4 and alpha 0.25.
				lengthCapture = endValue - startValue;
				// relative position of the grab point inside the gate
				alphaCapture = ( pointInWorldCoord.getY()-startValue )/lengthCapture;

				dragEnable = true;
			}
			else {
				// A grab outside the valid columns turns later drag calls into no-ops.
				dragEnable = false;
				positionIndexCapture = Integer.MIN_VALUE;
			}
		}

		@Override
		public void drag( Point2d pointInWorldCoord ) {
			if( !dragEnable ) return;

			double minTime = minTimeListNode.getValueAt( positionIndexCapture );
			double maxTime = maxTimeListNode.getValueAt( positionIndexCapture );

			// The captured length and the grab fraction are kept, so the gate moves rigidly. With
			// the example above, dragging to y 13 gives start 12 and end 16.
			double newStart = pointInWorldCoord.getY()-alphaCapture*lengthCapture;
			double newEnd = pointInWorldCoord.getY()+(1-alphaCapture)*lengthCapture;

			// When the start would pass below the minimum, the gate is pinned to it with its
			// length intact. With min 11 and y 11.5, newStart is 10.5, so start becomes 11 and end
			// becomes 15. The start bound is checked before the end bound.
			if( newStart<minTime ) {
				startListNode.setValueAt( positionIndexCapture, minTime );
				endListNode.setValueAt( positionIndexCapture, minTime+lengthCapture );
			}
			else if( newEnd>maxTime ) {
				// This pins the end to the maximum and shifts the start down by the captured
				// length.
				endListNode.setValueAt( positionIndexCapture, maxTime );
				startListNode.setValueAt( positionIndexCapture, maxTime-lengthCapture );
			} else {
				startListNode.setValueAt( positionIndexCapture, newStart );
				endListNode.setValueAt( positionIndexCapture, newEnd );
			}
		}

		@Override
		public void release() {
			// Resetting here means a drag after release does nothing until the next successful
			// grab.
			positionIndexCapture = Integer.MIN_VALUE;
			alphaCapture = Double.NaN;
			lengthCapture = Double.NaN;

			dragEnable = false;
		}

	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		polygonNode.close();
		strokeNode.close();
		fillColorNode.close();
		opacityNode.close();
	}
}
