package fr.pelnenia.impact.core.swing.button;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * Group of buttons of which one at most is selected, each button standing for a key (an enum
 * value, an index...). The key of the selected button is the bean property "selectedItem" and its
 * position the property "selectedIndex", so that the group can be bound to a model node.
 */
public class ImpactButtonGroup {

	/**
	 * Told of the index of each button that the user selects.
	 */
	public interface ImpactBGLogger {
		void log(int index);
	}

	public static final String PN_SELECTED_ITEM = "selectedItem";
	public static final String PN_SELECTED_INDEX = "selectedIndex";

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/** Keys and their buttons, in the order of the group */
	private final Map<Object, AbstractButton> buttons = new LinkedHashMap<Object, AbstractButton>();
	private final Map<AbstractButton, ItemListener> listeners = new LinkedHashMap<AbstractButton, ItemListener>();
	/** The component that manages this group (for the logs); the group itself by default */
	private final Object owner;

	private Object selectedItem;
	private ImpactBGLogger logger;
	private boolean enabled = true;
	/** true while the group itself changes the selection, so that no user action is logged */
	private boolean updating;

	public ImpactButtonGroup() {
		// When no owner is given, the group is its own owner.
		this.owner = this;
	}

	public ImpactButtonGroup(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public void setLogger(ImpactBGLogger logger) {
		this.logger = logger;
	}

	//-------------------------------------------------------------------------
	//  Buttons
	//-------------------------------------------------------------------------

	public void addButtonForKey(Object key, AbstractButton button) {
		insertButtonForKey(buttons.size(), key, button);
	}

	/**
	 * Adds the button at the given position of the group.
	 */
	public void insertButtonForKey(int index, Object key, AbstractButton button) {
		// Removing first makes adding an existing key move it and drop its old listener, so no
		// button is listened to twice.
		removeButtonForKey(key);
		// A LinkedHashMap has no positional insert, so the map is rebuilt in order. For example,
		// A, B, C with index 1 gives A, X, B, C.
		List<Map.Entry<Object, AbstractButton>> entries = new ArrayList<Map.Entry<Object, AbstractButton>>(buttons.entrySet());
		buttons.clear();
		int i = 0;
		for (Map.Entry<Object, AbstractButton> entry : entries) {
			if (i++ == index) {
				buttons.put(key, button);
			}
			buttons.put(entry.getKey(), entry.getValue());
		}
		// An index that is negative or not below the number of remaining buttons appends the
		// button at the end.
		if (!buttons.containsKey(key)) {
			buttons.put(key, button);
		}
		// A button added selected to a group that already has a selection is unselected by
		// ButtonGroup.add. The test below then finds it unselected.
		buttonGroup.add(button);
		ItemListener listener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					buttonSelected(button);
				}
			}
		};
		listeners.put(button, listener);
		// The listener is added after add(), so that unselection is not heard as a user choice.
		button.addItemListener(listener);
		// a button added selected is no choice of the user: it is not logged
		if (button.isSelected()) {
			changeSelection(key);
		}
	}

	public void removeButtonForKey(Object key) {
		// The index is computed before the removal, because afterwards the selected key is no
		// longer found and gives -1.
		int oldIndex = indexOfKey(selectedItem);
		AbstractButton button = buttons.remove(key);
		if (button == null) {
			return;
		}
		buttonGroup.remove(button);
		button.removeItemListener(listeners.remove(button));
		// Only removing the selected button clears the selection and fires both properties.
		if (equalKeys(key, selectedItem)) {
			Object oldItem = selectedItem;
			selectedItem = null;
			changeSupport.firePropertyChange(PN_SELECTED_ITEM, oldItem, null);
			changeSupport.firePropertyChange(PN_SELECTED_INDEX, oldIndex, -1);
		}
	}

	/**
	 * Removes every button.
	 */
	public void clear() {
		// The keys are copied first, because removeButtonForKey changes the map while it is
		// walked.
		for (Object key : new ArrayList<Object>(buttons.keySet())) {
			removeButtonForKey(key);
		}
	}

	public AbstractButton getButtonForKey(Object key) {
		return buttons.get(key);
	}

	/**
	 * @return the model of the key's button, null for an unknown key
	 */
	public ButtonModel getButtonModelForKey(Object key) {
		AbstractButton button = buttons.get(key);
		return button == null ? null : button.getModel();
	}

	public AbstractButton getButtonAtIndex(int index) {
		// An index out of the group throws IndexOutOfBoundsException.
		return getListButton().get(index);
	}

	public int getSize() {
		return buttons.size();
	}

	/**
	 * @return the buttons in the order of the group
	 */
	public List<AbstractButton> getListButton() {
		return new ArrayList<AbstractButton>(buttons.values());
	}

	/**
	 * @return the visible buttons in the order of the group
	 */
	public List<AbstractButton> getVisibleButtonList() {
		List<AbstractButton> result = new ArrayList<AbstractButton>();
		for (AbstractButton button : buttons.values()) {
			if (button.isVisible()) {
				result.add(button);
			}
		}
		return result;
	}

	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		for (AbstractButton button : buttons.values()) {
			button.setEnabled(enabled);
		}
	}

	/**
	 * @return true when one of the buttons at least is visible
	 */
	public boolean isVisible() {
		for (AbstractButton button : buttons.values()) {
			if (button.isVisible()) {
				return true;
			}
		}
		return false;
	}

	//-------------------------------------------------------------------------
	//  Selection
	//-------------------------------------------------------------------------

	public Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Selects the button of the key; an unknown or null key leaves no button selected.
	 */
	public void setSelectedItem(Object selectedItem) {
		AbstractButton button = buttons.get(selectedItem);
		updating = true;
		// The flag is reset in finally, so an exception cannot leave user selections unlogged.
		try {
			if (button != null) {
				button.setSelected(true);
			} else {
				// clearSelection fires no SELECTED event, so only the changeSelection call below
				// updates the property.
				buttonGroup.clearSelection();
			}
		} finally {
			updating = false;
		}
		// If the item listener has already made this change, the property events are not sent
		// again, because the old value equals the new one.
		changeSelection(button != null ? selectedItem : null);
	}

	/**
	 * @return the position of the selected button, -1 when none is selected
	 */
	public Integer getSelectedIndex() {
		return indexOfKey(selectedItem);
	}

	/**
	 * Selects the button at the position; null or a position out of the group selects none.
	 */
	public void setSelectedIndex(Integer selectedIndex) {
		Object key = null;
		if (selectedIndex != null && selectedIndex >= 0 && selectedIndex < buttons.size()) {
			// The keys are copied to a list to reach them by position.
			key = new ArrayList<Object>(buttons.keySet()).get(selectedIndex);
		}
		setSelectedItem(key);
	}

	private int indexOfKey(Object key) {
		// A null key always gives -1, even when a button is registered under null.
		if (key == null) {
			return -1;
		}
		int i = 0;
		for (Object k : buttons.keySet()) {
			if (equalKeys(k, key)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	private void buttonSelected(AbstractButton button) {
		for (Map.Entry<Object, AbstractButton> entry : buttons.entrySet()) {
			// The button is found by identity, not by equals.
			if (entry.getValue() == button) {
				// Only selections made by the user are logged, with the button's position.
				if (!updating && logger != null) {
					logger.log(indexOfKey(entry.getKey()));
				}
				changeSelection(entry.getKey());
				return;
			}
		}
	}

	private void changeSelection(Object newItem) {
		Object oldItem = selectedItem;
		// The old index is read before selectedItem changes.
		int oldIndex = indexOfKey(oldItem);
		selectedItem = newItem;
		changeSupport.firePropertyChange(PN_SELECTED_ITEM, oldItem, newItem);
		changeSupport.firePropertyChange(PN_SELECTED_INDEX, oldIndex, indexOfKey(newItem));
	}

	private static boolean equalKeys(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	//-------------------------------------------------------------------------
	//  Property change
	//-------------------------------------------------------------------------

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}
}
