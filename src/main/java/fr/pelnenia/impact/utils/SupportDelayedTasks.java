package fr.pelnenia.impact.utils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to filter task to call
 * call with a time between filtered call
 */
public class SupportDelayedTasks {

	/**
	 * Used as a stack: the newest task sits on top.
	 */
	private final Deque<Runnable> tasks;

	/**
	 * True while no timer run is pending; the first task after that arms the timer.
	 */
	private volatile boolean sleeping = true;

	private final Timer timer;

	private final int delay_ms;

	public SupportDelayedTasks(int delay_ms) {
		this.tasks = new LinkedList<>();
		this.timer = new Timer();
		this.delay_ms = delay_ms;
	}

	/**
	 * Add a task
	 * After timer, collect the most recently added task and execute it
	 * Other aren't executed
	 * After that, you can re-add another task
	 */
	public void addTask(final Runnable task) {
		if (sleeping) {
			sleeping = false;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (tasks) {
						// pop throws on an empty deque instead of returning null; here the deque
						// holds at least the task added along with arming the timer.
						final Runnable task = tasks.pop();
						if (task != null) {
							try {
								task.run();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
						// Everything older than the newest task is dropped unrun.
						tasks.clear();
					}
					sleeping = true;
				}
			}, delay_ms);
		}
		synchronized (tasks) {
			tasks.push(task);
		}
	}

	public static void main(String args[]) {
		SupportDelayedTasks sdt = new SupportDelayedTasks(2000);
		sdt.addTask(new Runnable() {
			@Override
			public void run() {
				System.out.println("Toto");
			}
		});
		Runnable run = new Runnable() {
			@Override
			public void run() {
				System.out.println("tata");
			}
		};
		sdt.addTask(run);
		sdt.addTask(run);
	}

}
