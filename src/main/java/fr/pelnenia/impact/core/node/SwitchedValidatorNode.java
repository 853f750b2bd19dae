package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Multi-valide switched node
 * @param <K> the key of the map use to match value for select the consistent validator
 */
public class SwitchedValidatorNode<K> extends ANode<Boolean> implements IMultiValidatorNode
{
	/**
	 * the node whose value selects the reference node
	 */
	private final IRONode<K> keyNode;

	/**
	 * mapping between K object and reference node which focus to the interest node
	 */
	private final Map<K, IRONode<Boolean>> refNodeMap;

	/**
	 * the manager forwarding the value of the selected reference node
	 */
	private final PropertyManager<Boolean, IRONode<Boolean>> propertyManager = new PropertyManager<>();
	
	/**
	 * Constructor
	 * @param keyNode the node with the mapping key to validate the interest node
	 */
	public SwitchedValidatorNode(IRONode<K> keyNode)
	{
		super(Boolean.class);
		this.keyNode = keyNode;
		this.refNodeMap = new HashMap<>();
		
		addDependency(this.keyNode);
	}

	/**
	 * The selected validator comes only from the ref node map, so plain validator nodes are
	 * refused.
	 */
	@Override
	public void addValidatorNode(IValidityNode node)
	{
		throw new UnsupportedOperationException();
	}

	public void addRefNode(K key, IRONode<Boolean> node)
	{
		// A key may hold only one ref node; a second put throws, but the map already holds the new
		// node by then.
		if (refNodeMap.put(key, node) != null)
		{
			throw new UnsupportedOperationException("double insertion for the key \"" + key + "\"");
		}
		// Only a change to the ref node of the current key alters the value; a null key matches a
		// null key value.
		if ((key == null && keyNode.getValue() == null) || key != null && key.equals(this.keyNode.getValue()))
		{
			updateRefNode();
			invalidate();
		}
	}

	public void removeRefNode(K key)
	{
		refNodeMap.remove(key); 
		if ((key == null && keyNode.getValue() == null) || key != null && key.equals(this.keyNode.getValue()))
		{
			updateRefNode();
			invalidate();
		}
	}

	@Override
	public Boolean computeValue()
	{
		// The ref node is picked again on every computation, so a change of the key node switches
		// the forwarded validator.
		updateRefNode();
		return super.computeValue();
	}
	
	public void updateRefNode()
	{
		// With no ref node for the current key, newNode is null and no validator dependency stays.
		IRONode<Boolean> newNode = this.refNodeMap.get(this.keyNode.getValue());
		IRONode<Boolean> oldNode = this.propertyManager.changeRefNode(newNode);
		if (oldNode != null)
		{
			removeDependency(oldNode);
		}
		if (newNode != null)
		{
			addDependency(newNode);
		}
	}
	
	@Override
	public void close()
	{
		super.close();
		// The key dependency is taken in the constructor and given back here; ref node
		// dependencies are left to the manager.
		removeDependency(this.keyNode);
	}
	
	@Override
	public IPropertyManager<Boolean> createPropertyManager()
	{
		return propertyManager;
	}
	
	@Override
	public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(
			IValidityStateSupport support)
	{
		return createUniSynchro(support, "enumValidityState",
				ConverterFactory.getSingleton().getValidationColorConverter());
	}

	@Override
	public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorWarningSynchro(
			IValidityStateSupport support)
	{
		return createUniSynchro(support, "enumValidityState",
				ConverterFactory.getSingleton().getWarningColorConverter());
	}
}
