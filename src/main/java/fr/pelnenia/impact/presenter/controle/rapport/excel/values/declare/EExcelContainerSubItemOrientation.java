package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

/**
 * Sens dans lequel un conteneur place ses sous-items.
 */
public enum EExcelContainerSubItemOrientation {

    Horizontal,
    Vertical,
    /**
     * Third value, beside the two directions a container can place its sub-items in.
     */
    Undefined;
}
