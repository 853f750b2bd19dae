package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.m2m.resources.ILocalizedString;

/**
 * Element of a selection combo box: the item it stands for (salvo, gate, view type...) and the
 * text shown for it.
 *
 * @param <T> type of the item
 */
public abstract class ACellItem<T> implements ILocalizedString {

    private final T item;

    public ACellItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    /**
     * @return the text shown in the combo box
     */
    public abstract String getValue();

    /**
     * Equal when of the same class and for equal items.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means two different subclasses wrapping an equal item are not
        // equal. This keeps equals symmetric across subclasses.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Object other = ((ACellItem<?>) o).item;
        return item == null ? other == null : item.equals(other);
    }

    @Override
    public int hashCode() {
        // This matches equals, where two null items count as equal, so every null item hashes to
        // 0.
        return item == null ? 0 : item.hashCode();
    }

    @Override
    public String toString() {
        // Swing combo boxes render an item through toString by default, so this gives the shown
        // text.
        return getValue();
    }
}
