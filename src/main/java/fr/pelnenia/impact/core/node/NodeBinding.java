package fr.pelnenia.impact.core.node;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Classe de base pour les objets offrant un système de propriétés.
 */
public abstract class NodeBinding<T> implements INodeBinding<T>, ObservableValue<T> {

    /**
     * Valeurs par défaut pour certains types conus
     */
    private static Map<Class<?>, Object> defaultValues = new HashMap<>();

    static {
        // Defaults returned by getDefault and getDefaultValue; any type not listed maps to null.
        defaultValues.put(Short.class, new Short((short) 0));
        defaultValues.put(Integer.class, new Integer(0));
        defaultValues.put(Long.class, new Long(0));
        defaultValues.put(Float.class, new Float(0));
        defaultValues.put(Double.class, new Double(0));
        defaultValues.put(String.class, "");
        defaultValues.put(Boolean.class, new Boolean(false));
    }

    /**
     * Retourne la valeur par défaut pour un type donné, null si le type n'est pas connu.
     */
    @SuppressWarnings("unchecked")
    public static <E> E getDefault(Class<E> clazz) {
        return (E) defaultValues.get(clazz);
    }

    public static final String PN_PREINVALIDATION = "preInvalidation";
    public static final String PN_INVALIDATION = "invalidation";
    public static final String PN_VALUE = "value";

    /**
     * Exécute un runnable en répondant une notification de début de transaction à tous les transactionals passés en paramètre, puis une notification de fin de transaction après l'exécution du runnable.
     */
    public static void runTransaction(Runnable runnable, ITransactional... transactionals) {
        runTransaction(runnable, Arrays.asList(transactionals));
    }

    /**
     * Exécute un runnable en répondant une notification de début de transaction à tous les transactionals passés en paramètre, puis une notification de fin de transaction après l'exécution du runnable.
     */
    public static void runTransaction(Runnable runnable, Collection<ITransactional> transactionals) {
        // Every transactional is opened before the runnable and closed after it, even if the
        // runnable throws.
        transactionals.forEach(t -> t.openTransaction());
        try {
            runnable.run();
        } finally {
            transactionals.forEach(t -> t.closeTransaction());
        }
    }

    /**
     * Type de la valeur stockée
     */
    private final Class<? extends T> type;

    /**
     * Dépendances du RONode, si l'une d'entre elles déclenche une invalidation alors le RONode est invalidé.
     */
    private final Set<INodeBinding<?>> dependencies = new HashSet<>();

    /**
     * Listener attaché aux dépendances du RONode
     */
    private final PropertyChangeListener invalidationListener = this::invalidate;

    /**
     * Registre des PropertyChangeListener
     */
    private final Map<String, Set<PropertyChangeListener>> propertyChangeListenerMap = new HashMap<>();

    /**
     * Registre des InvalidationListener
     */
    private final Map<InvalidationListener, PropertyChangeListener> invalidationListenerMap = new HashMap<>();

    /**
     * Registre des ChangeListener
     */
    private final Map<ChangeListener<?>, PropertyChangeListener> changeListenerMap = new HashMap<>();

    /**
     * Valeur du noeud avant son invalidation
     */
    public T oldValue = null;

    /**
     * Valeur du noeud
     */
    private T value = null;

    /**
     * Validité du noeud
     */
    private boolean valid = false;

    /**
     * Fermeture du noeud
     */
    private boolean closed = false;

    /**
     * Constructeur de RONode contenant des données d'un type donné
     * @param type Type de donnée stockée par ce noeud
     */
    public NodeBinding(Class<? extends T> type) {
        this.type = type;
    }

    /**
     * @return Le type stocké
     */
    @Override
    public Class<? extends T> getType() {
        return type;
    }

    /**
     * Envoi une notification {@link #PN_PREINVALIDATION} d'invalidation tout en indiquant que la valeur est obsolète.
     */
    public void preInvalidate() {
        invalidate(new PropertyChangeEvent(this, PN_PREINVALIDATION, null, null));
    }

    /**
     * Envoi une notification {@link #PN_INVALIDATION} d'invalidation tout en indiquant que la valeur est valide.
     */
    public void validate() {
        invalidate(new PropertyChangeEvent(this, PN_INVALIDATION, null, null));
    }

    /**
     * Envoi deux notifications aux listeners :
     *
     * Une invalidation légère {@link #PN_PREINVALIDATION} suivie d'une invalidation {@link #PN_INVALIDATION},
     * quittant dans une configuration de valeur calculée et valide.
     *
     * Doit être appelé après qu'une valeur est modifiée pour déclencher les réactions.
     */
    @Override
    public final void invalidate() {
        // The order matters: the pre-invalidation first marks this node and its dependents stale,
        // then the invalidation lets those with value listeners recompute.
        preInvalidate();
        validate();
    }

