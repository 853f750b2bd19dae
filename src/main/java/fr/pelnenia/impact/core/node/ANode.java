/*
 * Holds a typed value behind a lazily created property manager: the default manager stores the
 * value and invalidates the node when it changes, while subclasses such as compute nodes supply
 * their own manager. Around that value it keeps a modified flag raised by "modified" events from a
 * Pojo or ObservableListImpact value, child nodes cached by key and built through NodeFactory,
 * lazy cloneable support for save, discard and undo, and a lazy validator. Factory methods bind
 * the value to a property of another object through SynchroNode, in read-write or read-only mode.
 * Invalidation is passed on only while the activity is active, and close also closes registered
 * internal nodes and the validator.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.IDeepCloneable;
import fr.pelnenia.impact.core.ObservableListImpact;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.model.EnumPropertyNode;
import fr.pelnenia.impact.core.node.util.SynchroNode;
import fr.pelnenia.impact.core.node.validator.ValidatorNodeFactory;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.Converter;

/**
 * ANode is the abstract implementation of an extended NodeBindings. It keeps detailed information
 * about type and modified state. It also provides different accessors to discover all nodes that
 * belongs to its dependencies
 * 
 * 
 * @param <T>
 *            type de la NodeBinding, ce qui permet de s'assurer de la compatibilité des types
 *            lorsqu'on créée des synchro
 */
