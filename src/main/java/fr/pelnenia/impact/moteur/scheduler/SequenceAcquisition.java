package fr.pelnenia.impact.moteur.scheduler;

import fr.pelnenia.impact.app.IAcquisitionEvents;
import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.frame.FrameReaderDisplay;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.DataStatisticData;
import fr.pelnenia.impact.model.data.frame.data.ShotStatisticData;
import fr.pelnenia.impact.model.data.frame.data.StatisticDataAccessor;
import fr.pelnenia.impact.moteur.vue.AcquisitionViewManager;
import fr.pelnenia.impact.utils.SupportTodo;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class SequenceAcquisition implements ISequenceAcquisition
{

	private final AcquisitionViewManager viewManager;

	private final IFrameReaderManager frameReaderManager;

	private final List<IView> viewsToUpdate = new ArrayList<IView>();

	//! Files des receptrices de commandes à executer (taches graphiques, taches de données et settings)
	private final SupportTodo				tasks = new SupportTodo();
	private final SupportTodo				tasksData = new SupportTodo();
	private final SupportTodo				tasksSettings = new SupportTodo();

	private final int TIMEOUT_UPDATE_VIEWS_MS;
	private final int FRAME_UPDATED_COUNT_MAX;

	private boolean prfInfoEnabled = false;

	private final IHAL hal;
	private final IAcquisitionEvents acquisitionEvents;

	//! Indique si l'on doit reconstruire les vues
	private boolean requestRebuid;

	//! Force en le mode acquisition à vide
	private boolean freezed;


	//! Le gestionnaire d'attente des receptrices de commande
	private ITaskScheduler waitTaskExecutor = null;

	public void setWaitTaskExecutor(ITaskScheduler waitTaskExecutor) {
		this.waitTaskExecutor = waitTaskExecutor;
	}

	@Override
	public void start() {
		requestRebuid = false;
	}

	@Override
	public void stop() {
		// Affichage des dernières données puisés dans les files de données sans sauvegarde
		if(updateBufferStreaming(false)) {
			buildImages();
			requestPaint();
		}

		// Nettoie les files des receptrices de commande
		this.tasks.clearTasks();
		this.tasksData.clearTasks();
		this.tasksSettings.clearTasks();

	}

	@Override
	public void requestRebuild() {
		this.requestRebuid = true;
	}

	public void setPrfInfoEnabled(boolean prfInfoEnabled) {
		this.prfInfoEnabled = prfInfoEnabled;
	}

	public boolean isPrfInfoEnabled() {
		return prfInfoEnabled;
	}

	/**
	 * Returns false and logs the cause when the engine reports disk full, lossless stream or
	 * memory full.
	 */
	private boolean checkAsynchronousError()
	{
		switch(getHAL().getAcquisitionEngine().checkAcquisitionStatus())
		{
			case NO_ERROR: return true;
			case DISK_FULL:
			{
				LogSettings.printLn("Recording disk full error");
				return false;
			}
			case LOSSLESS_STREAM_ERROR:
			{
				LogSettings.printLn("DataProvider lossless stream error");
				return false;
			}
			case MEMORY_FULL:
			{
				LogSettings.printLn("Memory full error");
				return false;
			}
			// An unlisted status throws, which ends the scheduler thread.
			default: throw new UnsupportedOperationException();
		}
	}

	@Override
	final public void run()
    {
        // An asynchronous engine error ends recording but the cycle still goes on to handle events
        // and tasks.
        if (!checkAsynchronousError())
            acquisitionEvents.acquisitionRecordingStopped();

        switch (getHAL().getAcquisitionEngine().getExternalAcquisitionEvent())
		{
			case NoEvent: break;
			case PauseEvent: acquisitionEvents.acquisitionRecordingPause(); break;
			case ResumeEvent: acquisitionEvents.acquisitionRecordingResume(); break;
			// Any event value not listed here stops this cycle with an exception, which the
			// scheduler thread treats as fatal.
			default: throw new UnsupportedOperationException();
		}

		// On effectue les commandes qui ont le mm impact sur les Views que sur les frameGraphics
		if (hasNewSettings()) {

			updateSettings(); // Application des settings en attente

			// After settings change, wait for earlier repaints to finish before graphic tasks run,
			// so views are not altered mid-paint.
			waitPreviousPaintRequests();
		}

		this.tasks.flush();

		// Si l'acquisition est en cours d'execution
		if (getHAL().getAcquisitionEngine().isStarted()) {

			// When frozen, images are rebuilt and repainted without reading any new frame from the
			// engine.
			if(this.freezed) {
				buildImages();
				waitPreviousPaintRequests();
				requestPaint();
			} else	{

				// lock acquisition engine visualization data
				IFrame nativeFrame = null;
				if ((nativeFrame = lockVisualizationData()) != null) {
					boolean newDataOk = false;
					// The visualization lock is released in finally so an exception while reading
					// cannot leave the engine's frame locked.
					try {
						newDataOk = readVisualizationData(nativeFrame);
					} finally {
						unlockVisualizationData();
					}

					// A rebuild request forces the data tasks and image rebuild to run even when
					// the frame read brought no new data.
					if (newDataOk || this.requestRebuid) {

						this.requestRebuid = false;
						this.tasksData.flush();

						computeAdditionnalDisplayData();

						// Permet de lire les données des files servant à la sauvegarde
						updateBufferStreaming(true);

						buildImages();
						waitPreviousPaintRequests();
						requestPaint();
					}
				}
			}
		}
    }

	private void unlockVisualizationData() {
		getHAL().getAcquisitionEngine().unlockVisualizationData();
	}

	private IFrame lockVisualizationData() {
		return getHAL().getAcquisitionEngine().lockVisualizationData();
	}

	public boolean readVisualizationData(IFrame nativeFrame)
	{
		IAcquisitionEngine acquisitionEngine = getHAL().getAcquisitionEngine();
		int frameId = acquisitionEngine.getVisualizationLockedFrameId();
		IFrameInfo frameInfoEntry = acquisitionEngine.getVisualizationLockedFrameInfo();
		IFrameExtractor frameExtractor = acquisitionEngine.getVisualizationLockedFrameExtractor();

		boolean computeDataOk = frameReaderManager.readData(frameId, frameInfoEntry, frameExtractor, nativeFrame);

		// Affichage des statistiques de tirs et de données
		if(this.isPrfInfoEnabled()) {

			StatisticDataAccessor statistic = frameReaderManager.getDataAccessorProvider().getStatisticDataAccessor();
			StringBuilder builder = new StringBuilder();
			
			// Show trigger duration
    	    builder.append("----------------------");
            builder.append("--- Trigger duration: ").append(statistic.getTriggerDuration()).append("\u00b5").append("s").append("\n");

			// Show shot statistics
		    if(statistic.hasShotStatisticData()) {
	    	    Set<Integer> shotStatIds = statistic.getShotStatisticSalvoIds();
	    	    for(Integer salvoId : shotStatIds) {
		    		ShotStatisticData shotStatistic = statistic.getShotStatisticData(salvoId);
		    		
		    		// Starting at extremes means the first duration sets both min and max; with
		    		// zero shots they stay at these extremes and the average is NaN.
		    		float shotDurationMin = Float.MAX_VALUE;
		    		float shotDurationMax = Float.NEGATIVE_INFINITY;
		    		double shotDurationSum = 0.f;
		    		int countHTError = 0;
		    		for(int shotCount = 0; shotCount < shotStatistic.getShotDuration().length; shotCount++) {
		    			float duration = shotStatistic.getShotDuration()[shotCount];
		    			if(duration < shotDurationMin) {
		    				shotDurationMin = duration;
		    			}
		    			if(duration > shotDurationMax) {
		    				shotDurationMax = duration;
		    			}
		    			shotDurationSum += duration;
		    			if(!shotStatistic.getShotHTStatus()[shotCount]) { 
		    				countHTError++;
		    			}
		    		}
		    		double shotDurationAverage = shotDurationSum / shotStatistic.getShotDuration().length;
		    		
		    		builder.append("##### Salvo Id = ").append(salvoId);
		    		builder.append("  Shot duration min =").append(shotDurationMin).append("\u00b5").append("s ");
		    		builder.append("max =").append(shotDurationMax).append("\u00b5").append("s ");
		    		builder.append("avg=").append(String.format("%.3f", shotDurationAverage)).append("\u00b5").append("s  ");
		    		builder.append("Count of HT Error =").append(countHTError).append(" on ").append(shotStatistic.getShotDuration().length).append(" shots\n");
	    	    }
		    }

			// Show data statistics
		    if(statistic.hasDataStatisticData()) {
	    	    Set<Integer> dataStatIds = statistic.getDataStatisticSalvoIds();
	    	    for(Integer salvoId : dataStatIds) {
		    	    // Data type ids do not depend on the salvo, so every salvo is reported with
		    	    // the same set of types.
		    	    Set<Integer> dataTypeIds = statistic.getDataStatisticDataIds();
		    	    for(Integer dataTypeId : dataTypeIds) {
			    		DataStatisticData dataStatistic = statistic.getDataStatisticData(salvoId, dataTypeId);
			    		
			    		builder.append("##### Salvo Id = ").append(salvoId);
			    		builder.append("##### Data Id = ").append(dataTypeId);
			    		builder.append("  data duration  =").append(dataStatistic.getDataDuration()).append("\u00b5").append("s  ");
			    		builder.append("Count of HT Error =").append(dataStatistic.getHTStatus());	    		
		    	    }
	    	    }
		    }
			
			LogSettings.printLn(builder.toString());
		}

		return computeDataOk;
	}

	public SequenceAcquisition(AcquisitionViewManager pViewManager, IAppProperties appProperties, IHAL hal, IAcquisitionEvents acquisitionEvents)
	{
		this.viewManager = pViewManager;
		this.hal = hal;

		this.acquisitionEvents = acquisitionEvents;

		this.TIMEOUT_UPDATE_VIEWS_MS = appProperties.getTimeOutUpdateViews();
		this.FRAME_UPDATED_COUNT_MAX = getHAL().getPlatformProperties().getFrameSimulataneousUpdatedCountMax();

		FrameReaderDisplay frameReaderDisplay = new FrameReaderDisplay();
		frameReaderManager = new FrameReaderManager(hal, frameReaderDisplay);

		// Exportation du settings actuel via un raccourcis clavier
		KeyboardShortcuts.addKeyboardShorcut("Export settings", true, true, false, KeyEvent.VK_R, new Runnable()
		{
			@Override
			public void run() {
				Logger.getLogger(null).info("COMMAND KeyboardShortcut_ExportSettings  TIME " + System.currentTimeMillis());
				exportSettings(null);
			}
		});

		// Activation/désactivation de l'affichage des informations PRF via le raccourcis clavier
		KeyboardShortcuts.addKeyboardShorcut("Enable/Disable PRF Info", true, true, false, KeyEvent.VK_J, new Runnable()
		{
			@Override
			public void run() {
				setPrfInfoEnabled(!isPrfInfoEnabled());
			}
		});

		AnnotationProcessor.process(this);
	}

	private IHAL getHAL() {
		return hal;
	}

	//! Receptrice de commande; lancée quand on effectue le raccourcis clavier d'exporter les settings
	@EventTopicSubscriber(topic="KeyboardShortcut_ExportSettings")
	public void onExportSettings(String topic, String suffix)
	{
		String msg = "Execute Keyboard shortcut <Export settings>";
		EventBus.publish("KeyboardShortcut", msg);
		LogSettings.printLn(msg);

		exportSettings(suffix);
	}

	/**
	 * Exporte les settings dans un fichier
	 * @param suffix chemin relatif au répertoire ImpactHome, ou null pour le répertoire de log HAL
	 */
	private void exportSettings(String suffix) {

		if (!GekkoUtil.getApplication().getHAL().isFirmwareOpened()){
			LogSettings.printLn("No Fw Opened; Can not export settings !");
			return;
		}

		String dstPath;
		if(suffix == null) {
			// A null suffix writes into the HAL subfolder of the log directory; any other value is
			// resolved under the home directory.
			dstPath = GekkoUtil.getApplication().getAppProperties().getLogDirPath() + "/" + "HAL/";
		}
		else {
			dstPath = GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath() + "/" + suffix;
		}

		getHAL().exportCurrentSettings(dstPath);
	}

	public void requestPaint()
	{
		synchronized (viewsToUpdate) {
			// The list is replaced with a snapshot of the current views so
			// waitPreviousPaintRequests waits only on this paint request.
			viewsToUpdate.clear();
			viewsToUpdate.addAll(viewManager.getCurrentViews());
		}
		viewManager.requestRepaintViews();
	}

	public void computeAdditionnalDisplayData() {
		frameReaderManager.computeAdditionnalGateData();
    }

	public void buildImages()
	{
		try{
			viewManager.buildAlgos();
			frameReaderManager.clearFrameGridProgressWindow();
		}catch(InterruptedException e){
			// Interruption is wrapped unchecked, so it ends the current scheduler cycle.
			throw new RuntimeException(e);
		}
	}

	//! Attend que toutes les requêtes de rafraichissement graphiques soient terminées
	public void waitPreviousPaintRequests()
    {
		// Convert the millisecond budget to microseconds; e.g. 500 ms gives 500000 us, shared by
		// all queued views rather than given to each one.
		long timeout_us = TIMEOUT_UPDATE_VIEWS_MS*1000;
		boolean timeoutReached = false;
		IView currentView = null;
		// Views are drained in FIFO order from the snapshot taken by requestPaint; the loop ends
		// when the list is empty, a view misses its wait, or the shared budget is used up.
		do {
			synchronized (viewsToUpdate) {
				if(this.viewsToUpdate.size() > 0) {
					// Remove under the lock so that a concurrent requestPaint replacing the list
					// cannot make two waiters take the same view.
					currentView = this.viewsToUpdate.get(0); // we wait in order that the views become ready; this is the fifo way
					this.viewsToUpdate.remove(0);
				}
				else {
					currentView = null;
				}
			}

			if(currentView != null) {
				long time_ns = System.nanoTime();
				// The wait happens outside the synchronized block so requestPaint is never blocked
				// while a view repaints.
				timeoutReached = !currentView.waitRepaint(timeout_us, TimeUnit.MICROSECONDS);
				time_ns = System.nanoTime() - time_ns;
				// Nanoseconds to microseconds; e.g. 2500000 ns gives 2500 us off the remaining
				// budget.
				int time_us = (int)(0.001 * time_ns);

				timeout_us -= time_us;
			}
		} while(currentView != null && !timeoutReached && timeout_us > 0);
    }

	public boolean updateSettings() {
		// Execute sequentiellement les receptrices de commandes des settings
		return tasksSettings.flush();
	}

	public boolean hasNewSettings()
	{
		return this.tasksSettings.hasTasks();
	}

	@Override
	public void pushSettingsTask(final Runnable task) {
		tasksSettings.addTask(task);
	}

	@Override
	public void pushTaskAndWait(GraphicTaskFactory.DataTask task) throws TimeoutException {
		// The wrapper lets the caller block until the scheduler thread has run the task; data
		// tasks may time out, graphic tasks wait as long as the executor stays alive.
		TaskWaitable taskWaitable = new TaskWaitable(task);
		pushTask(taskWaitable);
		taskWaitable.waitTask();
	}

	@Override
	public void pushTaskAndWait(GraphicTaskFactory.GraphicTask task){
		try {
			TaskWaitable taskWaitable = new TaskWaitable(task);
			pushTask(taskWaitable);
			taskWaitable.waitTask();
		}catch (TimeoutException e){
			// Graphic tasks have no timeout in waitTask, so this checked exception is only
			// rethrown to satisfy the signature.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs a task on the scheduler thread and signals a waiting caller when it finishes, even if
	 * the task throws.
	 */
	private class TaskWaitable implements Runnable {
		private static final int DATATASK_TIMEOUT = 2000;

		private final Runnable task;
		private final boolean dataTask;
		public final Lock lock = new ReentrantLock();
		public final Condition done = lock.newCondition();
		public final AtomicBoolean taskDone = new AtomicBoolean(false);

		public TaskWaitable(GraphicTaskFactory.GraphicTask task) {
			super();
			this.dataTask = false;
			this.task = task;
		}

		public TaskWaitable(GraphicTaskFactory.DataTask task) {
			super();
			this.dataTask = true;
			this.task = task;
		}

		public boolean isDataTask() {
			return dataTask;
		}
		
		public boolean isGraphicTask() {
			return !dataTask;
		}

		@Override
		public void run() {
			try {
				lock.lock();
				task.run();

				taskDone.set(true);
				// taskDone is set before signalling so a waiter that wakes up or times out its
				// await always sees completion.
				done.signal();

			} catch (Throwable e) {
				LogSettings.printLn("Task Exception: Unlock Swing {"+e.getMessage()+"}");
				e.printStackTrace();
				taskDone.set(true);
				done.signal();
				// The signal has already been sent above, so the waiter is released before the
				// error goes on to the queue's runner.
				throw e;
			} finally {
				lock.unlock();
			}
		}

		public void waitTask() throws TimeoutException {
			lock.lock();
			try {

				long start_time = System.currentTimeMillis();

				// Tant que la tache n'est pas terminée
				while(!taskDone.get())
				{
					if(isDataTask())
					{
						// + du time out d'attente ?
						long current_time = System.currentTimeMillis();
						// Only data tasks time out, after 2000 ms measured from the start of the
						// wait.
						if(current_time - start_time > DATATASK_TIMEOUT)
						{
							throw new TimeoutException();
						}
					}

					// Si le thread executor est mort
					if(waitTaskExecutor == null || !waitTaskExecutor.isRunning()) {
						throw new RuntimeException("Thread executor are not alive !");
					}

					// The bounded await lets the timeout and executor checks run again every 50 ms
					// even when no signal arrives.
					done.await(50, TimeUnit.MILLISECONDS);
				}

			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			} finally {
				lock.unlock();
			}
		}

	}

	@Override
	public void pushTask(final GraphicTaskFactory.GraphicTask task) {
		// On ajoute la tache de mise a jour du paramètre dans la files des receptrices de commandes
		tasks.addTask(task);
	}

	@Override
	public void pushTask(final GraphicTaskFactory.DataTask task) {
		// On ajoute la tache de mise a jour du paramètre dans la files des receptrices de commandes
		tasksData.addTask(task);
	}

	/**
	 * Graphic tasks go to the queue flushed on every cycle; data tasks go to the queue flushed
	 * only when new data or a rebuild is present.
	 */
	private void pushTask(TaskWaitable task) {

		// Si c'est une tache que affecte les données en entrées de pipeline et sont à appliquée immédiatement
		if(task.isGraphicTask()) {
			// On ajoute la tache de mise a jour du paramètre dans la files des receptrices de commandes
			tasks.addTask(task);
		}
		// Si c'est une tache que affecte les données en sortie de pipeline et sont à appliquée uniquement les données prises
		else if(task.isDataTask()) {
			// On ajoute la tache de mise a jour du paramètre dans la files des receptrices de commandes
			tasksData.addTask(task);
		}
		else {
			throw new UnsupportedOperationException();
		}
	}

	public boolean updateBufferStreaming (Boolean lostFrameCountIsPertinent)
    {
		// Lecture des frames des files servant à la sauvegarde ; le nombre de frames traitées
		// est éventuellement limité à FRAME_UPDATED_COUNT_MAX
        int frameProcessedCount = getHAL().getAcquisitionEngine().getLosslessFrameProcessedCount();
        int frameUpdatedCount;
        // in streaming we WANT to lose (or not) frame only for stream view update purpose; else we lose immediately
        if (lostFrameCountIsPertinent) {
        	// Capped at FRAME_UPDATED_COUNT_MAX per cycle for display; e.g. 40 processed with a
        	// cap of 10 reads 10.
        	frameUpdatedCount = Math.min(frameProcessedCount, this.FRAME_UPDATED_COUNT_MAX);
        } else {
        	frameUpdatedCount = frameProcessedCount;
        }
        return updateBufferStreaming_internal(frameUpdatedCount);
    }


	public boolean updateBufferStreaming_internal(int frameUpdatedCount)
	{
		IAcquisitionEngine acquisitionEngine = getHAL().getAcquisitionEngine();
		boolean dataUpdated = false;
		// Each iteration tries one frame; a null lock skips that iteration without ending the
		// loop.
		for(; frameUpdatedCount > 0; frameUpdatedCount--)
		{
			IFrame nativeFrame = null;
			if( (nativeFrame = acquisitionEngine.lockLosslessFrame()) != null )
			{
				int frameId = acquisitionEngine.getLosslessLockedFrameId();
				IFrameInfo frameInfoEntry = acquisitionEngine.getLosslessLockedFrameInfo();
				IFrameExtractor frameExtractor = acquisitionEngine.getLosslessLockedFrameExtractor();

				if(frameReaderManager.readStreamingData(frameId, frameInfoEntry, frameExtractor, nativeFrame)) {
					// A frame is marked for recording only if it was read successfully while the
					// engine is in a recording mode.
					if (acquisitionEngine.getCurrentMode().isRecordingMode()){
						acquisitionEngine.markLosslessLockedFrameIdToRecording();
					}
					dataUpdated = true;
				}

				// Every locked frame is unlocked whatever the read returned; an exception thrown
				// by the read would skip this unlock.
				acquisitionEngine.unlockLosslessFrame();
			}
		}
		return dataUpdated;
	}

	@Override
	public IFrameReaderManager getFrameReaderManager() {
		return frameReaderManager;
	}

	@Override
	public void freeze() {
		this.freezed = true;
	}

	@Override
	public void unfreeze() {
		this.freezed = false;
	}
	
}