    /**
     * Envoi une notification d'invalidation.
     *
     * Doit être appelé après qu'une valeur est modifiée pour déclencher les réactions dans les nodes avals.
     *
     * @param event Type de notification ({@link #PN_PREINVALIDATION} ou {@link #PN_INVALIDATION})
     */
    public void invalidate(PropertyChangeEvent event) {
        // Si c'est une invalidation de niveau 1 (préinvalidation) on indique que la valeur doit être recalculée.
        if (event.getPropertyName().equals(PN_PREINVALIDATION)) {
            // Only marks the value stale; recomputation is deferred to the next getValue or
            // invalidation.
            setValidInternal(false);
        }
        // Si c'est une invalidation de niveau 2 (invalidation) alors la valeur doit être recalculée.
        // Mettre à jour la valeur si besoin
        else if (event.getPropertyName().equals(PN_INVALIDATION) && hasValueListener()) {
            // Nodes without a value listener stay stale until read, so unobserved nodes are
            // computed lazily.
            updateValue();
        }

        // Répercuter l'évent aux listeners non-structurels
        firePropertyChange(event);
    }

    /**
     * Indique si le node possède au moins un listener de valeur.
     */
    public boolean hasValueListener() {
        // True only if at least one listener is registered under PN_VALUE, which includes
        // ChangeListeners added through addListener.
        return !propertyChangeListenerMap.getOrDefault(PN_VALUE, Collections.emptySet()).isEmpty();
    }

    /**
     * Retourne la valeur de la variable, et recalcule si besoin
     */
    @Override
    public T getValue() {
        updateValue();
        return value;
    }

    /**
     * Si la valeur est obsolète, la calculer.
     */
    private void updateValue() {
        // Recomputes at most once per invalidation; a valid value is returned unchanged.
        if (!isValidInternal()) {
            // Recalculer la valeur
            T oldValue = getOldValue();
            value = computeValue();
            setValidInternal(true);

            // Notifier un changement de valeur
            if (hasValueListener() && !NodeUtil.isEqual(oldValue, value)) {
                // The old value is updated before firing, so a listener that reads getOldValue
                // sees the new value.
                this.oldValue = value;
                firePropertyChange(new PropertyChangeEvent(this, PN_VALUE, oldValue, value));
            }
            else {
                this.oldValue = value;
            }
        }
    }

    public T getOldValue(){
        return oldValue;
    }

    /**
     * @return {@code true} si la valeur est valide.
     */
    public boolean isValidInternal() {
        return valid;
    }

    /**
     * Indique si la valeur est valide.
     * @param valid {@code true} si la valeur est valide.
     */
    public void setValidInternal(boolean valid) {
        this.valid = valid;
    }

    /**
     * Envoi une notification d'invalidation aux listeners non-structurels
     */
    public void firePropertyChange(PropertyChangeEvent event) {
        for (PropertyChangeListener listener : propertyChangeListenerMap.getOrDefault(event.getPropertyName(), Collections.emptySet())) {
            listener.propertyChange(event);
        }
    }

    /**
     * Ajoute un listener sur un type d'invalidation donné.
     */
    @Override
    public void addPropertyChangeListener(String t, PropertyChangeListener listener) {
        // The sets are copy-on-write, so a listener may add or remove listeners while an event is
        // being dispatched.
        propertyChangeListenerMap.compute(t, (k, v) -> {
            final Set<PropertyChangeListener> ret = v != null ? v : new CopyOnWriteArraySet<>();
            ret.add(listener);
            return ret;
        });
    }

    /**
     * Retire un listener sur un type d'invalidation donné.
     */
    @Override
    public void removePropertyChangeListener(String t, PropertyChangeListener listener) {
        propertyChangeListenerMap.compute(t, (k, v) -> {
            // Removing from an unknown property name leaves an empty set registered under that
            // name.
            final Set<PropertyChangeListener> ret = v != null ? v : new CopyOnWriteArraySet<>();
            ret.remove(listener);
            return ret;
        });
    }

    /**
     * Ajoute un listener de changement instance. Le listener final est ajouté comme propertyChangeListener
     * sur le node via {@link #addPropertyChangeListener(String, PropertyChangeListener)}
     */
    @Override
    public void addListener(InvalidationListener listener) {
        // The wrapper is cached per listener so that removeListener can find and remove the same
        // instance.
        addPropertyChangeListener(PN_INVALIDATION, invalidationListenerMap.computeIfAbsent(listener, l -> e -> l.invalidated(this)));
    }

