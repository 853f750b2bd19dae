package fr.pelnenia.impact.core.node;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.common.util.units.StaticUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.lazy.ILazyTaskFactory;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.model.ByteBufferNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Singleton to instanciate new property node
 */
public class NodeFactory {

	/**
	 * Lazily created in getInstance; the field is not volatile.
	 */
	private static NodeFactory INSTANCE;

	private final Map<Class<?>, Class<? extends APropertyNode<?>>> map = new HashMap<>();

	private final Map<Class<?>, INumberValidator<?>> defaultValidatorMap = new HashMap<>();

	private final IRONode<Boolean> trueConstNode;
	private final IRONode<Boolean> falseConstNode;
	private final IRONode<Double> zeroConstNode;
	private final IRONode<Double> zeroOneConstNode;
	private final IRONode<Double> zeroZeroOneConstNode;
	private final IRONode<Double> oneConstNode;
	private final IRONode<Double> twoConstNode;
	
	private final IMultiValidatorNode trueConstMultiValidatorNode;


	private NodeFactory() {
		map.put(Double.class, DoublePropertyNode.class);
		map.put(Integer.class, IntegerPropertyNode.class);
		map.put(String.class, StringPropertyNode.class);
		map.put(Boolean.class, BooleanPropertyNode.class);
		map.put(ByteBuffer.class, ByteBufferNode.class);

		defaultValidatorMap.put(Integer.class, BasicIntegerValidator.defaultValidator);
		defaultValidatorMap.put(Double.class, BasicDoubleValidator.defaultValidator);

		// The constants are non-settable nodes, so listener and dependency calls on them are
		// ignored.
		trueConstNode = createExternalNode(Boolean.class, true, false);
		falseConstNode = createExternalNode(Boolean.class, false, false);

		zeroConstNode = createExternalNode(Double.class, 0.0, false);
		oneConstNode = createExternalNode(Double.class, 1.0, false);
		twoConstNode = createExternalNode(Double.class, 2.0, false);
		zeroOneConstNode = createExternalNode(Double.class, 0.1, false);
		zeroZeroOneConstNode = createExternalNode(Double.class, 0.01, false);
		
		trueConstMultiValidatorNode = createMultiValidatorConstNode(true);
	}

    /**
     * Noeud d'unité par défaut
     */
    public static final IUnitNode DEFAULT_UNIT_NODE = new StaticUnitNode(new IUnit(){
        // The identity unit: raw and displayed values are the same, and the unit name is empty.
        public static final String unitName = "";

        @Override
        public double getRaw(double value){
            return value;
        }

        @Override
        public double getDisplayed(double value){
            return value;
        }

        @Override
        public String getName() {
            return unitName;
        }
    });

	/**
	 * Creates an external ANode of type specified by parameter
	 *
	 * @param clazz specified type
	 * @return the external node
	 */
	public <T> ANode<T> createExternalNode(Class<T> clazz) {
		// A null value, which is why the class must be passed explicitly.
		return createExternalNode(clazz, null, true);
	}

	/**
	 * Creates an external ANode from specified value and returns it
	 *
	 * @param value specified value
	 * @return the external node
	 */
	public <T> ANode<T> createExternalNode(T value) {
		return createExternalNode(value, true);
	}

	/**
	 * Creates an external ANode from specified value and returns it
	 *
	 * @param value specified value
	 * @param settable true if the node is settable
	 * @return the external node
	 */
	@SuppressWarnings("unchecked")
	public <T> ANode<T> createExternalNode(T value, boolean settable) {
		// The value must not be null, because its runtime class gives the node type.
		return createExternalNode((Class<T>) value.getClass(), value, settable);
	}

