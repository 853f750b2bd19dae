/*
 * Checks the pause handshake of ALoadThread. A task queued, followed by resumeRun, just as the
 * loop finds no work must still run. stopThread must end a thread already waiting in its pause.
 * Both threads are daemons, so one left running cannot keep the test JVM alive.
 */
package fr.pelnenia.impact.core.effect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ALoadThreadTest {

    /** A load thread whose images draw nothing. */
    private abstract static class Undrawn extends ALoadThread {
        @Override
        public void draw(Object owner, Graphics g, Dimension supportDimension) {
        }

        @Override
        public void drawImage(int i, Image image) {
        }
    }

    @Test
    public void aTaskQueuedAfterTheLoopFoundNoWorkIsRunAndNotLostInThePause() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        ALoadThread thread = new Undrawn() {
            // Touched only on the load thread, which is the one calling runLoop.
            private int loops;

            @Override
            public boolean runLoop() {
                // the first pass builds the images; on the second the loop finds no work, and a
                // caller queues a task and resumes the thread before it pauses
                if (++loops == 2) {
                    addTask(ran::countDown);
                    resumeRun();
                }
                return false;
            }
        };
        thread.setDaemon(true);
        thread.start();

        // The five-second bound turns a lost task into a failure instead of a hang.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        thread.stopThread();
        thread.resumeRun();
    }

    @Test
    public void aThreadParkedInThePauseEndsWhenStopped() throws Exception {
        ALoadThread thread = new Undrawn() {
            @Override
            public boolean runLoop() {
                return false;
            }
        };
        thread.setDaemon(true);
        thread.start();
        // Polls up to 500 times 10 ms, about five seconds, for the thread to park; the test goes
        // on even if it never reaches WAITING.
        for (int i = 0; i < 500 && thread.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }

        thread.stopThread();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