    /**
     * Retire un listener de changement instance. Le listener final est retiré via
     * {@link #removePropertyChangeListener(String, PropertyChangeListener)}
     */
    @Override
    public void removeListener(InvalidationListener listener) {
        // If the listener was never added, the lookup yields null, which is then passed to
        // removal.
        removePropertyChangeListener(PN_INVALIDATION, invalidationListenerMap.remove(listener));
    }

    /**
     * Ajoute un listener de changement instance. Le listener final est ajouté comme propertyChangeListener
     * sur le node via {@link #addPropertyChangeListener(String, PropertyChangeListener)}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addListener(ChangeListener<? super T> listener) {
        addPropertyChangeListener(PN_VALUE, changeListenerMap.computeIfAbsent(listener, l -> e -> listener.changed(this, (T) e.getOldValue(), (T) e.getNewValue())));
    }

    /**
     * Retire un listener de changement instance. Le listener final est retiré via
     * {@link #removePropertyChangeListener(String, PropertyChangeListener)}
     */
    @Override
    public void removeListener(ChangeListener<? super T> listener) {
        removePropertyChangeListener(PN_VALUE, changeListenerMap.remove(listener));
    }

    /**
     * Ajoute une dépendance. Si cette dépendance provoque une invalidation du node alors
     * ce noeud subira une invalidation dans le même type que celle provoquée par la dépendance.
     */
    public boolean addDependency(INodeBinding<?> dependency) {
        // Duplicate dependencies are ignored, so the listener is registered only once per
        // dependency.
        if (dependencies.add(dependency)) {
            // Both invalidation levels are relayed, so this node receives the same level of
            // invalidation that its dependency sent.
            dependency.addPropertyChangeListener(PN_PREINVALIDATION, invalidationListener);
            dependency.addPropertyChangeListener(PN_INVALIDATION, invalidationListener);
            return true;
        }
        return false;
    }

    /**
     * Retire une dépendance.
     */
    public boolean removeDependency(INodeBinding<?> dependency) {
        if (dependencies.remove(dependency)) {
            dependency.removePropertyChangeListener(PN_PREINVALIDATION, invalidationListener);
            dependency.removePropertyChangeListener(PN_INVALIDATION, invalidationListener);
            return true;
        }
        return false;
    }

    /**
     * Retire toutes les dépendances.
     */
    public void removeAllDependencies() {
        for (INodeBinding<?> dependency : dependencies) {
            dependency.removePropertyChangeListener(PN_PREINVALIDATION, invalidationListener);
            dependency.removePropertyChangeListener(PN_INVALIDATION, invalidationListener);
        }
        dependencies.clear();
    }

    /**
     * Ajoute une liste de dépendances.
     */
    public void addDependencies(INodeBinding<?>... dependencies) {
        addDependencies(Arrays.asList(dependencies));
    }

    /**
     * Ajoute une liste de dépendances.
     */
    public void addDependencies(Collection<? extends INodeBinding<?>> dependencies) {
        dependencies.forEach(this::addDependency);
    }

    /**
     * Retire une liste de dépendances.
     */
    public void removeDependencies(INodeBinding<?>... dependencies) {
        removeDependencies(Arrays.asList(dependencies));
    }

    /**
     * Retire une liste de dépendances.
     */
    public void removeDependencies(Collection<? extends INodeBinding<?>> dependencies) {
        dependencies.forEach(this::removeDependency);
    }

    /**
     * @return la liste des dépendances
     */
    public Collection<INodeBinding<?>> getDependencies() {
        return Collections.unmodifiableSet(dependencies);
    }

    /**
     * Retourne la valeur stockée dans la propriété sans qu'un update ne soit déclenché si besoin.
     */
    public T getRawValue(){
        return value;
    }

    /**
     * @return la valeur par défaut des propriétés de même type
     */
    public final T getDefaultValue() {
        // Returns null for types without a default.
        return (T) defaultValues.get(getType());
    }

    /**
     * Calcule la valeur du node. Doit être redéfinit par les classes filles.
     */
    public abstract T computeValue();

    /**
     * Test si le noeud est fermé
     */
    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * Ferme le node
     */
    @Override
    public void close() {
        // Idempotent; a second call does nothing.
        if (!closed) {
            removeAllDependencies();
            // The sets are cleared before the map, so code still holding a reference to a set sees
            // it empty.
            propertyChangeListenerMap.values().forEach(Set::clear);
            propertyChangeListenerMap.clear();
            invalidationListenerMap.clear();
            changeListenerMap.clear();
            closed = true;
        }
    }
}
