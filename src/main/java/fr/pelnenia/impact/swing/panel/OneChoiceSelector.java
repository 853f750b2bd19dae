/*
 * Shows a row of toggle buttons, each tied to a key of type T, whose selection is kept by an
 * ImpactButtonGroup. The component keeps its own key-to-button map next to the group. Every add,
 * insert and remove updates the map, the group and the child list, then calls updateVisibility,
 * which gives each visible button a start, middle, end or complete shape so the row reads as one
 * segmented control. Listeners, selection, index and enabling are forwarded to the group. The
 * height, insets and isForm flag set at construction apply to every button created afterwards, and
 * isForm picks the factory-made toggle button over a plain SelectItemButton.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.swing.button.ShapeToggleButton;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

public class OneChoiceSelector<T> extends JComponent {

	public static final int DEFAULT_HEIGHT = 47;
	/**
	 * A HashMap does not keep insertion order, so getVisibleKeys and the index walk in
	 * insertButtonForKey follow hash order, not the on-screen order the group holds.
	 */
	private final Map<T, SelectItemButton> buttons;
	private final ImpactButtonGroup group;
	private LayoutManager layout;
	/**
	 * Passed to setHauteur of every button this component creates.
	 */
	private final int hauteur;
	/**
	 * Applied as each new button's margin; null keeps the button's own margin.
	 */
	private Insets insets;
	private boolean isForm;
	public OneChoiceSelector() {
		this(DEFAULT_HEIGHT, false);
	}
	public OneChoiceSelector(boolean isForm) {
		// This overload always uses the flow layout.
		this(DEFAULT_HEIGHT, false, null, isForm);
	}
	public OneChoiceSelector(boolean isForm, boolean grid) {
		this(DEFAULT_HEIGHT, grid, null, isForm);
	}
	public OneChoiceSelector(int hauteur, boolean grid) {
		this(hauteur, grid, null);
	}
	public OneChoiceSelector(int hauteur, boolean grid, Insets insets) {
		this(hauteur, grid, insets, false);
	}
	public OneChoiceSelector(final int hauteur, boolean grid, Insets insets, boolean isForm) {
		super();
		this.hauteur = hauteur;
		this.insets = insets;
		this.isForm = isForm;
		if (grid) {
			// With a non-zero row count GridLayout ignores the column count, so all buttons share
			// one row with equal widths; the gap is 0 for forms and 1 otherwise.
			this.layout = new GridLayout(1, 3, isForm?0:1, 0);
		} else {
			this.layout = new FlowLayout(FlowLayout.LEFT, isForm?0:1, 0);
		}
		this.setLayout(layout);
		this.group = UiFactory.createImpactButtonGroup(this);
		this.buttons = new HashMap<T, SelectItemButton>();
	}

	@Override
	public final void addPropertyChangeListener(final PropertyChangeListener listener) {
		// Listeners are registered on the group, so they receive the group's events and not those
		// this component fires through its own property support.
		group.addPropertyChangeListener(listener);
	}

	@Override
	public final void removePropertyChangeListener(final PropertyChangeListener listener) {
		group.removePropertyChangeListener(listener);
	}

	@Override
	public final void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		group.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public final void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		group.removePropertyChangeListener(propertyName, listener);
	}

	public int getHauteur() {
		return hauteur;
	}

	/**
	 * Le updateVisibility met à jour le type de boutons selon le nombre de boutons visibles et leur position. Le premier bouton visible sera ainsi en début,
	 * les boutons suivants jusqu'à l'avant dernier seront en intermédiaire et le dernier bouton visible sera défini en fin.
	 * si un seul bouton est sur la liste des boutons visible, il prendra la forme complete.
	 */
	private void updateVisibility() {
		// Only visible buttons are shaped, so hidden ones never decide which button is first or
		// last. For example, three visible buttons become DEBUT, INTERMEDIARE and FIN, two become
		// DEBUT and FIN, and one becomes COMPLET. Each element is cast to ShapeToggleButton.
		List<?> buttonList=group.getVisibleButtonList();
		for (int i = 0; i < buttonList.size(); i++) {
			if (buttonList.size()==1) {
				((ShapeToggleButton)buttonList.get(i)).setType(ShapeToggleButton.EnumTypeButton.COMPLET);
			} else {
				if (i==0) {
					((ShapeToggleButton)buttonList.get(i)).setType(ShapeToggleButton.EnumTypeButton.DEBUT);
				} else if (i <buttonList.size()-1) {
					((ShapeToggleButton)buttonList.get(i)).setType(ShapeToggleButton.EnumTypeButton.INTERMEDIARE);
				} else {
					((ShapeToggleButton)buttonList.get(i)).setType(ShapeToggleButton.EnumTypeButton.FIN);
				}
			}
		}
		revalidate();
	}
	/**
	 * On passe à la méthode du setVisibleKeys la liste des clefs des boutons que l'on souhaite rendre visible.
	 * 
	 * @param keys la liste des clefs (T) que l'on souhaite rendre visible.
	 */
	public void setVisibleKeys(Collection<T> keys) {
		Set<Entry<T, SelectItemButton>> entrySet = buttons.entrySet();
		for (Entry<T, SelectItemButton> entry : entrySet) {
			T key = entry.getKey();
			// Keys missing from the collection are hidden, and keys in the collection that have no
			// button are ignored.
			boolean visible = keys.contains(key);
			entry.getValue().setVisible(visible);
		}
		updateVisibility();
	}

	public Collection<T> getVisibleKeys() {
		// The order follows the HashMap, not the display.
		List<T> result = new ArrayList<T>();
		Set<Entry<T, SelectItemButton>> entrySet = buttons.entrySet();
		for (Entry<T, SelectItemButton> entry : entrySet) {
			T key = entry.getKey();
			boolean visible = entry.getValue().isVisible();
			if (visible) {
				result.add(key);
			}
		}
		return result;
	}

	public void addButtonForKey(final T key, final Icon icon) {
		addButtonForKey(key, "", icon, null);
	}

	public void addButtonForKey(final T key, final Icon icon, final Icon selectedIcon) {
		addButtonForKey(key, "", icon, selectedIcon);
	}
	
	public void addButtonForKey(final T key, final String textKey) {
		addButtonForKey(key, textKey, null, null);
	}

	public void addButtonForKey(final T key, final String textKey, final Icon icon, final Icon selectedIcon) {
		// The raw text key is wrapped as a constant localized string.
		addButtonForKey(key, new LocalizedStringConstant(textKey), icon, selectedIcon);
	}

	public void addButtonForKey(final T key, final ILocalizedString text) {
		addButtonForKey(key, text, null);
	}
	
	public void addButtonForKey(final T key, final ILocalizedString text, final Icon icon) {
		addButtonForKey(key, text, icon, null);
	}
	
	public void addButtonForKey(final T key, final ILocalizedString text, final Icon icon, final Icon selectedIcon) {
		SelectItemButton valueButton;

		if (isForm) {
			valueButton = createValueButton(text);
		} else {
			valueButton = new SelectItemButton(text);
		}

		if (insets!=null) {
			valueButton.setMargin(insets);
		}

		if (icon != null) {
			valueButton.setIcon(icon);
		}

		if (selectedIcon != null) {
			valueButton.setSelectedIcon(selectedIcon);
		}
		valueButton.setHauteur(this.hauteur);
		buttons.put(key, valueButton);
		// The button joins the group, then is appended as the last child, then every visible shape
		// is recomputed.
		group.addButtonForKey(key, valueButton);
		this.add(valueButton);
		updateVisibility();
	}

	public void insertButtonForKey(int index, final T key, final String textKey) {
		insertButtonForKey(index, key, new LocalizedStringConstant(textKey));
	}

	public void insertButtonForKey(int index, final T key, final ILocalizedString textKey) {
		SelectItemButton booleanValueButton;

		if (isForm) {
			booleanValueButton = createValueButton(textKey);
		} else {
			booleanValueButton = new SelectItemButton(textKey);
		}

		if (insets!=null) {
			booleanValueButton.setMargin(insets);
		}
		booleanValueButton.setHauteur(this.hauteur);
		// Steps through index map entries, so an index larger than the map size throws
		// NoSuchElementException before anything is added.
		Iterator<Entry<T, SelectItemButton>> current = buttons.entrySet().iterator();
		for (int i = 0; i < index; i++) {
			current.next();
		}
		
		booleanValueButton.setHauteur(this.hauteur);
		buttons.put(key, booleanValueButton);
		group.insertButtonForKey(index, key, booleanValueButton);
		// re-add every button of the group in its new order
		for (int i : MathUtil.count(group.getSize())) {
			this.add(group.getButtonAtIndex(i));
		}
		updateVisibility();
	}
	
	private SelectItemButton createValueButton(final ILocalizedString text) {
		SelectItemButton valueButton;
		valueButton = createDefaultValueButton(text);
		valueButton.setHauteur(getHauteur());
		return valueButton;
	}

	private static <T> SelectItemButton createDefaultValueButton(final ILocalizedString text) {
		return UiButtonFactory.createImpactBoolSelectorToggleButton(text);
	}

	public String getTextForKey(final T key) {
		// An unknown key gives a null button and a NullPointerException.
		return buttons.get(key).getText();
	}
	
	public void removeButtonForKey(final T[] keys) {
		// A null or empty array removes nothing but still reshapes the visible buttons.
		if ((keys != null) && (keys.length > 0)) {
			for (T key : keys) {
				SelectItemButton button = buttons.get(key);
				buttons.remove(key);
				this.remove(button);
				group.removeButtonForKey(key);
			}
		}
		updateVisibility();
	}
	
	public void removeButtonForKey(final T key) {
		SelectItemButton button = buttons.get(key);
		buttons.remove(key);
		this.remove(button);
		group.removeButtonForKey(key);
		updateVisibility();
	}

	public void setSelectedItem(final T value) {
		group.setSelectedItem(value);
	}
	
	@SuppressWarnings("unchecked")
	public T getSelectedItem() {
		// Unchecked, because the group holds keys untyped.
		return (T) group.getSelectedItem();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the group is enabled or disabled; super.setEnabled is not called, so this
		// component's own enabled flag does not change.
		group.setEnabled(enabled);
	}
	
	public void setSelectedIndex(final Integer value) {
		group.setSelectedIndex(value);
	}
	
	public Integer getSelectedIndex() {
		return group.getSelectedIndex();
	}
	
	public Integer getNumberOfItems() {
		return group.getSize();
	}

	public ImpactButtonGroup getGroup() {
		return this.group;
	}
	
	public Map<T, SelectItemButton> getButtons() {
		// Returns the live map, so changes made through it bypass both the group and the child
		// list.
		return this.buttons;
	}
}