public abstract class ANode<T> extends NodeBinding<T> implements IActivityUpdate,
		ICloneableNode<T>, INode<T>, PropertyChangeListener {

	/**
	 * Created on first use by getCloneableSupport.
	 */
	private INodeCloneableSupport<T> cloneableSupport;
	/**
	 * Children keyed by string id, by Class object or by an arbitrary key; every child accessor
	 * shares this one map, so one key maps to exactly one child.
	 */
	private Map<Object, APropertyNode<?>> childMap;
	private boolean modified = false;
	private IPropertyManager<T> propertyManager;
	private IValidatorNode<T> validatorNode;
	/**
	 * True while this node is registered for the "modified" events of its current value; it keeps
	 * repeated reads from registering the listener more than once.
	 */
	private boolean listeningModifiedProperty;
	private final IActivity activity;
	/**
	 * Nodes registered through addToInternal, closed together with this node.
	 */
	private final Set<IRONode<?>> internalNodes = new HashSet<>();

	public ANode(Class<? extends T> type) {
		this(type, TrueActivity.get());
	}

	public ANode(Class<? extends T> type, IActivity activity) {
		super(type);
		this.activity = activity;
	}

	public ANode(Class<? extends T> type, T nodeValue) {
		this(type, nodeValue, TrueActivity.get());
	}

	/**
	 * The activity is assigned before the initial value is stored; storing goes through
	 * getPropertyManager, which calls createPropertyManager from the constructor, so an override
	 * runs before the subclass's own field initialisers.
	 */
	public ANode(Class<? extends T> type, T nodeValue, IActivity activity) {
		super(type);
		this.activity = activity;
		getPropertyManager().setPropertyValue(nodeValue);
	}

	public IActivity getActivity() {
		return activity;
	}

	/**
	 * Values implementing IDeepCloneable are deep-cloned; Number, Boolean and Enum values are
	 * returned as the same instance; any other type, for example a String, and a null value give
	 * null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T cloneValue() {
		T value = getValue();
		T result = null;
		if (value != null) {
			if (value instanceof IDeepCloneable<?>) {
				result = ((IDeepCloneable<T>) value).deepClone();
			} else if (value instanceof Number || value instanceof Boolean || value instanceof Enum<?>) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * Short form with no converter, constraints installed and the converter treated as
	 * bidirectional.
	 */
	@Override
	public final <R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property) {
		return createSynchro(secondParty, property, null, true, true);
	}

	/**
	 * The validator goes to the overload that passes it on to constraint installation, with no
	 * converter and constraints installed.
	 */
	@Override
	public <R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			IValidatorNode<T> newValidator) {
		return createSynchro(secondParty, property, null, newValidator, true);
	}

	@Override
	public final <R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			Converter<T, RV> converter) {
		return createSynchro(secondParty, property, converter, true, true);
	}

	/**
	 * Binds this node's "value" property to the named property of secondParty in both directions,
	 * then installs constraints on secondParty when asked.
	 */
	@Override
	public <R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			Converter<T, RV> converter, boolean installConstraints, boolean isConverterBidirectionnal) {
		SynchroNode<INode<T>, R, T, RV> synchroNode = new SynchroNode<>(this, "value",
				secondParty, property, SynchroStrategy.READ_WRITE, converter);
		if (installConstraints) {
			installTextFieldConstraints(secondParty, SynchroStrategy.READ_WRITE, property, isConverterBidirectionnal);
		}
		return synchroNode;
	}

	/**
	 * Same READ_WRITE binding, but constraint installation receives the validator instead of the
	 * bidirectional flag.
	 */
	@Override
	public final <R, RV> ASynchro<INode<T>, R, T, RV> createSynchro(R secondParty, String property,
			Converter<T, RV> converter, IValidatorNode<T> validator, boolean installConstraints) {
		SynchroNode<INode<T>, R, T, RV> synchroNode = new SynchroNode<>(this, "value",
				secondParty, property, SynchroStrategy.READ_WRITE, converter);
		if (installConstraints) {
			installTextFieldConstraints(secondParty, SynchroStrategy.READ_WRITE, property, validator);
		}
		return synchroNode;
	}

	/**
	 * this method creates an unidirectionnal synchro.
	 * 
	 * @param secondParty
	 * @param property
	 * @return the created synchro
	 */
	@Override
	public final <R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property) {
		return createUniSynchro(secondParty, property, null, true, true);
	}

	/**
	 * this method creates an unidirectionnal synchro. The provided validator is passed to the
	 * constraints installation.
	 * 
	 * @param secondParty
	 * @param property
	 * @return the created synchro
	 */
	@Override
	public <R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			IValidatorNode<T> newValidator) {
		return createUniSynchro(secondParty, property, null, newValidator, true);
	}

	@Override
	public final <R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			Converter<T, RV> converter) {
		return createUniSynchro(secondParty, property, converter, true, true);
	}

	/**
	 * Same as the read-write form but with READ_ONLY strategy, so the binding is typed over
	 * IRONode.
	 */
	@Override
	public final <R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			Converter<T, RV> converter, boolean installContraints, boolean isConverterBidirectionnal) {
		SynchroNode<IRONode<T>, R, T, RV> synchroNode = new SynchroNode<>(this, "value",
				secondParty, property, SynchroStrategy.READ_ONLY, converter);
		if (installContraints) {
			installTextFieldConstraints(secondParty, SynchroStrategy.READ_ONLY, property, isConverterBidirectionnal);
		}
		return synchroNode;
	}

	/**
	 * this method creates an unidirectionnal synchro. The provided validator is passed to the
	 * constraints installation.
	 * 
	 * @param converter
	 * @param newValidator
	 */
	public final <R, RV> ASynchro<IRONode<T>, R, T, RV> createUniSynchro(R secondParty, String property,
			Converter<T, RV> converter, IValidatorNode<T> newValidator, boolean installContraints) {
		SynchroNode<IRONode<T>, R, T, RV> synchroTN = new SynchroNode<>(this, "value",
				secondParty, property, SynchroStrategy.READ_ONLY, converter);
		if (installContraints) {
			installTextFieldConstraints(secondParty, SynchroStrategy.READ_ONLY, property, newValidator);
		}
		return synchroTN;
	}

	/**
	 * Created lazily around this node, so save, discard, undo and change checks all share one
	 * instance.
	 */
	@Override
	public INodeCloneableSupport<T> getCloneableSupport() {
		if (cloneableSupport == null) {
			cloneableSupport = new BasicCloneableSupport<T>(this);
		}
		return cloneableSupport;
	}

	/**
	 * True when either the modified flag is set or the cloneable support reports a change since
	 * the last save.
	 */
	@Override
	public boolean hasNodeValueChangedSinceSave() {
		return isModified() || getCloneableSupport().hasNodeValueChangedSinceSave();
	}

	/**
	 * Built once on first request; overriding createDefaultValidatorNode changes which validator
	 * is built.
	 */
	@Override
	public IValidatorNode<T> getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = createDefaultValidatorNode();
		}
		return validatorNode;
	}

	public IValidatorNode<T> createDefaultValidatorNode() {
		return ValidatorNodeFactory.getSingleton().createValidatorNode(this);
	}

	/**
	 * Checks the current value, which may trigger a recomputation through getValue.
	 */
	@Override
	public boolean verify() {
		return getValidatorNode().verify(getValue());
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public void save() {
		if (getCloneableSupport() != null) {
			getCloneableSupport().save();
		}
	}

	@Override
	public void discard() {
		if (getCloneableSupport() != null) {
			getCloneableSupport().discard();
		}
	}

	/**
	 * Only "modified" events, which come from the listener registered on a Pojo or
	 * ObservableListImpact value, raise the flag; other property names are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("modified")) {
			setAsModified();
		}
	}

	/**
	 * On the Swing event thread the value is written at once; from any other thread the call
	 * reposts itself with invokeLater, so the write and the unsettable check both happen on the
	 * event thread, and the exception is thrown there, not to the caller.
	 */
	@Override
	public void setValue(final T value) {
		if (SwingUtilities.isEventDispatchThread()) {
			if (isSettable()) {
				getPropertyManager().setPropertyValue(value);
			} else {
				throw new UnsupportedOperationException(
						"This node has been configured as unsettable, you shouldn't and musn't alterate the value of this node");
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setValue(value);
				}
			});
		}
	}

	@Override
	public boolean isSettable() {
		return true;
	}

	@Override
	public void undo() {
		if (getCloneableSupport() != null) {
			getCloneableSupport().undo();
		}
	}

	private final void addChildNode(Object key, APropertyNode<?> childNode) {
		getChildMap().put(key, childNode);
	}

	/**
	 * Lazily created so that each subclass decides the manager through createPropertyManager.
	 */
	private IPropertyManager<T> getPropertyManager() {
		if (this.propertyManager == null) {
			this.propertyManager = createPropertyManager();
		}
		return propertyManager;
	}

	/**
	 * install the constraints of target property when a graphical component is installed with it,
	 * if needed.<br>
	 * Default implementation does nothing.
	 * 
	 * @param target
	 * @param strategy
	 * @param targetProperty
	 * @param isConverterBidirectionnal
	 *            when true, the converter is a bijection. When false, the converter is an injection
	 *            but not a bijection
	 */
	public void installTextFieldConstraints(Object target, SynchroStrategy strategy, String targetProperty,
			boolean isConverterBidirectionnal) {
		// nothing
	}

	/**
	 * Validator-based variant of the constraint hook; the default does nothing.
	 */
	public void installTextFieldConstraints(Object target, SynchroStrategy strategy, String targetProperty,
			IValidatorNode<T> newValidator) {
		// nothing
	}

	/**
	 * Reads through the property manager, so compute subclasses return computePropertyValue here
	 * while plain nodes return the stored value.
	 */
	@Override
	public T computeValue() {
		return getPropertyManager().getPropertyValue();
	}

	/**
	 * Default manager storing the value in its own field.
	 */
	public IPropertyManager<T> createPropertyManager() {
		return new IPropertyManager<T>() {
			private T propertyValue;

			@Override
			public T getPropertyValue() {
				// Each read tries to attach the "modified" listener to the returned value; the
				// flag check inside makes this a no-op once attached.
				addNewPojoModifiedListener(propertyValue);
				return propertyValue;
			}

			@Override
			public void setPropertyValue(T newValue) {
				T oldValue = propertyValue;
				// Only a value that differs by isEqual is stored and triggers invalidate, so
				// setting an equal value does not propagate.
				if (!isEqual(oldValue, newValue)) {
					propertyValue = newValue;
					invalidate();
				}
			}
		};
	}

	@Override
	public boolean isEquivalentToSavedValue(IValueComparator<T> comparator) {
		return getCloneableSupport().isEquivalentToSavedValue(comparator);
	}

	/**
	 * Overridable equality used by the default manager to decide whether a write counts as a
	 * change.
	 */
	public boolean isEqual(T first, T second) {
		return NodeUtil.isEqual(first, second);
	}

	/**
	 * Typed shortcuts below all share the child map, so an id already used by another kind of
	 * child returns that child and may fail the cast.
	 */
	public final ListPropertyNode<Boolean> getBooleanListNode(String id) {
		return getChildListNode(id, Boolean.class);
	}

	public final BooleanPropertyNode getBooleanNode(String id) {
		return (BooleanPropertyNode) getChildNode(id, Boolean.class);
	}

	/**
	 * Cached per id; the cast to ListPropertyNode throws ClassCastException if the id already
	 * holds a child of another node class.
	 */
	public final <R> ListPropertyNode<R> getChildListNode(String id, Class<R> classChild) {
		@SuppressWarnings("unchecked")
		ListPropertyNode<R> result = (ListPropertyNode<R>) this.getChildMap().get(id);
		if (result == null) {
			result = NodeFactory.getInstance().createListNode(this, id, classChild);
			addChildNode(id, result);
		}
		return result;
	}

	public final Map<Object, APropertyNode<?>> getChildMap() {
		if (childMap == null) {
			childMap = new HashMap<Object, APropertyNode<?>>();
		}
		return childMap;
	}

	/**
	 * The Class object itself is the map key; it is wrapped in an external node that serves as the
	 * key node of the created property node.
	 */
	@SuppressWarnings("unchecked")
	public final <R extends IDeepCloneable<? super R>, N extends APropertyNode<R>> N getChildNode(Class<R> classChild) {
		APropertyNode<R> result = (APropertyNode<R>) this.getChildMap().get(classChild);
		if (result == null) {
			ANode<Class<R>> classNode = NodeFactory.getInstance()
					.createExternalNode(classChild, false);
			result = NodeFactory.getInstance().createPropertyNode(this, classNode, classChild);
			// classNode.getValue() is classChild, so the child is stored under the same key it is
			// looked up with.
			addChildNode(classNode.getValue(), result);
		}
		return (N) result;
	}

	@SuppressWarnings("unchecked")
	public final <R, N extends APropertyNode<R>> N getChildNode(Object key, Class<R> classChild) {
		APropertyNode<R> result = (APropertyNode<R>) this.getChildMap().get(key);
		if (result == null) {
			result = NodeFactory.getInstance().createNodeFromKey(this, key, classChild);
			addChildNode(key, result);
		}
		return (N) result;
	}

	/**
	 * The id is wrapped in an external string node and the factory builds a node of the requested
	 * node class.
	 */
	@SuppressWarnings("unchecked")
	public final <N extends APropertyNode<B>, B> N getChildNode(String id, Class<N> typeNode,
			Class<B> classChild) {
		APropertyNode<B> result = (APropertyNode<B>) this.getChildMap().get(id);
		if (result == null) {
			ANode<String> stringNode = NodeFactory.getInstance().createExternalNode(id, false);
			result = NodeFactory.getInstance().createPropertyNode(this, stringNode, typeNode,
					classChild);
			addChildNode(id, result);
		}
		return (N) result;
	}

	public final ListPropertyNode<Double> getDoubleListNode(String id) {
		return getChildListNode(id, Double.class);
	}

	public final DoublePropertyNode getDoubleNode(String id) {
		return (DoublePropertyNode) getChildNode(id, Double.class);
	}

	public final ListPropertyNode<Integer> getIntegerListNode(String id) {
		return getChildListNode(id, Integer.class);
	}

	public final IntegerPropertyNode getIntegerNode(String id) {
		return (IntegerPropertyNode) getChildNode(id, Integer.class);
	}

	public final ListPropertyNode<String> getStringListNode(String id) {
		return getChildListNode(id, String.class);
	}

	public final StringPropertyNode getStringNode(String id) {
		return (StringPropertyNode) this.getChildNode(id, String.class);
	}

	/**
	 * Unlike the other accessors, the enum child is built directly as an EnumPropertyNode instead
	 * of through NodeFactory.
	 */
	@SuppressWarnings("unchecked")
	public final <E extends Enum<E>> EnumPropertyNode<E> getEnumNode(String id, Class<E> enumType) {
		APropertyNode<E> result = (APropertyNode<E>) this.getChildMap().get(id);
		if (result == null) {
			ANode<String> stringNode = NodeFactory.getInstance().createExternalNode(id, false);
			result = new EnumPropertyNode<E>(this, stringNode, enumType);
			addChildNode(id, result);
		}
		return (EnumPropertyNode<E>) result;
	}

	/**
	 * Default always reports that the inputs changed.
	 */
	public boolean hasVarsForComputingChanged() {
		return true;
	}

	public void setAsModified() {
		this.setModified(true);
	}

	/**
	 * Resets the flag on this node and recursively on every cached child; the saved state in the
	 * cloneable support is not touched here.
	 */
	@Override
	public void clearHistory() {
		this.setModified(false);
		for (ANode<?> childNode : getChildMap().values()) {
			childNode.clearHistory();
		}
	}

	/**
	 * Changes only the field; no event is fired.
	 */
	public void setModified(boolean modified) {
		if (this.modified != modified) {
			this.modified = modified;
		}
	}

	/**
	 * Uses the raw value, so detaching never triggers a recomputation, and it clears the flag only
	 * when the value is a Pojo or ObservableListImpact.
	 */
	private void removeOldPojoModifiedListener() {
		if (listeningModifiedProperty && getRawValue() != null) {
			T value = getRawValue();
			if (Pojo.class.isAssignableFrom(value.getClass())) {
				// we must remove the existing property change listener
				((Pojo) value).removePropertyChangeListener("modified", this);
				listeningModifiedProperty = false;
			} else if (ObservableListImpact.class.isAssignableFrom(value.getClass())) {
				((ObservableListImpact) value).removePropertyChangeListener("modified", this);
				listeningModifiedProperty = false;
			}
		}
	}

	/**
	 * Registers for "modified" events only when not already listening and the value is a Pojo or
	 * ObservableListImpact; other values leave the flag false.
	 */
	public void addNewPojoModifiedListener(T value) {
		if ((listeningModifiedProperty == false) && (value != null)) {
			if (Pojo.class.isAssignableFrom(value.getClass())) {

				// we must add a property change listener to the new object
				((Pojo) value).addPropertyChangeListener("modified", this);
				listeningModifiedProperty = true;
			} else if (ObservableListImpact.class.isAssignableFrom(value.getClass())) {
				@SuppressWarnings("unchecked")
				ObservableListImpact<T> observableList = (ObservableListImpact<T>) value;
				observableList.addPropertyChangeListener("modified", this);
				listeningModifiedProperty = true;
			}
		}
	}

	/**
	 * Detaching from the old value runs on "preInvalidation" even when the activity is inactive,
	 * so the next read of the new value attaches afresh; propagation happens only while the
	 * activity is active.
	 */
	@Override
	public void invalidate(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "preInvalidation") {
			removeOldPojoModifiedListener();
		}
		if (activity.isActive()) {
			super.invalidate(evt);
		}
	}

	/**
	 * Any activity change invalidates this node, whatever activity is passed.
	 */
	@Override
	public void update(IActivity activity) {
		invalidate();
	}

	@Override
	public Set<IActivityUpdate> getChildUpdate() {
		return Collections.emptySet();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass());
		sb.append(' ');
		sb.append("ANode<");
		sb.append(getType());
		sb.append("> ");
		sb.append(super.toString());
		return sb.toString();
	}

	/**
	 * Default has no root node.
	 */
	@Override
	public IRONode<?> getRootNode() {
		return null;
	}

	/**
	 * Returns its argument so a node can be created and registered in one expression.
	 */
	public <N extends IRONode<?>> N addToInternal(N node) {
		internalNodes.add(node);
		return node;
	}

	/**
	 * Internal nodes are closed and then forgotten; the validator is closed only if one was ever
	 * created.
	 */
	@Override
	public void close() {
		super.close();
		for (IRONode<?> node : internalNodes) {
			node.close();
		}
		internalNodes.clear();
		if (validatorNode != null) {
			validatorNode.close();
		}
	}

}
