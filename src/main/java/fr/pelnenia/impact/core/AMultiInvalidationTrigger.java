package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Déclencheur qui écoute plusieurs noeuds: dès que l'un d'eux est invalidé
 * ({@link NodeBinding#PN_INVALIDATION}), {@link #invalidated()} est appelé, pourvu que l'activité
 * soit active et qu'aucun veto ne soit posé ({@link #vetoOnInvalidation()}). Comme un noeud, il
 * réagit une fois par pré-invalidation ({@link NodeBinding#PN_PREINVALIDATION}), quel que soit le
 * nombre de chemins par lesquels l'invalidation qui la suit lui parvient.
 * <p>
 * Le déclencheur ne s'enregistre pas auprès de son activité: le propriétaire l'ajoute lui-même
 * comme {@link IActivityUpdate} et appelle {@link #update(IActivity)} pour le lancer.
 */
public abstract class AMultiInvalidationTrigger implements IActivityUpdate {

	private final IActivity activity;

	/**
	 * A set, so adding the same dependency twice attaches its listeners once.
	 */
	private final Set<INodeBinding<?>> dependencies = new LinkedHashSet<>();

	/**
	 * Set by a pre-invalidation and cleared once invalidated() has run. A plain invalidation
	 * arriving while it is false is ignored, so several paths from one pre-invalidation give a
	 * single call.
	 */
	private boolean stale = false;

	private final PropertyChangeListener invalidationListener = evt -> {
		if (NodeBinding.PN_PREINVALIDATION.equals(evt.getPropertyName())) {
			stale = true;
		} else if (stale) {
			// If invalidate() is blocked by a veto, an inactive activity or a held change, stale
			// stays true, so a later invalidation of the same round can still fire.
			invalidate();
		}
	};

	private boolean invalidating = false;

	public AMultiInvalidationTrigger() {
		this(TrueActivity.get());
	}

	public AMultiInvalidationTrigger(IActivity activity) {
		this.activity = activity;
	}

	/**
	 * Réaction à l'invalidation d'une des dépendances.
	 */
	public abstract void invalidated();

	/**
	 * @return {@code true} pour ignorer les invalidations (par défaut {@code false}).
	 */
	public boolean vetoOnInvalidation() {
		return false;
	}

	/**
	 * @return {@code true} pendant l'exécution de {@link #invalidated()}.
	 */
	public boolean isInvalidating() {
		return invalidating;
	}

	public IActivity getActivity() {
		return activity;
	}

	/**
	 * Appelle {@link #invalidated()} si l'activité est active, qu'aucun veto n'est posé, qu'une
	 * invalidation n'est pas déjà en cours (une dépendance invalidée par {@link #invalidated()} ne
	 * la relance pas) et qu'aucun changement d'une dépendance n'est retenu par une transaction: les
	 * noeuds écrits dans une même transaction sont lus ensemble, quand le dernier changement est notifié.
	 */
	public void invalidate() {
		// Held changes block the call; the trigger runs once the last change of the transaction is
		// notified.
		if (!invalidating && activity.isActive() && !vetoOnInvalidation() && dependencies.stream().noneMatch(d -> d instanceof APropertyNode && ((APropertyNode<?>) d).isChangeHeld())) {
			invalidating = true;
			try {
				invalidated();
			} finally {
				invalidating = false;
				// In finally, so both flags are reset even if invalidated() throws.
				stale = false;
			}
		}
	}

	@Override
	public void update(IActivity activity) {
		// with no activity given (a start by its owner), only the trigger's own one counts
		if (activity == null || activity.isActive()) {
			invalidate();
		}
	}

	@Override
	public Set<IActivityUpdate> getChildUpdate() {
		return Collections.emptySet();
	}

	public boolean addDependency(INodeBinding<?> dependency) {
		if (dependency != null && dependencies.add(dependency)) {
			// Both events are needed. Without the pre-invalidation, stale stays false and
			// invalidations are ignored.
			dependency.addPropertyChangeListener(NodeBinding.PN_PREINVALIDATION, invalidationListener);
			dependency.addPropertyChangeListener(NodeBinding.PN_INVALIDATION, invalidationListener);
			return true;
		}
		return false;
	}

	public boolean removeDependency(INodeBinding<?> dependency) {
		// A null or unknown dependency returns false, with nothing detached.
		if (dependencies.remove(dependency)) {
			dependency.removePropertyChangeListener(NodeBinding.PN_PREINVALIDATION, invalidationListener);
			dependency.removePropertyChangeListener(NodeBinding.PN_INVALIDATION, invalidationListener);
			return true;
		}
		return false;
	}

	public void addDependencies(INodeBinding<?>... dependencies) {
		addDependencies(Arrays.asList(dependencies));
	}

	public void addDependencies(Collection<? extends INodeBinding<?>> dependencies) {
		for (INodeBinding<?> dependency : dependencies) {
			addDependency(dependency);
		}
	}

	public void removeDependencies(INodeBinding<?>... dependencies) {
		removeDependencies(Arrays.asList(dependencies));
	}

	public void removeDependencies(Collection<? extends INodeBinding<?>> dependencies) {
		for (INodeBinding<?> dependency : dependencies) {
			removeDependency(dependency);
		}
	}

	public void removeAllDependencies() {
		// Listeners are detached before clear, so no dependency keeps calling this trigger.
		for (INodeBinding<?> dependency : dependencies) {
			dependency.removePropertyChangeListener(NodeBinding.PN_PREINVALIDATION, invalidationListener);
			dependency.removePropertyChangeListener(NodeBinding.PN_INVALIDATION, invalidationListener);
		}
		dependencies.clear();
	}

	/**
	 * @return les dépendances du déclencheur.
	 */
	public Collection<INodeBinding<?>> getDependencies() {
		// Read-only view; it shows later additions and removals.
		return Collections.unmodifiableSet(dependencies);
	}
}
