/*
 * Keeps the table's sort state, a column index and a direction, and applies it by sorting the row
 * list in place on the values returned by that column's characteristic accessor. Setters only
 * store the state. Nothing is re-sorted until orderedList or notifyNewSorted runs, and the latter
 * also tells the displayed table model its data changed.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import java.util.Comparator;
import java.util.List;

/**
 * Trie les lignes du modèle sur les valeurs de la caractéristique de la colonne triée.
 */
public class CaptureProviderSorter implements ICaptureProviderSorter {

    private final ICaptureIndicationModel indicationModel;
    /**
     * Both stay null until set, and sorting is active only when neither is null.
     */
    private Integer idSorted;
    private SortedType typeSorted;

    public CaptureProviderSorter(ICaptureIndicationModel indicationModel, Integer idSorted, SortedType typeSorted) {
        this.indicationModel = indicationModel;
        this.idSorted = idSorted;
        this.typeSorted = typeSorted;
    }

    @Override
    public Integer getIdSorted() {
        return idSorted;
    }

    @Override
    public void setIdSorted(Integer idSorted) {
        this.idSorted = idSorted;
    }

    @Override
    public SortedType getTypeSorted() {
        return typeSorted;
    }

    @Override
    public void setTypeSorted(SortedType typeSorted) {
        this.typeSorted = typeSorted;
    }

    @Override
    public boolean isSorted() {
        return idSorted != null && typeSorted != null;
    }

    @Override
    public boolean isSortable(Class<?> type) {
        // Gives false for null and true for any Number subclass or any Comparable type, String
        // included.
        return type != null && (Number.class.isAssignableFrom(type) || String.class.equals(type)
                || Comparable.class.isAssignableFrom(type));
    }

    @Override
    public void orderedList(List<ICaptureIndicationSelectable> list) {
        // With no sort set or a column outside the displayed model, the list is left untouched.
        // For example, idSorted 5 on a 5-column table returns at once.
        if (!isSorted() || idSorted < 0 || idSorted >= indicationModel.getTableModelToDisplay().getColumnCount()) {
            return;
        }
        final ICaptureCharacteristic characteristic = indicationModel.getTableModelToDisplay().getCaptureCharacteristic(idSorted);
        if (characteristic == null) {
            return;
        }
        final ICaptureCharacteristicAccessor accessor = characteristic.getCharacteristicAccessor();
        Comparator<ICaptureIndicationSelectable> comparator = new Comparator<ICaptureIndicationSelectable>() {
            @Override
            public int compare(ICaptureIndicationSelectable o1, ICaptureIndicationSelectable o2) {
                // getData runs on each comparison, so values are fetched again for every pair
                // during the sort.
                return compareValues(accessor.getData(o1.getCaptureIndication()).value,
                        accessor.getData(o2.getCaptureIndication()).value);
            }
        };
        // reversed() also flips the missing-value rule, so in Down order null and NaN values come
        // first.
        if (typeSorted == SortedType.Down) {
            comparator = comparator.reversed();
        }
        // List.sort is stable, so rows with equal values keep their previous relative order.
        list.sort(comparator);
    }

    /**
     * Les valeurs absentes ou NaN passent après les autres ; les nombres se comparent par valeur,
     * le reste par texte.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object v1, Object v2) {
        // A value is missing when it is null or a Double NaN. Example: null against 3.0 gives
        // Boolean.compare(true, false) = 1, so null sorts after; two missing values compare equal.
        final boolean missing1 = v1 == null || (v1 instanceof Double && ((Double) v1).isNaN());
        final boolean missing2 = v2 == null || (v2 instanceof Double && ((Double) v2).isNaN());
        if (missing1 || missing2) {
            return Boolean.compare(missing1, missing2);
        }
        if (v1 instanceof Number && v2 instanceof Number) {
            // Mixed numeric types compare as doubles, e.g. Integer 2 against Double 1.5 gives 1;
            // long values beyond 2^53 can lose precision.
            return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
        }
        // compareTo is used only when both values share a class, which keeps unlike types from
        // being cast. Otherwise the text forms compare ignoring case, e.g. "b" against "A" is
        // positive.
        if (v1 instanceof Comparable && v1.getClass().equals(v2.getClass())) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareToIgnoreCase(v2.toString());
    }

    @Override
    public void notifyNewSorted() {
        // Sorts the accessor's own list in place, so rows are reordered before the data-changed
        // event reaches the table.
        orderedList(indicationModel.getIndicationAccessor().getCaptureIndications());
        indicationModel.getTableModelToDisplay().fireTableCaptureDataChanged();
    }
}
