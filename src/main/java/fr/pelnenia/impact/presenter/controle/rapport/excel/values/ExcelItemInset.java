package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

public class ExcelItemInset {
}
