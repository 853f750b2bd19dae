package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;

/**
 * Décoration d'une cellule (image, bordure...) appliquée une fois le classeur écrit.
 */
public interface IExcelExporterDecoratorAny {

    /**
     * Declared to throw any Exception, so callers must catch or pass it on.
     */
    void decor(ExcelExporterDecoratorContext context) throws Exception;
}
