/*
 * JavaFX change listener that forwards a change to changedRoutine only while its presenter is
 * active. Changes that arrive while the presenter is inactive are dropped, not queued.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.utils.IActivity;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public abstract class PresenterChangeListener<T> implements ChangeListener<T> {
    private final IActivity aPresenter;

  public PresenterChangeListener(IActivity presenter){aPresenter=presenter;}

  public abstract void changedRoutine(ObservableValue<? extends T> observableValue, T oldValue, T newValue);

  /**
   * Final, so subclasses cannot skip the activity check.
   */
  @Override public final void changed(ObservableValue<? extends T> observableValue, T oldValue, T newValue){
      if (aPresenter.isActive()) changedRoutine(observableValue,oldValue,newValue);
  }
}