	/**
	 * Creates an external ANode from specified value and returns it
	 *
	 * @param value specified value
	 * @param settable true if the node is settable
	 * @return the external node
	 */
	public <T> ANode<T> createExternalNode(Class<T> clazz, T value, boolean settable) {
		ANode<T> node;
		if (settable) {
			node = new ANode<T>(clazz, value) {

				@Override
				public final boolean isSettable() {
					return true;
				}
			};
		}
		else {
			// A non-settable node never changes, so it accepts no listeners and no dependencies.
			node = new ANode<T>(clazz, value) {

				@Override
				public final boolean isSettable() {
					return false;
				}

				@Override
				public void addListener(InvalidationListener listener) {
					// Do nothing
				}

				@Override
				public void removeListener(InvalidationListener listener) {
					// Do nothing
				}

				@Override
				public void addListener(ChangeListener<? super T> listener) {
					// Do nothing
				}

				@Override
				public void removeListener(ChangeListener<? super T> listener) {
					// Do nothing
				}

				@Override
				public boolean addDependency(INodeBinding<?> dependency) {
					// Do nothing
					return false;
				}

				@Override
				public boolean removeDependency(INodeBinding<?> dependency) {
					// Do nothing
					return false;
				}
			};
		}

		return node;
	}

	/**
	 * Retries the class of APropertyNode for the specified value Class
	 *
	 * @param clazz specified value Class
	 * @return the appropriate node class
	 */
	private Class<? extends APropertyNode<?>> getClassNodeFor(Class<?> clazz) {
		// Unmapped types fall back to the convention "<package of ImpactNode>.<SimpleName>Node",
		// and a class found that way is cached in the map.
		Class<? extends APropertyNode<?>> classNode = map.get(clazz);
		if (classNode == null) {
			String packageName = ImpactNode.class.getPackage().getName() + ".";
			String name = packageName + clazz.getSimpleName() + "Node";
			try {
				classNode = (Class<? extends APropertyNode<?>>) Class.forName(name);
				map.put(clazz, classNode);
			}
			catch (ClassNotFoundException e) {
				// A missing node class is rethrown unchecked rather than returning null.
				throw new RuntimeException(e);
			}
		}
		return classNode;
	}

	/**
	 * Walks up the chain of parents while each node's key value is a Class; the first parent is
	 * always included, even when it is null.
	 */
	public IRONode<?>[] getPossibleParentNode(INode<?> node) {
		if (node instanceof APropertyNode) {
			APropertyNode<?> propertyNode = (APropertyNode<?>) node;
			List<IRONode<?>> ret = new ArrayList<>();
			IRONode<?> current = propertyNode.getParentNode();
			ret.add(current);
			boolean found = true;
			while (found) {
				if (current instanceof APropertyNode) {
					APropertyNode<?> currentPropertyNode = (APropertyNode<?>) current;
					ObservableValue<?> currentkey = currentPropertyNode.getKeyProperty();
					if (currentkey != null && currentkey.getValue() instanceof Class
							&& currentPropertyNode.getParentNode() != null) {
						current = currentPropertyNode.getParentNode();
						ret.add(current);
					}
					else {
						found = false;
					}
				}
				else {
					found = false;
				}
			}
			return ret.toArray(new IRONode<?>[ret.size()]);
		}
		else {
			// Returns null rather than an empty array for non-property nodes.
			return null;
		}
	}

	/**
	 * Creates a ListNode connected to the specified parentNode
	 *
	 * @param parentNode specified parentNode
	 * @param pathNode parent-ListNode relation node
	 * @return the list node
	 */
	public <T> ListPropertyNode<T> createListNode(ANode<?> parentNode, String pathNode, Class<T> childClass) {
		ANode<String> keyPropertyNode = createExternalNode(pathNode, false);
		return new ListPropertyNode<>(parentNode, keyPropertyNode, childClass);
	}

	public <T> ListPropertyNode<T> createListNode(ObservableListCore<T> coreList, Class<T> childClass) {
		return new ListPropertyNode<>(coreList, childClass);
	}

