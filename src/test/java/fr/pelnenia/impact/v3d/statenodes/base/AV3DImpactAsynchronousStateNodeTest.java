/*
 * Checks that a listener of an asynchronous state node, notified on the Swing thread, reads the
 * state the worker computed. A replacement event queue makes the worker wait until each invocation
 * event it posts has run, so a read that comes too late would show up. The compute task waits on a
 * latch until the listener is in place. The queue is pushed before the node is built and popped in
 * finally, so later tests get the previous queue back.
 */
package fr.pelnenia.impact.v3d.statenodes.base;

import static org.junit.Assert.assertSame;

import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.MultiValidatorNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.v3d.base.states.IV3DState;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class AV3DImpactAsynchronousStateNodeTest {

	private static final IV3DState RESULT = new IV3DState() {
	};
	/**
	 * This static latch is released once by the test, and the task's wait on it is capped at 5
	 * seconds.
	 */
	private static final CountDownLatch release = new CountDownLatch(1);
	/**
	 * The compute task sets this so the queue can recognise the worker thread; it is volatile
	 * because other threads read it.
	 */
	private static volatile Thread worker;

	/** Lets the Swing thread run an event posted by the worker before the worker goes on. */
	private static class SlowWorkerQueue extends EventQueue {
		@Override
		public void postEvent(AWTEvent event) {
			super.postEvent(event);
			// The wait is capped at 2 seconds, so the worker is not held forever if the event
			// never runs.
			long end = System.currentTimeMillis() + 2000;
			// Only invocation events posted from the worker thread wait; events from any other
			// thread are posted as usual.
			while (Thread.currentThread() == worker && event instanceof InvocationEvent
					&& !((InvocationEvent) event).isDispatched() && System.currentTimeMillis() < end) {
				Thread.onSpinWait();
			}
		}

		void remove() {
			// pop is protected in EventQueue, so this method exposes it to the test for restoring
			// the previous queue.
			pop();
		}
	}

	private static IV3DImpactContext contextOf(IValidityNode validity) {
		// Returns the given node for getValidityNode and null for every other method.
		return (IV3DImpactContext) Proxy.newProxyInstance(IV3DImpactContext.class.getClassLoader(), new Class<?>[] { IV3DImpactContext.class },
				(p, m, a) -> m.getName().equals("getValidityNode") ? validity : null);
	}

	@Test
	public void listenersNotifiedOnTheSwingThreadReadTheComputedState() throws Exception {
		SlowWorkerQueue queue = new SlowWorkerQueue();
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
		try {
			IValidityNode validity = new MultiValidatorNode();
			IV3DImpactContext context = contextOf(validity);
			AV3DImpactAsynchronousStateNode<IV3DState> node = new AV3DImpactAsynchronousStateNode<IV3DState>(TrueActivity.get(), context, o -> {
			}) {
				@Override
				public Callable<IV3DState> createComputeTask() {
					return () -> {
						worker = Thread.currentThread();
						release.await(5, TimeUnit.SECONDS);
						return RESULT;
					};
				}
			};
			AtomicReference<IV3DState> seen = new AtomicReference<>();
			CountDownLatch notified = new CountDownLatch(1);
			// The listener is added on the Swing thread before the latch opens, so it cannot miss
			// the notification.
			SwingUtilities.invokeAndWait(() -> node.addPropertyChangeListener(evt -> {
				seen.set(node.getState());
				notified.countDown();
			}));
			release.countDown();
			// The wait is capped at 5 seconds; if no notification arrives, seen stays null and the
			// assertion fails.
			notified.await(5, TimeUnit.SECONDS);
			// the notification from the worker is the only one: what it reads is what is shown
			assertSame(RESULT, seen.get());
		} finally {
			queue.remove();
		}
	}
}
