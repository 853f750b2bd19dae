package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

public enum EExcelContainerSubItemOrientation {

    Horizontal,
    Vertical,
    Undefined;
}
