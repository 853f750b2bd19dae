package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

public interface ICaptureSizingDepthMeasure {

    ICaptureSizingMeasure getCaptureSizingMeasure();

    CaptureSizingUtil.SizingDepthExtension getExtension();
}
