/*
 * Shows a waiting popup with a message while a piece of work runs on a new background thread. When
 * the work returns or throws, that thread removes the popup and stops its animation on the event
 * thread, runs the optional end action there, and then completes the request service. runTask can
 * start the thread only once, since a thread cannot be started twice.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.swing.RequestService;
import fr.m2m.resources.ILocalizedString;

import javax.swing.SwingUtilities;

public class WaitingTask
{
    /**
     * Built in the constructor; its run override calls super.run(), which invokes the given work.
     */
    private final Thread thTask;
    private final MessageWaitingPopup messageWaitingPopup;
    private final ILocalizedString localizedString;

    public WaitingTask(final MessageWaitingPopup messageWaitingPopup,
                       final ILocalizedString localizedString,
                       final Runnable notMuchWork,
                       final Runnable endTaskInSwing)
    {
        this.messageWaitingPopup = messageWaitingPopup;
        this.localizedString = localizedString;
        this.thTask = new Thread(notMuchWork)
        {
            @Override
            public void run()
            {
                // The work runs first on this thread; the popup is taken down only after it
                // returns or throws.
                try
                {
                    super.run();
                }
                finally
                {
                try
                {
                    // invokeAndWait keeps the steps in order: the popup is removed, then the end
                    // action runs, then the request service is completed, even if the work threw.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            GekkoUtil.getFrame().removePanel(messageWaitingPopup);
                            messageWaitingPopup.stopAnimation();
                        }
                    });

                    if (endTaskInSwing != null)
                    {
                        SwingUtilities.invokeAndWait(endTaskInSwing);
                    }

                    // Runs on the background thread, after both event-thread steps have finished.
                    RequestService.instance().complete();
                }
                catch (final Throwable ex)
                {
                    // Any failure in these steps is rethrown wrapped and ends the thread; if the
                    // work had already thrown, this exception replaces it.
                    throw new RuntimeException(ex);
                }
                }
            }
        };
    }

    public void runTask()
    {
        // The popup is shown and animated on the caller's thread before the work starts.
        this.messageWaitingPopup.setMessage(localizedString.getValue());
        GekkoUtil.getFrame().putPanel(messageWaitingPopup);
        messageWaitingPopup.startAnimation();
        thTask.start();
    }
}
