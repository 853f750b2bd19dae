/*
 * Checks dragging the handles of an echo gate graphic. The gate's start and end adjustable nodes
 * write into a Range through its "start" and "end" child nodes, so each drag on a grab handler
 * shows up directly in range. An end dragged onto the start must stop there. The resulting
 * zero-width gate must then move as a whole when its segment is dragged.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.echodyn;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.junit.BeforeClass;
import org.junit.Test;

import jakarta.validation.Validation;

public class AEchoGateGrObjTest {

    @BeforeClass
    public static void setUpValidator() {
        // the bean validator the model facade installs at start
        ImpactValidator.getSingleton().setValidatorCourant(Validation.byProvider(HibernateValidator.class).configure()
                .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator());
    }

    /**
     * Wraps a fixed value in an external node for the gate's many numeric inputs.
     */
    private static IRONode<Double> value(double value) {
        return NodeFactory.getInstance().createExternalNode(value);
    }

    /**
     * Runs a full grab, drag and release on the Swing event thread, waiting for it to finish. The
     * y value stays at 50, so only x changes.
     */
    private static void dragFromTo(IGrObjGrabHandler handler, double fromX, double toX) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            handler.grab(new Point2d(fromX, 50.), null);
            handler.drag(new Point2d(toX, 50.));
            handler.release();
        });
    }

    @Test
    public void aGateWhoseEndWasDraggedOntoItsStartMovesAsAWhole() throws Exception {
        IRONode<Boolean> on = NodeFactory.getInstance().getTrueConstNode();
        Range range = new Range();
        range.setStart(10.);
        range.setEnd(30.);
        ANode<Range> rangeNode = NodeFactory.getInstance().createExternalNode(range);
        AdjustableNode<Double> startNode = new AdjustableNode<>(rangeNode.getDoubleNode("start"));
        AdjustableNode<Double> endNode = new AdjustableNode<>(rangeNode.getDoubleNode("end"));
        AdjustableNode<Double> thresholdNode = new AdjustableNode<>(NodeFactory.getInstance().createExternalNode(50.));
        // The empty braces make an anonymous subclass, so the gate can be built without a named
        // concrete class.
        AEchoGateGrObj gate = new AEchoGateGrObj(on, on, NodeFactory.getInstance().createExternalNode(true),
                NodeFactory.getInstance().createExternalNode(Color.RED), value(0.), value(100.), on, value(0.), value(100.),
                NodeFactory.getInstance().getFalseConstNode(), startNode, endNode, thresholdNode, value(20.)) {
        };
        // the segment comes first, the end axis last
        IGrObjGrabHandler segmentHandler = ((ACaptureGrObj) gate.getSubGrList().get(0)).getGrabHandler();
        IGrObjGrabHandler endHandler = ((ACaptureGrObj) gate.getSubGrList().get(4)).getGrabHandler();

        // The end is pulled from 30 to 5, below the start of 10, and is expected to stop at 10
        // rather than pass it.
        dragFromTo(endHandler, 30., 5.);
        assertEquals(10., range.getEnd(), 0.);

        // From that zero-width gate, a segment drag from 12 to 40 must leave start and end
        // together at 40, not move only one bound.
        dragFromTo(segmentHandler, 12., 40.);
        assertEquals(40., range.getStart(), 1e-9);
        assertEquals(40., range.getEnd(), 1e-9);
    }
}
