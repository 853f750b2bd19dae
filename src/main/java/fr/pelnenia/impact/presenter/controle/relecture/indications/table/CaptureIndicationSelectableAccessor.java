/*
 * Builds and serves the rows of the indication table. The static builders turn indications,
 * filtered and expanded through a group, into Selectable rows that each carry a checkbox state,
 * and the instance answers count, index, lookup and selection queries on that row list. The list
 * is kept by reference and returned as is, so a caller that sorts the returned list in place
 * reorders the rows that every other method sees.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Lignes de la table construites depuis la liste des indications et leurs groupes.
 */
public class CaptureIndicationSelectableAccessor implements ICaptureIndicationSelectableAccessor {

    /**
     * The list is empty but mutable, so the count is zero, lookup by indication returns -1, and
     * lookup by position throws.
     */
    public static ICaptureIndicationSelectableAccessor buildAccessorEmpty() {
        return new CaptureIndicationSelectableAccessor(new ArrayList<>());
    }

    /**
     * Une ligne par indication sans parent, dans l'ordre de la liste ; avec displayChilds, les
     * enfants d'une indication suivent sa ligne.
     */
    public static ICaptureIndicationSelectableAccessor buildAccessor(List<ICaptureIndication> indications,
            CaptureIndicationManager manager, ICaptureIndicationGroup group, boolean displayChilds) {
        final List<ICaptureIndicationSelectable> lines = new ArrayList<>();
        for (ICaptureIndication indication : indications) {
            // With a group, an indication that has a parent is skipped here even when
            // displayChilds is false. A child whose parent is not in the list gets no row at all,
            // and without a group every indication gets a row.
            if (group != null && group.hasParent(indication)) {
                continue;
            }
            lines.add(new Selectable(indication));
            // Children go right after their parent, in getChilds order, and getChilds is called
            // only for top-level rows. Example: [A, B, C] with B a child of A gives A, B, C when
            // displayChilds is true, and A, C when it is false.
            if (displayChilds && group != null && group.hasChild(indication)) {
                for (ICaptureIndication child : group.getChilds(indication)) {
                    lines.add(new Selectable(child));
                }
            }
        }
        return new CaptureIndicationSelectableAccessor(lines);
    }

    /**
     * Une indication et sa case à cocher, décochée au départ.
     */
    private static class Selectable implements ICaptureIndicationSelectable {

        private final ICaptureIndication indication;
        /**
         * Starts false; each Selectable is a distinct object, so an indication listed twice gets
         * two independent checkboxes.
         */
        private boolean selected;

        Selectable(ICaptureIndication indication) {
            this.indication = indication;
        }

        @Override
        public ICaptureIndication getCaptureIndication() {
            return indication;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private final List<ICaptureIndicationSelectable> lines;

    public CaptureIndicationSelectableAccessor(List<ICaptureIndicationSelectable> lines) {
        this.lines = lines;
    }

    @Override
    public List<ICaptureIndicationSelectable> getCaptureIndications() {
        return lines;
    }

    @Override
    public int getCountIndications() {
        return lines.size();
    }

    @Override
    public ICaptureIndicationSelectable getCaptureIndications(int index) {
        return lines.get(index);
    }

    @Override
    public int getCaptureRowIndex(ICaptureIndicationSelectable indication) {
        // Selectable does not override equals, so this matches only the exact row instance and
        // returns -1 for any other.
        return lines.indexOf(indication);
    }

    @Override
    public int getCaptureRowIndex(ICaptureIndication indication) {
        for (int i = 0; i < lines.size(); i++) {
            // Compares by identity and returns the first match, so a duplicated indication always
            // maps to its first row; -1 when absent.
            if (lines.get(i).getCaptureIndication() == indication) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isSelected(int index) {
        // Like the other index-based methods, this throws IndexOutOfBoundsException outside 0 to
        // count-1.
        return lines.get(index).isSelected();
    }

    @Override
    public void setSelected(int index, boolean selected) {
        lines.get(index).setSelected(selected);
    }

    @Override
    public void selectAll(boolean selected) {
        for (ICaptureIndicationSelectable line : lines) {
            line.setSelected(selected);
        }
    }
}
