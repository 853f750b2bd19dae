/*
 * Holds operators keyed by class; the generic signatures give each operator back typed as its
 * key's type, with no cast.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators;

import java.util.List;

/**
 * Opérateurs attachés à une indication.
 */
public interface ICaptureOperatorService {

    /**
     * Appends to the list the caller passes.
     */
    void collectAllOperators(List<ICaptureOperator> operators);

    <C> void attachOperator(Class<? extends C> key, C operator);

    <C> void detachOperator(Class<? extends C> key);

    <C> C getOperator(Class<? extends C> key);

    void releaseService();
}
