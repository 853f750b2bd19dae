package fr.pelnenia.impact.presenter.tools.popup.browse;

public abstract class ABrowsePopupPr<C> {
}
