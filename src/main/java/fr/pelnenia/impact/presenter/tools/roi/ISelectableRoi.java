package fr.pelnenia.impact.presenter.tools.roi;

public interface ISelectableRoi {

    enum Mode {
        Normal,
        Selected;
    }
}
