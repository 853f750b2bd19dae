/*
 * Declares the operations of an acquisition controller: its life cycle (start, pause, resume,
 * freeze, stop), the HAL FIFO and acquisition-file commands, the scheduler period and its timing
 * observers, and pushing tasks onto the acquisition thread. AppController implements it.
 */
package fr.pelnenia.impact.app;

import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.moteur.vue.AcquisitionViewManager;
import fr.pelnenia.impact.util.observer.IObserver;
import fr.m2m.hal.EAcquisitionMode;

import java.io.File;
import java.util.concurrent.TimeoutException;

public interface IAcquisitionController {

    IFrameReaderManager getFrameReaderManager();

    void dispose();
    void setSchedulerPeriod(long period);
    void requestRebuild();
    IViewFactory getViewFactory();
    void start(EAcquisitionMode mode);
    void enableExternalAcquisitionEvents(boolean enable);
    boolean isStarted();
    EAcquisitionMode getCurrentMode();
    void pause();
    boolean isPaused();
    void resume();
    void freeze();
    void unfreeze();
    void stop();
    void setFifoMaxFrameCount(int frameCount);
    void resetFifoMaxFrameCount();
    boolean acquisitionFileExists();
    void saveAcquisitionFile(File file);
    void deleteAcquisitionFile();
    long getPeriodeSchedulerTheorique();
    void addSchedulerComputationTimeObserver(IObserver observer);
    void addPeriodeReelleSchedulerObserver(IObserver observer);
    void addSchedulerSleepTimeObserver(IObserver observer);
    /**
     * In AppController these push methods queue the task while the acquisition is started and
     * otherwise run it at once on the caller's thread.
     */
    void pushSettingsTask(Runnable runnable);
    void pushTask(GraphicTaskFactory.GraphicTask acquisitionGraphicTask);
    void pushTaskAndWait(GraphicTaskFactory.GraphicTask graphicTask);
    void pushTaskAndWait(GraphicTaskFactory.DataTask dataTask) throws TimeoutException;
    AcquisitionViewManager getViewManager();
}
