/*
 * Changes and observes the indication selection. The current context comes from an IRONode of
 * ICaptureContextSelection. Two listener kinds are kept apart: a JavaFX InvalidationListener for
 * transient selection and a java.beans PropertyChangeListener for persistent selection. Selection
 * is changed by picking one indication, a list, or all or none.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.IRONode;
import java.beans.PropertyChangeListener;
import javafx.beans.InvalidationListener;
import java.util.List;

/**
 * Sélection des indications (simple ou multiple) et contexte de sélection courant.
 */
public interface ICaptureIndicationSelection {

    IRONode<ICaptureContextSelection> getContextSelectionNode();

    void addListenerTransientSelection(InvalidationListener invalidationListener);

    void removeListenerTransientSelection(InvalidationListener invalidationListener);

    void addListenerPersistantSelection(PropertyChangeListener propertyChangeListener);

    void removeListenerPersistantSelection(PropertyChangeListener propertyChangeListener);

    void selectOnlyIndication(ICaptureIndication indication);

    void selectMultiIndication(List<ICaptureIndication> listIndication);

    void selectAllIndication(boolean select);
}
