/*
 * Background loop that recalculates the AVG result while the user works. In each cycle it rebuilds
 * parameters on the Swing thread, but only when the enable node is true and the last mouse event
 * was a release. Valid parameters go to the shared computing thread. There a SAME status reuses
 * the last result, INVALID publishes INVALID, and VALID publishes WAITING and then computes the
 * EFBH value. Results are written to the result node on the Swing thread. A global mouse listener
 * tracks press and release while run() is active.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.common.util.Chrono;
import fr.pelnenia.impact.core.AVGPropertiesManager;
import fr.pelnenia.impact.core.IServicesCivaAVGSupport;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools.AvgResult;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools.AvgResultStatus;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools.EnumMouseEvent;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/*
 * surveille les operations utilisateur pour recalculer l'AVG le cas echeant
 */
public class AvgThread extends Thread {
	private final IServicesCivaAVGSupport support;
	private final IAvgParameterBuilder paramBuilder;
	/**
	 * This snapshot is written inside the Swing runnable and read by the loop afterwards.
	 * invokeAndWait orders the two steps.
	 */
	private AvgParameters oldAvgParameter;
	/**
	 * The last computed result, returned again when the parameters come back SAME.
	 */
	private AvgResult oldResult = AvgResult.INVALID;
	private final IRONode<Boolean> enableNode;
	private final INode<AvgResult> avgResultNode;
	private final Chrono chronoComputing;
	private boolean stopped = true; // en deux temps: thread lancé puis demarre
	private long periodAvg;
	/**
	 * Starts as RELEASED, so the first cycle can compute before any click. While a button is held,
	 * parameters are not rebuilt.
	 */
	private final INode<EnumMouseEvent> mouseEventNode = NodeFactory.getInstance().createExternalNode(EnumMouseEvent.RELEASED);
	private final Toolkit tk = Toolkit.getDefaultToolkit();
	private final long 	eventMask = AWTEvent.MOUSE_EVENT_MASK;
	private final AWTEventListener mouseListener;

