/*
 * Starts the whole application once. It then gives the BART table manager a node holding four
 * channels and asks for two lines. The test checks that the node's emission delays are cut to the
 * first two channels' own values.
 */
package fr.privenex.impact.bart.table;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.core.node.model.TestExRyNode;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.pelnenia.impact.uimodel.TestExRy;

public class CaptureBartTableManagerTest {

    /**
     * The application is started only if it is not running or its GUI is not ready yet, so other
     * tests in the same JVM can share one instance.
     */
    @BeforeClass
    public static void start() {
        if (LaunchApp.getApplication() == null || !LaunchApp.isGuiReady()) {
            LaunchApp.run(ImpactAppFactory.class.getName());
        }
    }

    /** With fewer lines than stored channels, each remaining channel keeps its own settings. */
    @Test
    public void fewerLinesKeepTheFirstChannels() throws Exception {
        final TestExRy exRy = new TestExRy();
        // Four channels, each with emission and reception on and with delays equal to its index
        // (0, 1, 2, 3), so a kept channel can be recognised by its delay.
        for (int i = 0; i < 4; i++) {
            exRy.getChannelEmission().add(true);
            exRy.getChannelReception().add(true);
            exRy.getDelayEmission().add((float) i);
            exRy.getDelayReception().add((float) i);
        }
        final TestExRyNode node = new TestExRyNode(null, null, TestExRy.class);
        // Every IHALHelper call returns an empty list. A method whose return type cannot hold a
        // List would throw a ClassCastException if it were called.
        final IHALHelper halHelper = (IHALHelper) Proxy.newProxyInstance(IHALHelper.class.getClassLoader(),
                new Class<?>[] {IHALHelper.class}, (proxy, method, args) -> Collections.emptyList());

        // invokeAndWait runs both steps on the Swing event thread and blocks until they finish, so
        // the assertion sees their result.
        SwingUtilities.invokeAndWait(() -> {
            node.setValue(exRy);
            CaptureBartTableManager.getInstance().setContext(node, 2, halHelper);
        });

        // Two lines are expected to keep channels 0 and 1 with their delays 0 and 1, not any other
        // pair.
        assertEquals(Arrays.asList(0f, 1f), node.getValue().getDelayEmission());
    }
}
