/*
 * Draws a gate as a single rectangle inside a capture container, which the user can select by
 * clicking and slide vertically by grabbing. The rectangle's horizontal extent comes from a scan
 * position accessor and its vertical extent from start and end Y nodes. A grab records where in
 * the gate the pointer took hold. Each drag then moves both Y bounds together between the min and
 * max limits while keeping the length. The release commits both adjustments in one transaction.
 * The selected node sets the drawing style and also gates editing.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.specimen_view;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ITransactional;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.RectangleGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.SelectionClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public abstract class ASpecimenViewGateGrObj extends CaptureContainerGrObj {

    /**
     * Rectangle recomputed from the accessor and the two Y bounds; it is closed in
     * releaseResources along with the two other derived nodes.
     */
    private final IRONode<RectangularArea> rectangleNode;
    /**
     * True only when the gate is selected and its Y is editable; the grab handler checks this
     * node, so an unselected gate cannot be dragged.
     */
    private final IRONode<Boolean> editableNode;
    private final IRONode<ACaptureGrObj.DrawingMode> drawingMode;

    public ASpecimenViewGateGrObj(
        IRONode<Boolean> enabledNode,
        IRONode<Boolean> selectableNode,
        INode<Boolean> selectedNode,
        IRONode<Color> colorNode,
        IRONode<Double> minYNode,
        IRONode<Double> maxYNode,
        IRONode<Boolean> yEditableNode,
        IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
        IAdjustableNode<Double> startYNode,
        IAdjustableNode<Double> endYNode
    ) {
        super(enabledNode);

        this.rectangleNode = new RectangleNode(scanPositionAccessorNode, startYNode, endYNode);
        this.editableNode = new BooleanAndNode(selectedNode, yEditableNode);
        // Chooses the drawing mode from the selected flag: OUTLINE when false, EDGED when true.
        this.drawingMode = new SwitchedRONode<Boolean, ACaptureGrObj.DrawingMode>(ACaptureGrObj.DrawingMode.class, selectedNode) {
            {
                this.addRefNode(false, NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE));
                this.addRefNode(true, NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED));
            }
        };

        final RectangleGrObj rectangleGrObj = new RectangleGrObj(rectangleNode, colorNode, drawingMode, enabledNode);
        // A click toggles selection through the shared selected node, subject to the selectable
        // node.
        rectangleGrObj.setClickHandler(new SelectionClickHandler(selectedNode, selectableNode));
        // The handler receives editableNode rather than yEditableNode, so its grab check also
        // includes selection.
        rectangleGrObj.setGrabHandler(new RectangleGrabHandler(startYNode, endYNode, minYNode, maxYNode, editableNode));

        this.addSubGrObj(rectangleGrObj);
    }

    /**
     * Closes only the three nodes built in the constructor; nodes passed into the constructor are
     * not closed here.
     */
    @Override
    public void releaseResources() {
        this.rectangleNode.close();
        this.editableNode.close();
        this.drawingMode.close();
    }

    private class RectangleGrabHandler implements IGrObjGrabHandler {
        private final IAdjustableNode<Double> startYNode;
        private final IAdjustableNode<Double> endYNode;
        private final IRONode<Double> minYNode;
        private final IRONode<Double> maxYNode;
        private final IRONode<Boolean> yEditableNode;
        /**
         * Grab position within the gate, as a fraction of its length, and the length itself; both
         * are fixed at grab time and reused by every drag until the next grab.
         */
        private double alphaCapture;
        private double lengthCapture;

        public RectangleGrabHandler(
            IAdjustableNode<Double> startYNode,
            IAdjustableNode<Double> endYNode,
            IRONode<Double> minYNode,
            IRONode<Double> maxYNode,
            IRONode<Boolean> yEditableNode
        ) {
            this.startYNode = startYNode;
            this.endYNode = endYNode;
            this.minYNode = minYNode;
            this.maxYNode = maxYNode;
            this.yEditableNode = yEditableNode;
        }

        @Override
        public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return this.yEditableNode.getValue();
        }

        /**
         * Must run before drag. Example: start 10 and end 30 give length 20, and a grab at Y 15
         * gives alpha 0.25.
         */
        @Override
        public void grab(Point2d point, AffineTransform user2DrawTransform) {
            this.lengthCapture = (this.endYNode.getValue() - this.startYNode.getValue());
            // A zero-length gate has no ratio, so its alpha is taken as 0.
            this.alphaCapture = this.lengthCapture == 0 ? 0 : (point.getY() - this.startYNode.getValue()) / this.lengthCapture;
        }

        @Override
        public void drag(Point2d point) {
            // Keeps the grabbed fraction under the pointer: continuing the example, a drag to Y 25
            // gives start 25 - 0.25 * 20 = 20 and end 40.
            final double dragStart = point.getY() - alphaCapture * lengthCapture;
            final double dragEnd = dragStart + lengthCapture;
            final double minValue = this.minYNode.getValue();
            final double maxValue = this.maxYNode.getValue();

            // Clamping keeps the length: with max 35, the example's end of 40 is too high, so
            // start becomes 15 and end 35. The minimum test runs first, so when the length exceeds
            // max - min the gate is placed at the minimum.
            if (dragStart < minValue) {
                this.startYNode.adjust(minValue);
                this.endYNode.adjust(minValue + lengthCapture);
            } else if (dragEnd > maxValue) {
                this.startYNode.adjust(maxValue - lengthCapture);
                this.endYNode.adjust(maxValue);
            } else {
                this.startYNode.adjust(dragStart);
                this.endYNode.adjust(dragEnd);
            }
        }

        @Override
        public void release() {
            // Both commits run inside a single transaction that lists the two nodes.
            NodeBinding.runTransaction(() -> {
                this.startYNode.commitAdjustment();
                this.endYNode.commitAdjustment();
            }, new ITransactional[]{this.startYNode, this.endYNode});
        }
    }
    
    private class RectangleNode extends AComputeNode<RectangularArea> {

        private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
        private final IRONode<Double> startYNode;
        private final IRONode<Double> endYNode;

        public RectangleNode(
            IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
            IRONode<Double> startYNode,
            IRONode<Double> endYNode
        ) {
            super(RectangularArea.class, scanPositionAccessorNode, startYNode, endYNode);

            this.scanPositionAccessorNode = scanPositionAccessorNode;
            this.startYNode = startYNode;
            this.endYNode = endYNode;
        }

        @Override
        public RectangularArea computePropertyValue() {
            final IAxisPositionAccessor accessor = this.scanPositionAccessorNode.getValue();
            final Double startY = this.startYNode.getValue();
            final Double endY = this.endYNode.getValue();

            // Returns no area when the accessor or either bound has no value, rather than building
            // one from partial data.
            if(accessor == null || startY == null || endY == null) {
                return null;
            }

            return new RectangularArea(
                accessor.getFirstPosition(),
                startY,
                accessor.getLastPosition(),
                endY
            );
        }
    }
}
