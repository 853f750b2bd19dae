package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

public enum EExcelItemPositionPreference {

    NONE,
    RIGHT;
}
