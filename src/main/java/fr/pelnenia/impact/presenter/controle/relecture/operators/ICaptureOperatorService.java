package fr.pelnenia.impact.presenter.controle.relecture.operators;

import java.util.List;

public interface ICaptureOperatorService {

    void collectAllOperators(List<ICaptureOperator> operators);

    <C> void attachOperator(Class<? extends C> key, C operator);

    <C> void detachOperator(Class<? extends C> key);

    <C> C getOperator(Class<? extends C> key);

    void releaseService();
}