	/**
	 * Creates a PropertyNode connected to the specified parentNode
	 *
	 * @param parentNode specified parentNode
	 * @param keyPropertyNode parent-PropertyNode relation node
	 * @return the appropriate property node
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T, N extends APropertyNode<T>> N createPropertyNode(ANode<?> parentNode, IRONode<?> keyPropertyNode, Class<T> clazz) {
		try {
			Class classNode = getClassNodeFor(clazz);
			// Node classes must expose a public constructor taking (IRONode, IRONode, Class).
			Constructor<? extends APropertyNode<T>> constructor = classNode.getConstructor(IRONode.class, IRONode.class, Class.class);
			return (N) constructor.newInstance(parentNode, keyPropertyNode, clazz);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a PropertyNode connected to the specified parent Node identified by the specified key Node. The
	 * returned node will be linked to the target parent Node in an appropriate class-based
	 * manner (instantiation of and appropriate PropertyNode instance).
	 *
	 * @param parentNode target parent node
	 * @param keyPropertyNode parent-key property relationship node
	 * @param clazz target value Class
	 * @return the property node
	 */
	@SuppressWarnings("unchecked")
	public <T, N extends APropertyNode<T>> N createPropertyNode(ANode<?> parentNode, IRONode<?> keyPropertyNode, Class<N> nodeClass, Class<T> clazz) {
		try {
			Constructor<N> constructor = nodeClass.getConstructor(IRONode.class, IRONode.class, Class.class);
			return constructor.newInstance(parentNode, keyPropertyNode, clazz);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a PropertyNode connected to the specified parentNode by the specified key.
	 *
	 * @param parentNode specified parentNode
	 * @param keyValue PropertyNode key (String or Integer)
	 * @return the appropriate node
	 */
	public <T> APropertyNode<T> createNodeFromKey(ANode<?> parentNode, Object keyValue, Class<T> clazz) {
		ANode<?> keyPropertyNode;
		if (keyValue instanceof String) {
			keyPropertyNode = createExternalNode((String) keyValue, false);
			return createPropertyNode(parentNode, keyPropertyNode, clazz);
		}
		else if (keyValue instanceof Integer) {
			keyPropertyNode = createExternalNode((Integer) keyValue, false);
			return createPropertyNode(parentNode, keyPropertyNode, clazz);
		}
		else {
			// Keys other than String or Integer, including null, produce no node.
			return null;
		}
	}

	/**
	 * Creates a Multi Validator Node to link a list of given Validator Node and returns it
	 *
	 * @param validatorNodes list of validator node to join
	 * @return the new create multi validator node
	 */
	public IMultiValidatorNode combineValidatorNode(IValidityNode... validatorNodes) {
		IMultiValidatorNode ret = createMultiValidatorNode();
		for (IValidityNode validatorNode : validatorNodes) {
			ret.addValidatorNode(validatorNode);
		}
		return ret;
	}

	/**
	 * Creates a Multi Validator Node
	 *
	 * @return the new create multi validator node
	 */
	public IMultiValidatorNode createMultiValidatorNode() {
		return new MultiValidatorNode();
	}

	/**
	 * Creates a Multi Validator Node with a strategy.
	 *
	 * @return the new create multi validator node
	 */
	public IMultiValidatorNode createMultiValidatorNode(IValidatorActivity strategy) {
		return new MultiValidatorNode(strategy);
	}

	/**
	 * Creates a constant Multi Validator Node with the given value.
	 *
	 * @return the new create multi validator node
	 */
	public IMultiValidatorNode createMultiValidatorConstNode(Boolean value) {
		return new MultiValidatorConstNode(value);
	}

	/**
	 * Creates a new unplugged RONode of given type.
	 *
	 * @param type type of raw value
	 * @return the new node.
	 */
	public <T> ANode<T> createNode(Class<T> type) {
		return new ANode<T>(type) {};
	}

	/**
	 * Creates a new unplugged INumberNode.
	 *
	 * @param value Valeur initiale (le type est déterminé à partir de celle-ci).
	 * avec un validator par défaut
	 * @return le noeud nouvellement créé.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Number> INumberNode<T> createNumberNode(T value) {
		// Only Integer and Double have a default validator; for any other type the validator is
		// null and formatValue will throw.
		return createNumberNode(value, (INumberValidator<T>) defaultValidatorMap.get(value.getClass()));
	}

	/**
	 * Creates a new unplugged INumberNode.
	 *
	 * @param value Valeur initiale (le type est déterminé à partir de celle-ci).
	 * @param validator The validator to specify.
	 * @return le noeud nouvellement créé.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Number> INumberNode<T> createNumberNode(T value, INumberValidator<T> validator) {
		INumberNode<T> ret = new ANumberNode<T>((Class<T>) value.getClass()) {

			@Override
			public INumberValidator<T> getDefaultValidator() {
				return validator;
			}
		};
		// The value is formatted by the validator before it is stored, so the initial value
		// already follows the validator's rounding rules.
		value = validator.formatValue(value);
		ret.setValue(value);
		return ret;
	}

	/**
	 * Creates a new unplugged INumberNode.
	 *
	 * @param clazz pointer to class tag for T, required as it is not available via
	 *  generics.
	 * @param value initial value.
	 * @return the created node.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Number> INumberNode<T> createNumberNode(Class<T> clazz, T value) {
		return createNumberNode(clazz, value, (INumberValidator<T>) defaultValidatorMap.get(clazz));
	}

	/**
	 * Creates a new unplugged INumberNode.
	 *
	 * @param clazz pointer to class tag for T, required as it is not available via
	 *  generics.
	 * @param value initial value.
	 * @param validator the validator to attach to the node
	 * @return the created node.
	 */
	public <T extends Number> INumberNode<T> createNumberNode(Class<T> clazz, T value, INumberValidator<T> validator) {
		INumberNode<T> ret = new ANumberNode<T>(clazz) {

			@Override
			public INumberValidator<T> getDefaultValidator() {
				return validator;
			}
		};
		value = validator.formatValue(value);
		ret.setValue(value);
		return ret;
	}

	/**
	 * Creates a new unplugged APropertyNode.
	 *
	 * @param type class tag for T
	 * @return the created node.
	 */

	@SuppressWarnings("unchecked")
	public <T> APropertyNode<T> createLocalNode(Class<T> type) {
		// No parent or key node is given, so the node is detached.
		return createPropertyNode(null, null, type);
	}

    /**
     * Création d'un noeud statique mm<->inch.
     * @param valueNode
     * @return
     */
    public INumberNode<Double> createMmInchNode(INumberNode<Double> valueNode){
        // Default precision is 2 decimals in mm and 3 in inches.
        return createMmInchNode(valueNode, 2, 3);
    }

    /**
     * Création d'un noeud statique mm<->inch avec une précision paramétrable.
     * @param valueNode
     * @param mmeDecimal
     * @param inchDecimal
     * @return
     */
    public INumberNode<Double> createMmInchNode(INumberNode<Double> valueNode, int mmeDecimal, int inchDecimal){

        // The node shown follows the global distance unit preference: the raw value in
        // millimetres, the converted node in inches.
        SwitchedNumberNode<EnumUnit, Double> switchedNumberNode = new SwitchedNumberNode<>(Double.class,
                (DefaultContext.getGlobalContext()).getPreferencesNode().getDistanceUnitNode());
        switchedNumberNode.addRefNode(EnumUnit.MILIMETER, valueNode);
        switchedNumberNode.addRefNode(EnumUnit.INCH, new MmInchNode(valueNode, mmeDecimal, inchDecimal));
        return switchedNumberNode;
    }


    /**
     * Création d'un noeud m/s<->inch/s
     * @param valueNode
     * @return
     */
	public INumberNode<Double> createSpeedMeterInchNode(INumberNode<Double> valueNode){

		SwitchedNumberNode<EnumUnit, Double> switchedNumberNode = new SwitchedNumberNode<>(Double.class,
				(DefaultContext.getGlobalContext()).getPreferencesNode().getDistanceUnitNode());
		// The millimetre option is used as the key for the m/s value.
		switchedNumberNode.addRefNode(EnumUnit.MILIMETER, valueNode);
		switchedNumberNode.addRefNode(EnumUnit.INCH, new SpeedMeterInchNode(valueNode));
		return switchedNumberNode;
	}

	/**
	 * Récupère l'instance de la factory
	 * @return la factory de nodes
	 */
	public static NodeFactory getInstance() {
		// Double-checked locking guards against creating two instances at once.
		if (INSTANCE == null) {
			synchronized (NodeFactory.class) {
				if (INSTANCE == null) {
					INSTANCE = new NodeFactory();
				}
			}
		}
		return INSTANCE;
	}


	/**
	 * @return the trueConstNode
	 */
	public IRONode<Boolean> getTrueConstNode() {
		return trueConstNode;
	}


	/**
	 * @return the falseConstNode
	 */
	public IRONode<Boolean> getFalseConstNode() {
		return falseConstNode;
	}


	/**
	 * @return the zeroConstNode
	 */
	public IRONode<Double> getZeroConstNode() {
		return zeroConstNode;
	}

	/**
	 * @return the ZeroOneConstNode
	 */
	public IRONode<Double> getZeroOneConstNode() {
		return zeroOneConstNode;
	}

	
	public IRONode<Double> getZeroZeroOneConstNode() {
		return zeroZeroOneConstNode;
	}
	
	/**
	 * @return the OneConstNode
	 */
	public IRONode<Double> getOneConstNode() {
		return oneConstNode;
	}

	/**
	 * @return the TwoConstNode
	 */
	public IRONode<Double> getTwoConstNode() {
		return twoConstNode;
	}


	public IMultiValidatorNode getTrueConstMultivalidatorNode() {
		return trueConstMultiValidatorNode;
	}

	/**
	 * Création d'un LazyNode
	 * @param type Classe de la valeur contenue dans le noeud.
     * @param lazyTaskFactory Factory de création d'une nouvelle tache lazy calculant la valeur.
     * @param dependencies Dependances du noeud, si elles provoque une invalidation le noeud sera lui même invalidé.
     * @return Le noeud créé.
	 * @param <T> Type de la valeur contenue dans le noeud.
	 */
	public <T> ILazyNode<T> createLazyNode(Class<? extends T> type, ILazyTaskFactory<T> lazyTaskFactory, IRONode<?>... dependencies) {
		return new LazyNode<>(type, lazyTaskFactory, dependencies);
	}

	/**
	 * Création d'un LazyNode utilisant ou non le consigne
	 * @param type Classe de la valeur contenue dans le noeud.
	 * @param lazyTaskFactory Factory de création d'une nouvelle tache lazy calculant la valeur.
	 * @param consign Consigne activant ou non le calcul lazy.
	 * @param dependencies Dependances du noeud, si elles provoque une invalidation le noeud sera lui même invalidé.
	 * @return Le noeud créé.
	 * @param <T> Type de la valeur contenue dans le noeud.
	 */
	public <T> ILazyNode<T> createLazyNode(Class<? extends T> type, ILazyTaskFactory<T> lazyTaskFactory,
										   LazyNode.LazyConsign consign, IRONode<?>... dependencies) {
		return new LazyNode<>(type, lazyTaskFactory, consign, dependencies);
	}

	/**
	 * Création d'un LazyNode utilisant ou non le consigne
	 * @param type Classe de la valeur contenue dans le noeud.
	 * @param lazyTaskFactory Factory de création d'une nouvelle tache lazy calculant la valeur.
	 * @param nodeConsign Noeud signalant le status du parent permettant d'activer ou non le calcul lazy.
	 * @param dependencies Dependances du noeud, si elles provoque une invalidation le noeud sera lui même invalidé.
	 * @return Le noeud créé.
	 * @param <T> Type de la valeur contenue dans le noeud.
	 */
	public <T> ILazyNode<T> createLazyNode(Class<? extends T> type, ILazyTaskFactory<T> lazyTaskFactory,
										   INode<NodeStatus> nodeConsign, IRONode<?>... dependencies) {
		return new LazyNode<>(type, lazyTaskFactory, nodeConsign, dependencies);
	}
}
