/*
 * Turns raw press, move and release events into click, grab, drag and release callbacks for a
 * subclass, through the state machine held in state and clickCount. A press from idle arms a
 * delayed check via SwingTools.invokeIn that reports the pending clicks if the gesture is then
 * waiting in state 2. Moving beyond MOTION_TOLERANCE from the press point switches to grab and
 * drag until the release.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.utils.tools.SwingTools;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;

import java.awt.Point;

public abstract class MouseEventRecognizer
{
    private final int MOTION_TOLERANCE  = 10;
    private final long CLICK_TOLERANCE = 200;
    /**
     * state: 0 idle, 1 pressed, 2 released quickly and waiting for more clicks, 3 grabbing.
     */
    private int state = 0, clickCount = 0;
    private Point pressPoint;
    private long pressTime;

    public void mousePressed(final Point point, long time, final CaptureModifiersUtil.ICaptureModifiers modifiers)
    {
        if(state == 0) {
            pressPoint = point;
            pressTime = time;
            state = 1;
            SwingTools.invokeIn(CLICK_TOLERANCE, new Runnable() {
                @Override public void run() {
                    if(state == 2) {
                        onClick(point, clickCount, modifiers);
                        state = 0;
                        clickCount = 0;
                    }
                }
            });
        }
        // A new press while a quick click is pending continues the same sequence, so its release
        // adds to clickCount instead of starting over.
        if(state == 2) {
            state = 1;
        }
    }

    public void mouseMoved(Point point, long time, final CaptureModifiersUtil.ICaptureModifiers modifiers)
    {
        if(state == 1 && point.distance(pressPoint) > MOTION_TOLERANCE) {
            onGrab(pressPoint, clickCount, modifiers);
            state = 3;
        }
        if(state==3) {
            onDrag(point, time-pressTime);
        }
    }

    public void mouseReleased(Point point, long time, final CaptureModifiersUtil.ICaptureModifiers modifiers)
    {
        if(state == 1) {
            // Quick releases leave the click to the armed check; slow ones report it at once.
            if(time-pressTime < CLICK_TOLERANCE) {
                clickCount++;
                state = 2;
            }
            else {
                clickCount++;
                onClick(point, clickCount, modifiers);
                state = 0;
                clickCount = 0;
            }
        }
        if(state==3) {
            onReleased(point, time-pressTime);
            clickCount = 0;
            state = 0;
        }
    }

    public abstract void onClick  (Point point, int clickCount, final CaptureModifiersUtil.ICaptureModifiers modifiers);
    public abstract void onGrab   (Point point, int clickCount, final CaptureModifiersUtil.ICaptureModifiers modifiers);
    public abstract void onDrag   (Point point, long time);
    public abstract void onReleased(Point point, long time);
}
