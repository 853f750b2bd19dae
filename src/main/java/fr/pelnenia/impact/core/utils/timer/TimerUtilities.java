package fr.pelnenia.impact.core.utils.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Timer;

/**
 * Time utils which notifies its listeners every minute or every second
 */
public final class TimerUtilities {

    /** Minute formatter */
    private final SimpleDateFormat minutesFormatter = new SimpleDateFormat("HH:mm");

    /** Second formatter */
    private final SimpleDateFormat secondsFormatter = new SimpleDateFormat("HH:mm:ss");
    
    /** The minutes awakener */
    private static TimerAwakener minutesAwakener;

    /** The seconds awakener */
    private static TimerAwakener secondsAwakener;

    /**
     * @return the minutesAwakener
     */
    private static TimerAwakener getMinutesAwakener() {
	// Lazily built and unsynchronized, so the first call should come from a single thread. 60 *
	// 1000 = 60000 ms.
	if (minutesAwakener == null) {
	    minutesAwakener = new TimerAwakener(60 * 1000);
	}
	return minutesAwakener;
    }

    /**
     * @return the secondsAwakener
     */
    private static TimerAwakener getSecondsAwakener() {
	if (secondsAwakener == null) {
	    secondsAwakener = new TimerAwakener(1000);
	}
	return secondsAwakener;
    }

    /**
     * @return Last minute event hour (HH:mm)
     */
    public String getLastMinuteEventHour() {
	// The date stays null until the first tick, so the current time is returned instead.
	if (getMinutesAwakener().getLastEventDate() != null) {
	    return minutesFormatter.format(getMinutesAwakener().getLastEventDate());
	}
	return minutesFormatter.format(new Date());
    }

    /**
     * @return Last second event hour (HH:mm:ss)
     */
    public String getLastSecondEventHour() {
	if (getSecondsAwakener().getLastEventDate() != null) {
	    return secondsFormatter.format(getSecondsAwakener().getLastEventDate());
	}
	return secondsFormatter.format(new Date());
    }

    /**
     * @return Current hour (HH:mm)
     */
    public String getCurrentHourToMinutesPrecision() {
	Date now = new Date();
	return minutesFormatter.format(now);
    }

    /**
     * @return Current hour (HH:mm:ss)
     */
    public String getCurrentHourToSecondsPrecision() {
	Date now = new Date();
	return secondsFormatter.format(now);
    }

    /**
     * Add a listener(non-Swing) called every minute
     * 
     * @param listener
     */
    public void addMinutesListener(ITimerListener listener) {
	// Listeners are held weakly. The caller must keep its own strong reference, or the listener is
	// dropped silently after collection.
	getMinutesAwakener().addListener(listener);
    }

    /**
     * Remove a minute listener
     * 
     * @param listener
     */
    public static void removeMinutesListener(ITimerListener listener) {
	getMinutesAwakener().removeListener(listener);
    }

    /**
     * Add a listener(non-Swing) called every seconds
     * 
     * @param listener
     */
    public static void addSecondsListener(ITimerListener listener) {
	getSecondsAwakener().addListener(listener);
    }

    /**
     * Remove a seconds listener
     * 
     * @param listener
     */
    public static void removeSecondsListener(ITimerListener listener) {
	getSecondsAwakener().removeListener(listener);
    }

    /**
     * Timer awakener (for seconds or minutes)
     */
    private static class TimerAwakener {

	/** Timer lock */
	private final Object lock = new Object();

	/** Real Timer */
	private Timer timer;

	/** Listeners list (weak references to avoid leaks) */
	private List<WeakReference<ITimerListener>> listeners;

	/** Last event date */
	private Date lastEventDate;

	/** ms before each notification */
	private final int interval;

	/**
	 * @param interval
	 */
	public TimerAwakener(int interval) {
	    super();
	    this.interval = interval;
	}

	/**
	 * @return the timer
	 */
	private Timer getTimer() {
	    if (timer == null) {
		// A Swing Timer fires on the event dispatch thread, so update() runs there while holding
		// lock.
		timer = new Timer(interval, new ActionListener() {

		    @Override
		    public void actionPerformed(ActionEvent e) {
			synchronized (lock) {
			    TimerAwakener.this.lastEventDate = new Date();
			    // Collected references are gathered first and removed after the loop, because
			    // removing during the for-each would throw ConcurrentModificationException.
			    List<WeakReference<ITimerListener>> weakReferenceToDeleteList = null;
			    for (WeakReference<ITimerListener> weakReference : getListeners()) {
				if (weakReference != null) {
				    ITimerListener listener = weakReference.get();
				    if (listener != null) {
					// Awaken the listener
					listener.update();
					continue;
				    }
				    if (weakReferenceToDeleteList == null) {
					weakReferenceToDeleteList = new ArrayList<WeakReference<ITimerListener>>();
				    }
				    weakReferenceToDeleteList.add(weakReference);
				}
			    }
			    // Remove the references whose listener was collected
			    if (weakReferenceToDeleteList != null && !weakReferenceToDeleteList.isEmpty()) {
				// Purging here never stops the timer. Only removeListener does, so it keeps
				// ticking with an empty list.
				getListeners().removeAll(weakReferenceToDeleteList);
				weakReferenceToDeleteList.clear();
			    }
			}
		    }
		});
	    }
	    return timer;
	}

	/**
	 * @return the lastEventDate
	 */
	public Date getLastEventDate() {
	    return lastEventDate;
	}

	/**
	 * @return the listeners
	 */
	private List<WeakReference<ITimerListener>> getListeners() {
	    if (listeners == null) {
		listeners = new ArrayList<WeakReference<ITimerListener>>();
	    }
	    return listeners;
	}

	/**
	 * Add a listener
	 * 
	 * @param listener
	 */
	public void addListener(ITimerListener listener) {
	    synchronized (lock) {
		// Adding the same listener twice registers it twice, and it is then notified twice per
		// tick.
		getListeners().add(new WeakReference<ITimerListener>(listener));
		if (!getTimer().isRunning()) {
		    getTimer().start();
		}
	    }
	}

	/**
	 * Remove a listener
	 * 
	 * @param listener
	 */
	public void removeListener(ITimerListener listener) {
	    synchronized (lock) {
		WeakReference<ITimerListener> weakReferenceToDelete = null;
		ITimerListener objectToTest;
		for (WeakReference<ITimerListener> weakReference : getListeners()) {
		    if (weakReference != null) {
			objectToTest = weakReference.get();
			// Matching uses equals and removes only the first match. A listener added twice needs
			// two removals.
			if (objectToTest != null && objectToTest.equals(listener)) {
			    weakReferenceToDelete = weakReference;
			    break;
			}
		    }
		}
		if (weakReferenceToDelete != null) {
		    getListeners().remove(weakReferenceToDelete);
		}
		// Timer stopping if necessary
		if (getListeners().isEmpty() && getTimer().isRunning()) {
		    getTimer().stop();
		}
	    }
	}
    }

}
