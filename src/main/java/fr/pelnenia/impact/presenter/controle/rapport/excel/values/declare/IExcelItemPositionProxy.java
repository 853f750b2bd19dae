package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemPosition;

public interface IExcelItemPositionProxy {

    ExcelItemPosition computePosition(IExcelItem itemAdjusted, ExcelItemPosition position);
}
