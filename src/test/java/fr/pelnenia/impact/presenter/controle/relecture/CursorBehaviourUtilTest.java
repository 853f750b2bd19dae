/*
 * Drives the cursor behaviour of a review view through its drag callback and checks which cursors
 * follow the drag. A global context is created first, with an app properties proxy that returns 0
 * for int methods and null otherwise, because the behaviour reads layout settings from it. Four
 * straight-down ray paths are projected onto their x, z plane and handed to CursorBehaviourData
 * together with cursor nodes from the cursor helper. All drags run on the Swing thread.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.BasicCursorConverterNode;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CursorBehaviourUtilTest {

    /**
     * Builds a Double cursor node over a basic converter, which is fed by an external node holding
     * the given count.
     */
    private static PropertyCursorNode<Double> cursor(int count) {
        return new PropertyCursorNode<>(Double.class, new BasicCursorConverterNode(NodeFactory.getInstance().createExternalNode(count)));
    }

    @Test
    public void aShotAndSoundpathDragStaysInTheBehavioursBlock() throws Exception {
        // the behaviour follows the layout settings of the global context
        DefaultContext.createGlobalContext((ImpactNode) NodeFactory.getInstance().createPropertyNode(null, null, Impact.class), null, null, null, null,
                (IAppProperties) Proxy.newProxyInstance(IAppProperties.class.getClassLoader(), new Class<?>[] { IAppProperties.class },
                        (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null));
        // two skews of two ray paths each, straight down, ray path k reaching the depth 10 * (k + 1) at time 10
        AComputeListNode<RayPath3D> raypaths = new AComputeListNode<RayPath3D>() {
            @Override
            public ObservableListCore<RayPath3D> computePropertyValue() {
                ObservableListCore<RayPath3D> result = new ObservableListCore<>();
                for (int k = 0; k < 4; k++) {
                    // The six coordinates are two x, y, z points. The second point lies at depth
                    // 10 * (k + 1), so ray paths 0 to 3 reach depths 10, 20, 30 and 40, all at
                    // time 10.
                    result.add(new RayPath3D(new double[] { 0., 0., 0., 0., 0., 10. * (k + 1) }, new double[] { 0., 10. }));
                }
                return result;
            }
        };
        // each ray path is seen in its x, z plane
        IRaypathProjector projector = path -> new RayPath(new double[] { path.trajectoires[0], path.trajectoires[2], path.trajectoires[3], path.trajectoires[5] }, path.tps);
        ProjectedRaypathListNode projected = new ProjectedRaypathListNode(raypaths, NodeFactory.getInstance().createExternalNode(projector));
        PropertyCursorNode<Double> soundpath = cursor(11);
        PropertyCursorNode<Double> depth = cursor(101);
        CursorBehaviourUtil.CursorBehaviourData behaviour = new CursorBehaviourUtil.CursorBehaviourData(cursor(4), soundpath, depth, cursor(101),
                projected, new ArrayList<>(), 2, 0, NodeFactory.getInstance().createExternalNode(CaptureGateUtil.EGateRangeType.SOUNDPATH), false);

        // the cursors are written on the Swing thread
        SwingUtilities.invokeAndWait(() -> behaviour.getCursorCallBack().dragOnCursorType(EnumDimension.Shot, 1, EnumDimension.Soundpath, 8.));
        // Shot 1 is ray path 1, which reaches depth 20 at time 10. A soundpath of 8 is expected to
        // give depth 16, that is 8 times the ratio 20 / 10 of that path.
        assertEquals(16., depth.getValue(), 0.);

        // shot 2 is the first ray path of the other skew: no cursor moves
        SwingUtilities.invokeAndWait(() -> behaviour.getCursorCallBack().dragOnCursorType(EnumDimension.Shot, 2, EnumDimension.Soundpath, 5.));
        // Soundpath keeps the 8 from the first drag and depth keeps its 16, so the drag on shot 2
        // left both cursors unchanged.
        assertEquals(8., soundpath.getValue(), 0.);
        assertEquals(16., depth.getValue(), 0.);
    }
}
