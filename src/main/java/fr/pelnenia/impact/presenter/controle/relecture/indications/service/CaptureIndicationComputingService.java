/*
 * Runs every indication's operators together and tracks when all of them are done. A keyboard
 * shortcut publishes the Computing_All_Indications topic on the EventBus, the subscriber puts the
 * external indication frame in processing mode, and computingAllIndications locks each indication,
 * starts its operators and polls a combined status node from a service thread. When no indication
 * is still computing, the frame leaves processing mode and the indications are unlocked on the
 * Swing thread.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.service;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.gui.tools.ServiceThread;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationComputingService;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;

import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class CaptureIndicationComputingService implements ICaptureIndicationComputingService {
	public final ICaptureIndicationManager manager;
	public CaptureIndicationComputingService(ICaptureIndicationManager manager) {
		this.manager = manager;
		init();
		// AnnotationProcessor registers onComputingAllIndications as the topic subscriber; without
		// it the shortcut's event reaches nothing.
		AnnotationProcessor.process(this);
	}
	private void init(){
		KeyboardShortcuts.addKeyboardShorcut("Run computing all indications", true, false, true,
				KeyEvent.VK_I, new Runnable() {
					@Override
					public void run() {
						Logger.getLogger(null).info("COMMAND Computing_All_Indications noinfoclass noinfo TIME " + System.currentTimeMillis());
						EventBus.publish("Computing_All_Indications", null);
					}
				});
	}

	@EventTopicSubscriber(topic="Computing_All_Indications")
	public void onComputingAllIndications(String topic, String eventData) {

		// A request arriving while the frame is already processing is dropped, so runs started
		// through this path never overlap.
		if (GekkoUtil.getFrame().getExternalIndicationFrame().isProcessing())
			return;
		GekkoUtil.getFrame().getExternalIndicationFrame().enterProcessingMode();
		computingAllIndications(topic);
	}

	@Override
	public void computingAllIndications(Runnable runnableEnd, String topic) {
		ICaptureIndicationAccessor accessor = manager.getIndicationAccessorNode().getValue();

		List<IRONode<NodeStatus>> indicationNode = new ArrayList<IRONode<NodeStatus>>();
		for (ICaptureIndication captureIndication : accessor.getCaptureIndications()) {
			// Indications stay locked from here until the cleanup queued at the end of polling.
			captureIndication.setLocked(true);
			CaptureOperatorUtil.launchAllOperators(captureIndication);
			indicationNode.add(captureIndication.getIndicationStatusNode());
		}
		final AComputeNode<NodeStatus> globalStatusNode = new AComputeNode<NodeStatus>(NodeStatus.class) {
			{
				for (final IRONode<NodeStatus > statusIndicationnode : indicationNode)
					addDependency(statusIndicationnode);
			}
			@Override
			public NodeStatus computePropertyValue() {
				// Gives PostCompute unless at least one indication reports ComputeInProgress; any
				// other status counts as finished, and with no indications the result is
				// PostCompute at once.
				NodeStatus status = NodeStatus.PostCompute;
				for (final IRONode<NodeStatus > statusIndicationnode : indicationNode) {
					if (statusIndicationnode.getValue() == NodeStatus.ComputeInProgress) {
						status = NodeStatus.ComputeInProgress;
						break;
					}
				}
				return status;
			}
		};

		ServiceThread.SERVICE.execute(new Runnable() {
			public NodeStatus nodeStatus;
			@Override
			public void run() {
				// Starting from ComputeInProgress forces at least one 75 ms sleep and one read, so
				// an empty list ends after about 75 ms.
				nodeStatus = NodeStatus.ComputeInProgress;
				while (nodeStatus != NodeStatus.PostCompute) {
					try {
						Thread.sleep(75);
						// The node is read on the Swing event thread while this thread waits for
						// each read; an interrupt or a failed read ends polling with a
						// RuntimeException before any cleanup is queued.
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								nodeStatus = globalStatusNode.getValue();
							}
						});
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						GekkoUtil.getFrame().getExternalIndicationFrame().exitProcessingMode(topic);
						globalStatusNode.close();
						LogSettings.printLn("END ACTION Computing_All_Indications");

						for (ICaptureIndication indication : accessor.getCaptureIndications()) {
							indication.setLocked(false);
						}
					}
				});
				// runnableEnd runs on the service thread right after the cleanup is queued, so it
				// may run before processing mode ends and before the indications are unlocked.
				if (runnableEnd != null)
					runnableEnd.run();
			}
		});

	}
}
