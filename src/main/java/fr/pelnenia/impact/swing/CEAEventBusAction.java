/*
 * Swing action that publishes to an event bus topic through EventBusAction and logs each command
 * with its topic, its value and the time. A static flag turns away new actions while one is
 * running or while TransitionEffectFactory reports a transition. Such calls are dropped, not
 * queued. When info is set, it replaces the value the base action would take from the event.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.effect.TransitionEffectFactory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.bushe.swing.event.EventBusAction;

/**
 * 
 * publish all actions to the bus, logging each command
 *
 */
public class CEAEventBusAction extends EventBusAction {

	/**
	 * Shared by every instance, so while one action is publishing, every other action's
	 * actionPerformed returns without doing anything.
	 */
	public static boolean isPerformingAction = false;
	public static final String NO_INFO  = "noinfo";
	public static final String NO_INFO_CLASS = "noinfoclass";
	/**
	 * Exact classes whose info value is written into the log; contains compares Class objects with
	 * equals, so other types are logged as placeholders.
	 */
	public static final List<Class<?>> primitiveClasses = new ArrayList<Class<?>>();
	static {
		primitiveClasses.add(Integer.class);
		primitiveClasses.add(Float.class);
		primitiveClasses.add(Double.class);
		primitiveClasses.add(Boolean.class);
		primitiveClasses.add(String.class);
	}

	public Object info;

	public CEAEventBusAction(String topicName) {
		this (topicName, null, null);
	}

	public CEAEventBusAction(String topicName, Object info) {
		// Delegates with a null name and icon to the three-argument constructor, which also sets
		// the topic, and then stores the value to publish.
		this (topicName, null, null);
		this.info = info;
	}

	@Override
	public Object getTopicValue(ActionEvent e) {
		if (info != null) {
			return info;
		} else {
			return super.getTopicValue(e);
		}
	}

	private boolean logInfoValue() {
		return info != null && primitiveClasses.contains(info.getClass());
	}

	private String buildLogInfo() {
		// For example, info = 5 gives "java.lang.Integer 5", while a null info or a list value
		// gives "noinfoclass noinfo".
		return logInfoValue() ? 
				info.getClass().getName() + " " + info.toString() : NO_INFO_CLASS + " " + NO_INFO;
	}

	@Override
	public void actionPerformed(ActionEvent arg0){
		// Calls that arrive during another action, including ones fired from a subscriber of this
		// publish, are dropped here.
		if (!isPerformingAction && !TransitionEffectFactory.isTransitionPerforming()) {
			isPerformingAction = true;
			Class<?> c; 
			// The logger is named after the info value's class when there is one, otherwise after
			// this action's runtime class.
			if (info == null) {
				c = getClass();
			} else {
				c = info.getClass();
			}
			Logger.getLogger(c.getName()).info("COMMAND " + getTopicName(arg0) + " " + buildLogInfo() + " TIME " + System.currentTimeMillis()  );


			// isPerformingAction is reset even if this throws.
			try {
				super.actionPerformed(arg0);
			} finally {
				isPerformingAction = false;
			}
		}
	}

	private CEAEventBusAction(String name, ImageIcon icon) {
		super(name, icon);
	}

	public CEAEventBusAction(String topicName, String name, ImageIcon icon) {
		this (name, icon);
		setTopicName(topicName);
	}
}
