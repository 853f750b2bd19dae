package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;

public interface IExcelExporterDecoratorAny {

    void decor(ExcelExporterDecoratorContext context);

    void decor(ExcelExporterDecoratorContext context) throws Exception;
}
