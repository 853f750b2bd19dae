package fr.pelnenia.impact.presenter.controle.relecture.operators;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilitaire sur les opérateurs
 *
 */
public final class CaptureOperatorUtil {
    /**
     * Constructeur
     */
    private CaptureOperatorUtil() {
    }

    /**
     * Lance les opérateurs d&#39;une indication
     * @param captureIndication indication sur laquelle appliquer les opérateurs
     */
    public static void launchAllOperators(final ICaptureIndication captureIndication) {
        final List<ICaptureOperator> operators = new ArrayList<ICaptureOperator>();
        // Operators are copied into a list first, so running one can attach or detach operators
        // without changing the collection being iterated.
        captureIndication.getOperatorService().collectAllOperators(operators);
        for (final ICaptureOperator operator : operators) {
            operator.runOperator();
        }

    }
}
