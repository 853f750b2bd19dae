/*
 * Runs an acquisition by putting the hardware layer (HAL) behind a task scheduler, so that HAL
 * start, stop, pause and resume run as tasks on the scheduler and the caller waits for each one.
 * The constructor links a SequenceAcquisition, which owns the task queues and frame readers, to a
 * TaskScheduler that drives it. A ReentrantLock guards the started flag, so start, stop and
 * isStarted never see the flag and the scheduler out of step. Before start, and after stop, the
 * push methods run their task straight away on the caller's thread instead of queuing it.
 */
package fr.pelnenia.impact.app;

import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.moteur.scheduler.ISequenceAcquisition;
import fr.pelnenia.impact.moteur.scheduler.SequenceAcquisition;
import fr.pelnenia.impact.moteur.scheduler.TaskScheduler;
import fr.pelnenia.impact.moteur.vue.AcquisitionViewManager;
import fr.pelnenia.impact.util.observer.IObserver;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.IHAL;

import java.io.File;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class AppController implements IAcquisitionController {

    /**
     * Order matters here: the view manager must exist before SequenceAcquisition receives it, and
     * the scheduler needs the sequence acquisition. The scheduler is then registered back as its
     * wait-task executor; the cast holds because the field was just assigned a
     * SequenceAcquisition.
     */
    public AppController(IAppProperties properties, IHAL hal, IAcquisitionEvents acquisitionElementsProvider) {
        this.viewFactory = new ViewFactory();
        this.viewManager = new AcquisitionViewManager();
        this.hal = hal;
        this.sequenceAcquisition = new SequenceAcquisition(this.viewManager, properties, hal, acquisitionElementsProvider);
        this.taskScheduler = new TaskScheduler(this.sequenceAcquisition, DEFAULT_ACQUISITION_PERIOD_MS);
        ((SequenceAcquisition) this.sequenceAcquisition).setWaitTaskExecutor(this.taskScheduler);
    }

    /**
     * Looks up the engine on the HAL at each call rather than keeping a reference.
     */
    private IAcquisitionEngine getHAL() {
        return this.hal.getAcquisitionEngine();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void requestRebuild() {
        this.sequenceAcquisition.requestRebuild();
    }

    @Override
    public void setSchedulerPeriod(long period) {
        this.taskScheduler.setSchedulerPeriod(period);
    }

    @Override
    public IViewFactory getViewFactory() {
        return viewFactory;
    }

    @Override
    public void start(final EAcquisitionMode mode) {
        try {
            this.startLock.lock();
            // A second start without a stop in between throws a RuntimeException while the lock is
            // held; the finally block still releases it.
            if(started)
                throw new RuntimeException();
            // The scheduler has to be running first, because the HAL start is itself queued as a
            // task and pushTaskAndWait blocks until the scheduler has run it.
            this.taskScheduler.start();
            boolean halStarted = false;
            try {
                this.sequenceAcquisition.pushTaskAndWait(new GraphicTaskFactory.GraphicTask() {
                    @Override
                    public void run() {
                        getHAL().start(mode);
                    }
                });
                halStarted = true;
            } finally {
                // If the queued HAL start throws, the scheduler is stopped again so a failed start
                // leaves nothing running, and the exception reaches the caller.
                if( ! halStarted)
                    this.taskScheduler.stop();
            }
            // Set only after the HAL start has run. If it throws, the scheduler is stopped again
            // and the flag stays false.
            this.started = true;
        } finally {
            this.startLock.unlock();
        }
    }

    @Override
    public void enableExternalAcquisitionEvents(boolean enable) {
        getHAL().enableExternalAcquisitionEvents(enable);
    }

    @Override
    public boolean isStarted() {
        try {
            // Taking the lock makes this call wait while a start or stop is under way, so it
            // returns only the state before or after that call.
            this.startLock.lock();
            return this.started;
        } finally {
            this.startLock.unlock();
        }
    }

    @Override
    public EAcquisitionMode getCurrentMode() {
        return getHAL().getCurrentMode();
    }

    @Override
    public void pause() {
        // The HAL pause runs as a scheduler task and the caller blocks until it has run, so it
        // falls between two scheduler cycles; resume below works the same way.
        this.sequenceAcquisition.pushTaskAndWait(new GraphicTaskFactory.GraphicTask() {
            @Override
            public void run() {
                getHAL().pause();
            }
        });
    }

    @Override
    public boolean isPaused() {
        return getHAL().isPaused();
    }

    @Override
    public void resume() {
        this.sequenceAcquisition.pushTaskAndWait(new GraphicTaskFactory.GraphicTask() {
            @Override
            public void run() {
                getHAL().resume();
            }
        });
    }

    @Override
    public void freeze() {
        this.sequenceAcquisition.freeze();
    }

    @Override
    public void unfreeze() {
        this.sequenceAcquisition.unfreeze();
    }

    @Override
    public void stop() {
        try {
            this.startLock.lock();
            if( ! this.started)
                throw new RuntimeException();

            // When the scheduler is no longer running, no task can be queued, so the HAL is
            // stopped directly on the caller's thread.
            if(this.taskScheduler.isRunning()) {
                // 1- on envoie la derniere commande a la HAL : ce sera executé par le scheduler
                this.sequenceAcquisition.pushTaskAndWait(new GraphicTaskFactory.GraphicTask() {
                    @Override
                    public void run() {
                        getHAL().stop();
                    }
                });
                // 2- une fois que la commande a été effectivement executé par le scheduler, on l'arrete
                this.taskScheduler.stop();
            }
            else
                getHAL().stop();

            // Cleared only after the HAL stop, which allows start to be called again.
            this.started = false;
        } finally {
            this.startLock.unlock();
        }
    }

    @Override
    public void setFifoMaxFrameCount(int frameCount) {
        getHAL().setFifoMaxFrameCount(frameCount);
    }

    @Override
    public void resetFifoMaxFrameCount() {
        getHAL().resetFifoMaxFrameCount();
    }

    @Override
    public boolean acquisitionFileExists() {
        return getHAL().acquisitionFileExists();
    }

    @Override
    public void saveAcquisitionFile(File file) {
        getHAL().saveAcquisitionFile(file);
    }

    @Override
    public void deleteAcquisitionFile() {
        getHAL().deleteAcquisitionFile();
    }

    @Override
    public long getPeriodeSchedulerTheorique() {
        return this.taskScheduler.getSchedulerPeriod();
    }

    @Override
    public void addSchedulerComputationTimeObserver(IObserver observer) {
        this.taskScheduler.addSchedulerComputationTimeObserver(observer);
    }

    @Override
    public void addPeriodeReelleSchedulerObserver(IObserver observer) {
        this.taskScheduler.addPeriodeReelleSchedulerObserver(observer);
    }

    @Override
    public void addSchedulerSleepTimeObserver(IObserver observer) {
        this.taskScheduler.addSchedulerSleepTimeObserver(observer);
    }

    @Override
    public void pushSettingsTask(Runnable runnable) {
        // Before start, or after stop, the task runs at once on the calling thread; while started,
        // it goes to the sequence acquisition's settings queue. isStarted takes and releases the
        // lock before the task is pushed.
        if(isStarted()) {
            this.sequenceAcquisition.pushSettingsTask(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void pushTask(GraphicTaskFactory.GraphicTask task) {
        if(isStarted()) {
            this.sequenceAcquisition.pushTask(task);
        } else {
            task.run();
        }
    }

    @Override
    public void pushTaskAndWait(GraphicTaskFactory.GraphicTask task) {
        if(isStarted()) {
            this.sequenceAcquisition.pushTaskAndWait(task);
        } else {
            task.run();
        }
    }

    @Override
    public void pushTaskAndWait(GraphicTaskFactory.DataTask task) throws TimeoutException {
        // Only this DataTask variant declares TimeoutException, and it can come only from the
        // queued path.
        if(isStarted()) {
            this.sequenceAcquisition.pushTaskAndWait(task);
        } else {
            task.run();
        }
    }

    @Override
    public AcquisitionViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public IFrameReaderManager getFrameReaderManager() {
        return this.sequenceAcquisition.getFrameReaderManager();
    }

    private final AcquisitionViewManager viewManager;
    private final IViewFactory viewFactory;
    private final TaskScheduler taskScheduler;
    private final IHAL hal;
    /**
     * Passed to the scheduler in the constructor; setSchedulerPeriod can change it later. 1000 /
     * 33 gives about 30.3 cycles per second.
     */
    private static final int DEFAULT_ACQUISITION_PERIOD_MS = 33; // environ 30 images par secondes
    private final ISequenceAcquisition sequenceAcquisition;
    private final ReentrantLock startLock = new ReentrantLock();;
    /**
     * Read and written only while startLock is held.
     */
    private boolean started = false;
}
