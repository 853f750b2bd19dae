/*
 * Extends the start, run and stop sequence with rebuild requests, freeze and unfreeze, and the
 * frame reader manager. Settings tasks are pushed as Runnable, and graphic and data tasks are
 * either queued or pushed and waited on. Only the data wait declares TimeoutException.
 */
package fr.pelnenia.impact.moteur.scheduler;

import fr.pelnenia.impact.app.IFrameReaderManager;
import java.util.concurrent.TimeoutException;

public interface ISequenceAcquisition extends ITaskSchedulerSequence {

	void start();

	void stop();

	void requestRebuild();

	void run();

	void pushSettingsTask( Runnable task);

	void pushTaskAndWait(GraphicTaskFactory.DataTask task) throws TimeoutException;

	void pushTaskAndWait(GraphicTaskFactory.GraphicTask task);

	void pushTask( GraphicTaskFactory.GraphicTask task);

	void pushTask( GraphicTaskFactory.DataTask task);

	IFrameReaderManager getFrameReaderManager();

	void freeze();

	void unfreeze();

}
