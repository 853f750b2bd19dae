package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

public enum EExcelItemPositionOverlay {

    NONE,
    CENTER,
    OVERLAY_ONLY_HORIZONTAL;
}
