/*
 * Presents several cursor nodes as one: a selection node picks, by key, which registered cursor is
 * current, and reads go to that cursor. Besides the value handled by the base class, the index,
 * index converter, min and max values and min/max reached flags each have their own switched node,
 * registered with the same keys, so a selection change moves all of them together. Stepping
 * operations are forwarded to the current cursor, and text-field validation uses a default
 * validator that looks up the current cursor at each call.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import org.jdesktop.beansbinding.Converter;

/**
 * @param <K> Classe de la clé de sélection de la référence interne
 * @param <N> Classe du curseur
 */
public class SwitchedCursorNode<K, N extends Number>
        extends ASwitchedNode<K, N, ICursorNode<N>> implements ICursorNode<N>
{
    /**
     * Switched counterparts of each cursor sub-node; addRefNode and the two remove methods keep
     * their key sets identical to the base class's.
     */
    private final SwitchedNode<K, Integer> indexNode;

    private final SwitchedRONode<K, Converter<Integer, N>> indexConverterNode;

    private final SwitchedRONode<K, N> minValueNode;

    private final SwitchedRONode<K, N> maxValueNode;

    private final SwitchedRONode<K, Boolean> minReachedNode;

    private final SwitchedRONode<K, Boolean> maxReachedNode;

    /**
     * Created on the first call to getDefaultValidator and reused afterwards.
     */
    private INumberValidator<N> defaultValidator;

    public SwitchedCursorNode(Class<N> valueClass, IRONode<K> selectionNode)
    {
        // Without an activity argument the node uses TrueActivity.get().
        this(valueClass, selectionNode, TrueActivity.get());
    }

    public SwitchedCursorNode(Class<N> valueClass, IRONode<K> selectionNode,
                              IActivity activity)
    {
        super(valueClass, selectionNode, activity);
        // Each sub-node switches on the same selectionNode passed to the base class, so they all
        // follow one key.
        indexNode = new SwitchedNode<>(Integer.class, selectionNode);
        indexConverterNode = new SwitchedRONode<>(null, selectionNode);
        minValueNode = new SwitchedRONode<>(valueClass, selectionNode);
        maxValueNode = new SwitchedRONode<>(valueClass, selectionNode);
        minReachedNode = new SwitchedRONode<>(Boolean.class, selectionNode);
        maxReachedNode = new SwitchedRONode<>(Boolean.class, selectionNode);
    }

    @Override
    public void addRefNode(K key, ICursorNode<N> refNode)
    {
        // Registers the cursor under the key, then each of its sub-nodes under that key in the
        // matching switched node; leaving one out would leave that property unswitched for the
        // key.
        super.addRefNode(key, refNode);
        indexNode.addRefNode(key, refNode.getIndexNode());
        indexConverterNode.addRefNode(key, refNode.getIndexConverterNode());
        minValueNode.addRefNode(key, refNode.getMinValueNode());
        maxValueNode.addRefNode(key, refNode.getMaxValueNode());
        minReachedNode.addRefNode(key, refNode.getMinReachedNode());
        maxReachedNode.addRefNode(key, refNode.getMaxReachedNode());
    }

    @Override
    public void removeAllRefNode()
    {
        // Sub-nodes are cleared first, then the base class's references.
        indexNode.removeAllRefNode();
        indexConverterNode.removeAllRefNode();
        minValueNode.removeAllRefNode();
        maxValueNode.removeAllRefNode();
        minReachedNode.removeAllRefNode();
        maxReachedNode.removeAllRefNode();
        super.removeAllRefNode();
    }

    @Override
    public ICursorNode<N> removeRefNode(K key)
    {
        // Returns what the base class removes for the key, after the key has been dropped from
        // every sub-node.
        indexNode.removeRefNode(key);
        indexConverterNode.removeRefNode(key);
        minValueNode.removeRefNode(key);
        maxValueNode.removeRefNode(key);
        minReachedNode.removeRefNode(key);
        maxReachedNode.removeRefNode(key);
        return super.removeRefNode(key);
    }

    @Override
    public INode<Integer> getIndexNode()
    {
        return indexNode;
    }

    @Override
    public IRONode<Converter<Integer, N>> getIndexConverterNode()
    {
        return indexConverterNode;
    }

    @Override
    public int computeNextIncrement(N increm)
    {
        // Stepping calls go to whichever cursor is selected at call time and return its result
        // unchanged.
        return getCurrentRefNode().computeNextIncrement(increm);
    }

    @Override
    public int computePreviousIncrement(N increm)
    {
        return getCurrentRefNode().computePreviousIncrement(increm);
    }

    @Override
    public int increment(int step)
    {
        return getCurrentRefNode().increment(step);
    }

    @Override
    public int decrement(int step)
    {
        return getCurrentRefNode().decrement(step);
    }

    @Override
    public IRONode<N> getMinValueNode()
    {
        return minValueNode;
    }

    @Override
    public IRONode<N> getMaxValueNode()
    {
        return maxValueNode;
    }

    @Override
    public IRONode<Boolean> getMinReachedNode()
    {
        return minReachedNode;
    }

    @Override
    public IRONode<Boolean> getMaxReachedNode()
    {
        return maxReachedNode;
    }

    @Override
    public void installTextFieldConstraints(Object textFieldValidator,
                                            SynchroStrategy strategy,
                                            String format,
                                            IValidatorNode<N> validatorNode)
    {
        // Only INumberTextFieldValidator instances are handled; any other object leaves the field
        // untouched.
        if (textFieldValidator instanceof INumberTextFieldValidator)
        {
            final var numberTextFieldValidator = (INumberTextFieldValidator) textFieldValidator;
            // A bounded validator node supplies its own validator; otherwise the switching default
            // validator is installed, so limits follow the selected cursor.
            if (validatorNode instanceof BoundedNumberFieldValidatorNode)
            {
                numberTextFieldValidator.installPropertyValidator(((BoundedNumberFieldValidatorNode<N>) validatorNode).getValidator());
            }
            else
            {
                numberTextFieldValidator.installPropertyValidator(getDefaultValidator());
            }
            // The validator node is then bound to the text field through createUniColorSynchro.
            validatorNode.createUniColorSynchro(numberTextFieldValidator.getTextField())
                    .bind();
        }
    }

    @Override
    public void installTextFieldConstraints(Object textFieldValidator,
                                            SynchroStrategy strategy, String format, boolean generateSynchro)
    {
        if (textFieldValidator instanceof INumberTextFieldValidator)
        {
            final var numberTextFieldValidator = (INumberTextFieldValidator) textFieldValidator;
            // This overload always installs the default validator and binds the base class's
            // validator node only when generateSynchro is true.
            numberTextFieldValidator.installPropertyValidator(getDefaultValidator());
            if (generateSynchro)
            {
                getValidatorNode().createUniColorSynchro(numberTextFieldValidator.getTextField())
                        .bind();
            }
        }
    }

    @Override
    public INumberValidator<N> getDefaultValidator()
    {
        // Created once; the anonymous validator holds no cursor itself and calls getCurrentRefNode
        // in every method, so a field validated through it follows selection changes without being
        // reinstalled.
        if (defaultValidator == null)
        {
            defaultValidator = new INumberValidator<>()
            {
                @Override
                public boolean verify(N nNumber)
                {
                    // With no cursor selected every value is rejected.
                    if (getCurrentRefNode() != null)
                    {
                        return getCurrentRefNode().getDefaultValidator().verify(nNumber);
                    } else
                    {
                        return false;
                    }
                }

                @Override
                public N getMinValue()
                {
                    // With no cursor selected, bounds, resolution, formatting and type all return
                    // null.
                    if (getCurrentRefNode() != null)
                    {
                        return getCurrentRefNode().getDefaultValidator().getMinValue();
                    } else
                    {
                        return null;
                    }
                }

                @Override
                public N getMaxValue()
                {
                    if (getCurrentRefNode() != null)
                    {
                        return getCurrentRefNode().getDefaultValidator().getMaxValue();
                    } else
                    {
                        return null;
                    }
                }

                @Override
                public N getResolution()
                {
                    if (getCurrentRefNode() != null)
                    {
                        return getCurrentRefNode().getDefaultValidator().getResolution();
                    } else
                    {
                        return null;
                    }
                }

                @Override
                public N formatValue(Number value)
                {
                    if (getCurrentRefNode() != null)
                    {
                        return getCurrentRefNode().getDefaultValidator().formatValue(value);
                    } else
                    {
                        return null;
                    }
                }

                @Override
                public Class<? extends N> getType()
                {
                    if (getCurrentRefNode() != null)
                    {
                        return getCurrentRefNode().getDefaultValidator().getType();
                    } else
                    {
                        return null;
                    }
                }
            };
        }
        return defaultValidator;
    }
}
