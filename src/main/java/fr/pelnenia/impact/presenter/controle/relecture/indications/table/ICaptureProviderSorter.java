package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import java.util.List;

/**
 * Tri des lignes de la table des indications sur une colonne.
 */
public interface ICaptureProviderSorter {

    /**
     * Sens du tri.
     */
    enum SortedType {
        Down,
        UP;

        /**
         * @return le sens suivant au clic sur l'entête : Down puis UP puis Down...
         */
        public static SortedType nextSortedType(SortedType type) {
            // Any value other than Down, null included, gives Down, so a first click sorts Down.
            return type == Down ? UP : Down;
        }
    }

    /**
     * @return la colonne triée, null sans tri
     */
    Integer getIdSorted();

    void setIdSorted(Integer idSorted);

    SortedType getTypeSorted();

    void setTypeSorted(SortedType typeSorted);

    boolean isSorted();

    /**
     * @return vrai si les valeurs de ce type peuvent être triées
     */
    boolean isSortable(Class<?> type);

    /**
     * Trie la liste en place selon la colonne et le sens courants.
     */
    void orderedList(List<ICaptureIndicationSelectable> list);

    /**
     * Applique un nouveau tri aux lignes du modèle.
     */
    void notifyNewSorted();
}
