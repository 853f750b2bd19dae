package fr.pelnenia.impact.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper to execute task later
 */
public class SupportTodo {

	/**
	 * Synchronized list so tasks may be added from other threads.
	 */
	private final List<Runnable> listTask = Collections.synchronizedList(new ArrayList<Runnable>());

	public void addTask(Runnable task){
		this.listTask.add(task);
	}
	
	public boolean hasTasks(){
		return !this.listTask.isEmpty();
	}
	
	public void clearTasks(){
		this.listTask.clear();
	}
	
	/**
	 * Execute task of todolist
	 * @return true once the todolist is empty (tasks put into the todolist during execution are executed too)
	 */
	public boolean flush() {
		// Run tasks in order until the list is empty
		synchronized (listTask) {
			// Tasks added during a run are also executed before returning.
			while (listTask.size() != 0) {
				// Removing before running keeps a failing task from being retried on the next
				// flush.
				listTask.remove(0).run();
			}
		}
		return true;
	}
}