	// controle les changement de parametres
	public AvgThread(final String name, final IAvgParameterBuilder paramBuilder, final IServicesCivaAVGSupport support, final RafaleNode rafaleNode, final IRONode<Boolean> enableNode, 
			final INode<AvgResult> avgResultNode) {
		this.support = support;
		this.oldAvgParameter = new AvgParameters();
		this.enableNode = enableNode;
		this.paramBuilder = paramBuilder;
		this.avgResultNode = avgResultNode;
		setName(name);
		// This priority from the properties is later overridden by AvgThreadManager, which sets
		// MIN_PRIORITY after construction.
		setPriority(AVGPropertiesManager.getSingleton().getThreadAVGPriority());
		chronoComputing = new Chrono();
		// The period is in milliseconds and is compared with the elapsed time of the cycle.
		this.periodAvg = 2000;

		setStart();
		
		mouseListener = new AWTEventListener() {
			
			@Override
			public void eventDispatched(AWTEvent event) {
			          if (event instanceof MouseEvent) {
			              MouseEvent e = (MouseEvent)event;
			              // Only press and release change the state. Clicks, enter and exit events
			              // leave it as it is.
			              if (e.getID() == MouseEvent.MOUSE_RELEASED) {
								mouseEventNode.setValue(EnumMouseEvent.RELEASED);
			                  } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			                	  mouseEventNode.setValue(EnumMouseEvent.PRESSED);
			                	  }
			              }									
			}
		};
	}

	public IRONode<AvgResult> getAvgResultNode() {
		return avgResultNode;
	}

	public void setPeriod(final long period) {
		this.periodAvg = period;
	}
	public long getPeriod() {
		return this.periodAvg;
	}

	public void update() {
		// After a reset, the builder cannot return SAME on the next cycle, because that needs an
		// old status other than INVALID. So a valid cursor forces a fresh computation.
		oldAvgParameter = AvgParameters.INVALID;
	}

	@Override
	public void run() {
		// The listener is added here and removed in finally, so it is registered only while run()
		// executes.
		tk.addAWTEventListener(mouseListener, eventMask);
		try {
			while(!isStopped()) {
				chronoComputing.start();
				long timePeriod = 0;

				try {
					// Node reads and the builder run on the Swing thread, and this loop blocks
					// until they finish.
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							if (enableNode.getValue() && mouseEventNode.getValue() == EnumMouseEvent.RELEASED) {
								oldAvgParameter = paramBuilder.getParameters(oldAvgParameter);
							}
						}
					});
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				
				// Only parameters that report valid are sent on. Otherwise nothing is published in
				// this cycle.
				if (oldAvgParameter.isValid()) {
					computeResult(support, oldAvgParameter);
				}

				chronoComputing.stop();
				if (chronoComputing.getTime() > 0) {
					// Elapsed time is divided by 1,000,000 to compare with the millisecond period.
					// For example, 350,000,000 gives 350, and with the default 2000 the loop
					// sleeps 1650.
					timePeriod = chronoComputing.getTime() / 1000000;
				}

				// If the cycle took longer than the period, the full period is slept instead. This
				// avoids a negative argument, which Thread.sleep would reject.
				if (timePeriod > getPeriod()) {
					timePeriod = 0;
				}
				Thread.sleep(getPeriod() - timePeriod);
			}
		} catch (final InterruptedException e) {

		} finally {
			// An interrupt, as sent by AvgThreadManager.stopAll, ends the loop quietly. The
			// listener is removed on every exit path.
			tk.removeAWTEventListener(mouseListener);
		}
	}

	private void computeResult(final IServicesCivaAVGSupport support, final AvgParameters avgParameter) {
		// The computation is queued on the shared computing thread, so the loop goes on to sleep
		// without waiting for the result.
		ServicesCivaModel.getComputingThread().execute(new Runnable() {
			@Override
			public void run() {
				AvgResult avgResult;
				switch (avgParameter.getParameterStatus()) {
				case SAME:
					avgResult = oldResult;
					break;
				case INVALID:
					avgResult = AvgResult.INVALID;
					break;
				case VALID:
					// WAITING is published before the native call, so the UI can show a pending
					// state while it runs.
					setResult(AvgResult.WAITING);
					avgResult = compute(support, avgParameter);
					oldResult = avgResult;
					break;
				default:
					throw new RuntimeException();
				}
				setResult(avgResult);
			}
		});
	}

	private void setResult(final AvgResult avgResult) {
		// The result node is only written on the Swing thread, the same thread that reads it when
		// parameters are built.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				avgResultNode.setValue(avgResult);
			}
		});
	}

	@SuppressWarnings({})
	private AvgResult compute(IServicesCivaAVGSupport support, final AvgParameters avgParameter) {
		final double valueCiva = support.computeAVG_EFBH(avgParameter.getCursorInfo().getSeq(), avgParameter.getCursorInfo().getShot(),
				avgParameter.getNativeAvgParamsRef(), avgParameter.getGain(), avgParameter.getCursorInfo().getAmp(),
				avgParameter.getCursorInfo().getTof());
		LogSettings.printLn("efbh:"+valueCiva);
		AvgResultStatus avgResultStatus = AvgResultStatus.VALID;
		// A NaN or infinite value gives INVALID. A finite value whose magnitude reaches the
		// elevation gives GREATER_ELEVATION, for example -3.2 against an elevation of 3.0.
		if (Double.isInfinite(valueCiva) || Double.isNaN(valueCiva)) {
			avgResultStatus = AvgResultStatus.INVALID;
		} else {
			if (Math.abs(valueCiva) >= avgParameter.getElevation()) {
				avgResultStatus = AvgResultStatus.GREATER_ELEVATION;
			}
		}
		return new AvgResult(valueCiva, avgParameter.getCursorInfo().getAmp(), avgParameter.getElevation(), avgResultStatus);
	}
	public synchronized void setStart() {
		stopped = false;
	}
	public void setStopped() {
		stopped = true;
	}
	public synchronized boolean isStopped () {
		return stopped;
	}
}
