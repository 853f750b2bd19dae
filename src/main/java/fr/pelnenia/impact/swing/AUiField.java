/*
 * Wraps Swing and custom UI components behind the IUiField interface, giving each one a typed
 * value, a way to parse that value from text, a property name, and its showing, visible and
 * enabled state. Callers normally use createUiField(String, Object), which tests the object's
 * runtime type in a fixed order and hands it to a typed factory; each factory returns an anonymous
 * subclass that decides how the value is read and written. Every typed write, whether from
 * setValue(V) or setValueFromString, ends in the subclass's onSetValue. Any JavaBean property of
 * the wrapped component can also be set by name from a string through commons-beanutils, and
 * constraint nodes use that path to push their Boolean value into a property every time the node
 * changes.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IUiField;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.swing.panel.JPanelWithConstraint;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;
import fr.pelnenia.impact.core.swing.textField.ImpactTextArea;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.ImpactSlider;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.editor.I18nEditorPane;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.swing.panel.ResumePanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.ATabbedCardPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Generic Class wrapping a UI Component as an {@link IUiField}.
 *
 * @param <T>
 *            Wrapped UI Component Type
 * @param <V>
 *            Wrapped Value Type for the UI Component
 */
public
	abstract class AUiField<T, V>
	implements IUiField<T, V>
	{

	/**
	 * One converter shared by every instance, used only by the static getValueFromString(Class,
	 * String) to turn property strings into the property's declared type.
	 */
	private final static ConvertUtilsBean CONVERTER = new ConvertUtilsBean();
	/**
	 * Fixed at construction; each factory's subclass reads this same object either through
	 * getWrappedComponent() or through the factory parameter it captured.
	 */
	private final T wrappedCompoment;

	/**
	 * One constraint node per property name, created on first use by getConstraintPropertyNode;
	 * stays null until getConstraintPropertyNodeMap() is first called.
	 */
	private Map<String, ConstraintPropertyNode> constraintPropertyNodeMap;
	/**
	 * Stays empty unless the field was built through createUiField(String, Object), which sets it
	 * once after construction.
	 */
	private String fieldName = "";

	@Override
	public String getFieldName()
	{
		return fieldName;
	}

	/**
	 * Called only by createUiField(String, Object), and only when a field was actually built.
	 */
	private void setFieldName(String _fieldName)
	{
		this.fieldName = _fieldName;
	}

	@Override
	public T getWrappedComponent()
	{
		return wrappedCompoment;
	}

	/**
	 * Being private, only the anonymous subclasses declared in the factory methods below can call
	 * this, so those factories are the only way to obtain an instance.
	 */
	private AUiField(T wrappedCompoment)
	{
		super();
		this.wrappedCompoment = wrappedCompoment;
	}

	/**
	 * Creates the map on the first call and returns the same map afterwards; there is no
	 * synchronization, so the first call and later ones are expected on one thread.
	 */
	private Map<String, ConstraintPropertyNode> getConstraintPropertyNodeMap()
	{
		if (constraintPropertyNodeMap == null) { constraintPropertyNodeMap = new HashMap<String, ConstraintPropertyNode>(); }
		return constraintPropertyNodeMap;
	}

	/**
	 * Sets any JavaBean property by name from text: PropertyUtils finds the declared type of the
	 * property on the wrapped component, the shared converter turns the string into that type,
	 * then the simple setter is called. For example, ("visible", "false") finds type boolean,
	 * converts the text to Boolean.FALSE and calls setVisible(false). Any failure, such as an
	 * unknown property, a failed conversion or an exception from the setter, comes back wrapped in
	 * a RuntimeException.
	 */
	@Override
	public final void setValue(final String propertyName, final String value)
	{
		try
		{
			// The type is looked up before converting, because the same string has to become a
			// Boolean, an Integer or something else depending on the property.
			final Object valueFromString = getValueFromString(PropertyUtils.getPropertyType(wrappedCompoment,
					propertyName), value);
			PropertyUtils.setSimpleProperty(wrappedCompoment, propertyName, valueFromString);
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads a property by name through its simple getter and returns it without conversion; any
	 * failure is turned into a RuntimeException.
	 */
	@Override
	public final Object getValue(final String propertyName)
	{
		try
		{
			return PropertyUtils.getSimpleProperty(wrappedCompoment, propertyName);
		}
		catch (Throwable e)
		{
			throw new RuntimeException();
		}
	}

	/**
	 * Adds the given Boolean node as a dependency of this property's constraint node, creating
	 * that node and its listener the first time the property is named.
	 */
	@Override
	public void addConstraintPropertyNode(String property, IRONode<Boolean> node)
	{
		getConstraintPropertyNode(property).addContraintDependencyNode(node);
	}

	/**
	 * Get-or-create: it returns the stored node if there is one; otherwise it builds a node,
	 * attaches a listener, writes the node's current value into the property, and only then stores
	 * the node. If that first write throws, nothing is stored and the next call starts over with a
	 * new node.
	 */
	private ConstraintPropertyNode getConstraintPropertyNode(final String property)
	{
		ConstraintPropertyNode node = null;
		if (getConstraintPropertyNodeMap().containsKey(property))
		{
			node = getConstraintPropertyNodeMap().get(property);
		}

		if (node == null)
		{
			node = new ConstraintPropertyNode();
			node.addListener(new ChangeListener<Boolean>()
			{
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
				{
					// Each change is written back as text, so a node going to false on property
					// "enabled" leads to setValue("enabled", "false"), which the converter turns
					// into setEnabled(false).
					setValue(property, String.valueOf(newValue));
				}
			});

			// Brings the component in line with the node right away instead of waiting for the
			// first change; without this, the property would keep its old value until the node
			// changed.
			setValue(property, String.valueOf(node.getValue()));
			getConstraintPropertyNodeMap().put(property, node);
		}
		return node;
	}

	/**
	 * Each subclass reads the component's current value in its own way: selection, text, index,
	 * visibility or nothing.
	 */
	@Override
	public abstract V getValue();

	/**
	 * Parsing and applying are separate steps, so whatever the subclass's parser returns, null
	 * included, is passed on to onSetValue.
	 */
	@Override
	public void setValueFromString(String value)
	{
		onSetValue(getValueFromString(value));
	}

	/**
	 * Final so that every typed write goes through onSetValue; subclasses change behaviour there,
	 * not here.
	 */
	@Override
	public final void setValue(V value)
	{
		onSetValue(value);
	}

	/**
	 * The hook each anonymous subclass fills in to push a typed value into the wrapped component.
	 */
	public abstract void onSetValue(V value);

	@Override
	public abstract V getValueFromString(String value);

	/**
	 * Used only by the by-name property path; the instance method with the same name parses into V
	 * instead.
	 */
	private static Object getValueFromString(final Class<?> type, final String value)
	{
		return CONVERTER.convert(value, type);
	}

	/**
	 * @param uiFieldName
	 *            Name with which the given objectComponent will be retrieve
	 *            when accessing this <code>IUiField</code>.
	 * @param objectComponent
	 *            <code>Object</code> that should be wrapped as an
	 *            <code>IUiField</code>
	 * @return a <code>IUiField</code> created from the given
	 *         <code>Object</code> (depending on it's type) or null if no valid
	 *         <code>IUiField</code> could be created.
	 */
	public static final IUiField<?, ? extends Object> createUiField(final String uiFieldName,
			final Object objectComponent)
	{
		// The private dispatcher only ever returns a field built in this class or null, which is
		// why the cast is possible; a null result is returned unnamed.
		final AUiField<?, ? extends Object> createUiField = (AUiField<?, ? extends Object>) createUiField(objectComponent);
		if (createUiField != null)
		{
			createUiField.setFieldName(uiFieldName);
		}

		return createUiField;
	}

	/**
	 * The first matching branch wins, so an object of several of these types gets the earliest
	 * wrapper; for example, anything that is an AbstractButton gets the 'selected' wrapper before
	 * the later checks run. The generic JTextComponent branch comes last so that every type tested
	 * earlier keeps its own branch. A null or unmatched object falls through every test and the
	 * result is null.
	 */
	@SuppressWarnings({ "unchecked" })
	private static final IUiField<?, ? extends Object> createUiField(final Object objectComponent)
	{
		IUiField<?, ? extends Object> uiField = null;

		if (objectComponent instanceof ImpactComboSelector<?>)
		{
			uiField = createUiField((ImpactComboSelector<Object>) objectComponent);
		}
		else if (objectComponent instanceof AbstractButton)
		{
			uiField = createUiField((AbstractButton) objectComponent);
		}
		else if (objectComponent instanceof JComboBox<?>)
		{
			uiField = createUiField((JComboBox<?>) objectComponent);
		}
		else if (objectComponent instanceof NumberImpactTextField<?>)
		{
			uiField = createUiField((NumberImpactTextField<?>) objectComponent);
		}
		else if (objectComponent instanceof ImpactButtonGroup)
		{
			uiField = createUiField((ImpactButtonGroup) objectComponent);
		}
		else if (objectComponent instanceof JShapedToggleButton)
		{
			uiField = createUiField((JShapedToggleButton) objectComponent);
		}
		else if (objectComponent instanceof ATabbedCardPanel<?>)
		{
			uiField = createUiField((ATabbedCardPanel<?>) objectComponent);
		}
		else if (objectComponent instanceof BoolChoiceSelector<?>)
		{
			uiField = createUiField((BoolChoiceSelector<?>) objectComponent);
		}
		else if (objectComponent instanceof DynamicSelectOneButton)
		{
			uiField = createUiField((DynamicSelectOneButton) objectComponent);
		}
		else if (objectComponent instanceof OneChoiceSelector<?>)
		{
			uiField = createUiField((OneChoiceSelector<?>) objectComponent);
		}
		else if (objectComponent instanceof JList)
		{
			uiField = createUiField((JList<?>) objectComponent);
		}
		else if (objectComponent instanceof ImpactTextField)
		{
			uiField = createUiField((ImpactTextField) objectComponent);
		}
		else if (objectComponent instanceof ImpactTextArea)
		{
			uiField = createUiField((ImpactTextArea) objectComponent);
		}
		else if (objectComponent instanceof ImpactPasswordField)
		{
			uiField = createUiField((ImpactPasswordField) objectComponent);
		}
		else if (objectComponent instanceof ImpactLabel)
		{
			uiField = createUiField((ImpactLabel) objectComponent);
		}
		else if (objectComponent instanceof ImpactLabelMultiLine)
		{
			uiField = createUiField((ImpactLabelMultiLine) objectComponent);
		}
		else if (objectComponent instanceof JSeparator)
		{
			uiField = createUiField((JSeparator) objectComponent);
		}
		else if (objectComponent instanceof ResumePanel)
		{
			uiField = createUiField((ResumePanel) objectComponent);
		}
		else if (objectComponent instanceof JPanelWithConstraint)
		{
			uiField = createUiField((JPanelWithConstraint) objectComponent);
		}
		else if (objectComponent instanceof ImpactSlider)
		{
			uiField = createUiField((ImpactSlider) objectComponent);
		}
		else if (objectComponent instanceof IBannerButton)
		{
			uiField = createUiField((IBannerButton) objectComponent);
		}
		else if (objectComponent instanceof I18nEditorPane)
		{
			uiField = createUiField((I18nEditorPane) objectComponent);
		}
		else if (objectComponent instanceof JTextComponent)
		{
			uiField = createUiField((JTextComponent) objectComponent);
		}
		return uiField;
	}

	/**
	 * @param panelWC
	 *            the {@link JPanelWithConstraint} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that wraps the given
	 *         {@link JPanelWithConstraint}.
	 */
	public static final IUiField<JPanelWithConstraint, Void> createUiField(final JPanelWithConstraint panelWC)
	{
		// Has no value, so onSetValue does nothing and getValue, getValueFromString and
		// getPropertyName all return null; the field is useful only for its showing, visible and
		// enabled state and for by-name property writes.
		return new AUiField<JPanelWithConstraint, Void>(panelWC)
		{
			@Override
			public void onSetValue(Void value)
			{
			}

			@Override
			public Void getValue()
			{
				return null;
			}

			@Override
			public Void getValueFromString(String value)
			{
				return null;
			}

			@Override
			public String getPropertyName()
			{
				return null;
			}

			@Override
			public boolean isShowing()
			{
				return panelWC.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return panelWC.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return panelWC.isEnabled();
			}
		};
	}

	/**
	 * @param sliderWC
	 *            the {@link ImpactSlider} from which the {@link IUiField} is
	 *            created.
	 * @return the {@link IUiField} that wraps the given {@link ImpactSlider}.
	 */
	public static final IUiField<ImpactSlider, Void> createUiField(final ImpactSlider sliderWC)
	{
		// Same valueless shape as the panel wrapper: the slider's position is not exposed as a
		// value, only its showing, visible and enabled state.
		return new AUiField<ImpactSlider, Void>(sliderWC)
		{
			@Override
			public void onSetValue(Void value)
			{
			}

			@Override
			public Void getValue()
			{
				return null;
			}

			@Override
			public Void getValueFromString(String value)
			{
				return null;
			}

			@Override
			public String getPropertyName()
			{
				return null;
			}

			@Override
			public boolean isShowing()
			{
				return sliderWC.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return sliderWC.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return sliderWC.isEnabled();
			}
		};
	}

	/**
	 * @param separatorWC
	 *            the {@link JSeparator} from which the {@link IUiField} is
	 *            created.
	 * @return the {@link IUiField} that wraps the given {@link JSeparator}.
	 */
	public static final IUiField<JSeparator, Void> createUiField(final JSeparator separatorWC)
	{
		// Valueless wrapper, like the panel and slider ones, since a separator holds no user
		// value.
		return new AUiField<JSeparator, Void>(separatorWC)
		{
			@Override
			public void onSetValue(Void value)
			{
			}

			@Override
			public Void getValue()
			{
				return null;
			}

			@Override
			public Void getValueFromString(String value)
			{
				return null;
			}

			@Override
			public String getPropertyName()
			{
				return null;
			}

			@Override
			public boolean isShowing()
			{
				return separatorWC.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return separatorWC.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return separatorWC.isEnabled();
			}
		};
	}

	/**
	 * @param resumePanelWC
	 *            the {@link ResumePanel} from which the {@link IUiField}
	 *            listens the summary enabling.
	 * @return the {@link IUiField} that listens the {@code summaryEnabled}
	 *         property.
	 */
	public static final IUiField<ResumePanel, Boolean> createUiField(final ResumePanel resumePanelWC)
	{
		return new AUiField<ResumePanel, Boolean>(resumePanelWC)
		{
			@Override
			public void onSetValue(Boolean value)
			{
				// The Boolean is passed straight to the panel, so whether null is accepted depends
				// on setSummaryEnabled.
				getWrappedComponent().setSummaryEnabled(value);
			}

			@Override
			public Boolean getValue()
			{
				return getWrappedComponent().isSummaryEnabled();
			}

			@Override
			public Boolean getValueFromString(String value)
			{
				// Boolean.valueOf yields true only for "true" in any case; "yes", "1", an empty
				// string or null all give false.
				return Boolean.valueOf(value);
			}

			@Override
			public String getPropertyName()
			{
				return "summaryEnabled";
			}

			@Override
			public boolean isShowing()
			{
				return resumePanelWC.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return resumePanelWC.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return resumePanelWC.isEnabled();
			}
		};
	}

	/**
	 * @param abstractButtonWC
	 *            the {@link AbstractButton} from which the {@link IUiField}
	 *            listens the {@code selected} property.
	 * @return the {@link IUiField} that listens the {@code selected} property.
	 */
	public static final IUiField<AbstractButton, Boolean> createUiField(final AbstractButton abstractButtonWC)
	{
		return new AUiField<AbstractButton, Boolean>(abstractButtonWC)
		{
			@Override
			public void onSetValue(Boolean value)
			{
				// Unboxing a null value here throws a NullPointerException before the button is
				// touched.
				getWrappedComponent().setSelected(value.booleanValue());
			}

			@Override
			public Boolean getValue()
			{
				return getWrappedComponent().isSelected();
			}

			@Override
			public Boolean getValueFromString(String value)
			{
				// Parsed with Boolean.valueOf, so only "true" in any case selects the button and
				// every other string deselects it.
				return Boolean.valueOf(value);
			}

			@Override
			public String getPropertyName()
			{
				return "selected";
			}

			@Override
			public boolean isShowing()
			{
				return abstractButtonWC.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return abstractButtonWC.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return abstractButtonWC.isEnabled();
			}
		};
	}

	/**
	 * @param <N>
	 *            the {@code NumberImpactTextField} number type.
	 * @param numberITF
	 *            the {@code NumberImpactTextField} from which the
	 *            {@link IUiField} is created.
	 * @return a {@link IUiField} that wraps a {@code NumberImpactTextField}
	 */
	public static final <N extends Number & Comparable<N>> IUiField<NumberImpactTextField<N>, N> createUiField(
			final NumberImpactTextField<N> numberITF)
	{
		return new AUiField<NumberImpactTextField<N>, N>(numberITF)
		{
			@Override
			public void onSetValue(N value)
			{
				// The number is passed to the field unchanged; getValueFromString is what keeps it
				// to Integer or Double.
				getWrappedComponent().setValue(value);
			}

			@Override
			public N getValue()
			{
				N number = null;
				try
				{
					// The stored value is cast to the field's declared number class; if the value
					// is of another class, the ClassCastException is rethrown as a
					// RuntimeException.
					number = getWrappedComponent().getType().cast(getWrappedComponent().getValue());
				}
				catch (ClassCastException e)
				{
					throw new RuntimeException(e);
				}
				return number;
			}

			@Override
			public N getValueFromString(String value)
			{
				Number val = null;
				// Only two number classes are supported, chosen by the field's declared type: " 42
				// " with Integer gives 42, "3.5" with Double gives 3.5, "3.5" with Integer throws
				// a NumberFormatException, and any other type such as Long throws "Unsupported
				// type".
				Class<N> type = getWrappedComponent().getType();
				if (type.equals(Integer.class))
				{
					// Trimmed because Integer.valueOf rejects surrounding spaces; Double.valueOf
					// already ignores them, so the Double branch needs no trim.
					val = type.cast(Integer.valueOf(value.trim()));

				}
				else if (type.equals(Double.class))
				{
					val = type.cast(Double.valueOf(value));
				}
				else
				{
					throw new RuntimeException("Unsupported type");
				}
				// The unchecked cast holds because val was already cast through type, which is the
				// Class of N.
				@SuppressWarnings({ "unchecked" })
				N numberValue = (N) val;
				return numberValue;
			}

			@Override
			public String getPropertyName()
			{
				return "value";
			}

			@Override
			public boolean isShowing()
			{
				return numberITF.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return numberITF.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return numberITF.isEnabled();
			}
		};
	}

	/**
	 * Create a {@link IUiField} encapsulating an {@link ImpactButtonGroup}.
	 * 
	 * @param buttonG
	 *            the {@link ImpactButtonGroup}.
	 * @return the {@link IUiField} representing the {@link ImpactButtonGroup}.
	 */
	public static final IUiField<ImpactButtonGroup, Integer> createUiField(final ImpactButtonGroup buttonG)
	{
		return new AUiField<ImpactButtonGroup, Integer>(buttonG)
		{
			@Override
			public void onSetValue(Integer value)
			{
				// The Integer is unboxed for the group, so a null value throws a
				// NullPointerException.
				getWrappedComponent().setSelectedIndex(value);
			}

			@Override
			public Integer getValue()
			{
				return getWrappedComponent().getSelectedIndex();
			}

			@Override
			public Integer getValueFromString(final String value)
			{
				// Leading and trailing spaces are trimmed; anything else that is not a whole
				// number throws a NumberFormatException.
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			// The list is cast through the raw type so its elements can be read as AbstractButton;
			// an element of another type would fail with a ClassCastException in the loop. An
			// empty group is never showing.
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public boolean isShowing()
			{
				// The group is showing as soon as one of its buttons is.
				for (AbstractButton button : (List<AbstractButton>) (List) buttonG.getListButton())
				{
					if (button.isShowing()) { return true; }
				}
				return false;
			}

			@Override
			public boolean isVisible()
			{
				// Visible and enabled come from the group itself, unlike showing, which is derived
				// from its buttons.
				return buttonG.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return buttonG.isEnabled();
			}
		};
	}

	/**
	 * @param textComponent
	 *            wrapped by the returned UI Field
	 * 
	 * @return UI Field Representing a Text Field
	 */
	public static final IUiField<JTextComponent, String> createUiField(final JTextComponent textComponent)
	{
		// The catch-all for text components: the value is the plain text and parsing returns the
		// string as it is, so "" and null are passed straight to setText.
		return new AUiField<JTextComponent, String>(textComponent)
		{
			@Override
			public void onSetValue(final String value)
			{
				getWrappedComponent().setText(value);
			}

			@Override
			public String getValue()
			{
				return getWrappedComponent().getText();
			}

			@Override
			public String getValueFromString(final String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return textComponent.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return textComponent.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return textComponent.isEnabled();
			}
		};
	}

	/**
	 * @param textField
	 *            wrapped by the returned UI Field
	 * 
	 * @return UI Field Representing a Text Field
	 */
	public static final IUiField<ImpactTextField, String> createUiField(final ImpactTextField textField)
	{
		return new AUiField<ImpactTextField, String>(textField)
		{
			@Override
			public void onSetValue(final String value)
			{
				// Writes go through the field's own setValue rather than setText, and reads cast
				// its getValue result to String, so a value of another type would throw a
				// ClassCastException.
				getWrappedComponent().setValue(value);
			}

			@Override
			public String getValue()
			{
				return (String) getWrappedComponent().getValue();
			}

			@Override
			public String getValueFromString(final String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return textField.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return textField.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return textField.isEnabled();
			}
		};
	}

	public static final IUiField<ImpactTextArea, String> createUiField(final ImpactTextArea textArea)
	{
		// Same plain-text handling as the generic text wrapper; it has its own branch because
		// ImpactTextArea is tested earlier in the dispatcher.
		return new AUiField<ImpactTextArea, String>(textArea)
		{
			@Override
			public void onSetValue(final String value)
			{
				getWrappedComponent().setText(value);
			}

			@Override
			public String getValue()
			{
				return getWrappedComponent().getText();
			}

			@Override
			public String getValueFromString(final String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return textArea.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return textArea.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return textArea.isEnabled();
			}
		};
	}

	public static final IUiField<I18nEditorPane, String> createUiField(final I18nEditorPane editorPane)
	{
		// Plain-text wrapper for the editor pane: the value is whatever getText returns and
		// setText receives.
		return new AUiField<I18nEditorPane, String>(editorPane)
		{
			@Override
			public void onSetValue(final String value)
			{
				getWrappedComponent().setText(value);
			}

			@Override
			public String getValue()
			{
				return getWrappedComponent().getText();
			}

			@Override
			public String getValueFromString(final String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return editorPane.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return editorPane.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return editorPane.isEnabled();
			}
		};
	}

	public static final IUiField<ImpactPasswordField, String> createUiField(final ImpactPasswordField textField)
	{
		return new AUiField<ImpactPasswordField, String>(textField)
		{
			@Override
			public void onSetValue(final String value)
			{
				// Writes go through setText, while reads rebuild the text from getPassword below.
				getWrappedComponent().setText(value);
			}

			// Builds a String from the char array that getPassword returns, one character at a
			// time; an empty field gives "".
			private String getPassword()
			{
				String password = "";
				for (char c : getWrappedComponent().getPassword())
				{
					password += c;
				}
				return password;
			}

			@Override
			public String getValue()
			{
				return getPassword();
			}

			@Override
			public String getValueFromString(final String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return textField.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return textField.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return textField.isEnabled();
			}
		};
	}

	public static final IUiField<ImpactLabel, String> createUiField(final ImpactLabel label)
	{
		// The label's text is its value; parsing returns the input unchanged.
		return new AUiField<ImpactLabel, String>(label)
		{
			@Override
			public void onSetValue(final String value)
			{
				getWrappedComponent().setText(value);
			}

			@Override
			public String getValue()
			{
				return getWrappedComponent().getText();
			}

			@Override
			public String getValueFromString(final String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return label.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return label.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return label.isEnabled();
			}
		};
	}

	public static final IUiField<ImpactLabelMultiLine, String> createUiField(final ImpactLabelMultiLine label)
	{
		// Same as the single-line label wrapper, applied to the multi-line label.
		return new AUiField<ImpactLabelMultiLine, String>(label)
		{
			@Override
			public void onSetValue(String value)
			{
				getWrappedComponent().setText(value);
			}

			@Override
			public String getValue()
			{
				return getWrappedComponent().getText();
			}

			@Override
			public String getValueFromString(String value)
			{
				return value;
			}

			@Override
			public String getPropertyName()
			{
				return "text";
			}

			@Override
			public boolean isShowing()
			{
				return label.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return label.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return label.isEnabled();
			}
		};
	}

	/**
	 * Create a {@link IUiField} encapsulating a {@link JComboBox<?>}.
	 * 
	 * @param jcb
	 *            the {@link JComboBox<?>}.
	 * @return the {@link IUiField} representing the {@link JComboBox<?>}.
	 */
	public static final IUiField<JComboBox<?>, Integer> createUiField(final JComboBox<?> jcb)
	{
		return new AUiField<JComboBox<?>, Integer>(jcb)
		{
			// Given a model of 3 items, 0 to 2 select an item, 3 or more leave the selection
			// unchanged, and -1 reaches JComboBox.setSelectedIndex, which clears the selection. A
			// value below -1 makes JComboBox throw an IllegalArgumentException, and a null value
			// throws a NullPointerException in the comparison.
			@Override
			public void onSetValue(Integer value)
			{
				// Indexes beyond the current model size are ignored.
				if (value < getWrappedComponent().getModel().getSize())
				{
					getWrappedComponent().setSelectedIndex(value);
				}
				// The repaint runs even when the index was ignored.
				getWrappedComponent().repaint();
			}

			@Override
			public Integer getValue()
			{
				// JComboBox reports -1 when nothing is selected, and that value goes back out as
				// is.
				return getWrappedComponent().getSelectedIndex();
			}

			@Override
			public Integer getValueFromString(String value)
			{
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			@Override
			public boolean isShowing()
			{
				return jcb.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return jcb.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return jcb.isEnabled();
			}
		};
	}

	/**
	 * Create a {@link IUiField} encapsulating a {@link JList<?>}.
	 * 
	 * @param jList
	 *            the {@link JList<?>}.
	 * @return the {@link IUiField} representing the {@link JList<?>}.
	 */
	public static final IUiField<JList<?>, Integer> createUiField(final JList<?> jList)
	{
		return new AUiField<JList<?>, Integer>(jList)
		{
			@Override
			public void onSetValue(Integer value)
			{
				// No size check is made here; JList itself ignores an index at or beyond the size
				// of its model.
				getWrappedComponent().setSelectedIndex(value);
				getWrappedComponent().repaint();
			}

			@Override
			public Integer getValue()
			{
				// As with the combo box, -1 means no selection.
				return getWrappedComponent().getSelectedIndex();
			}

			@Override
			public Integer getValueFromString(String value)
			{
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			@Override
			public boolean isShowing()
			{
				return jList.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return jList.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return jList.isEnabled();
			}
		};
	}

	/**
	 * @param tb
	 *            the {@link JShapedToggleButton} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that encapsulates the given
	 *         {@link JShapedToggleButton} and whose value is its
	 *         {@code visible} property.
	 */
	public static final IUiField<JShapedToggleButton, Boolean> createUiField(final JShapedToggleButton tb)
	{

		// Unlike the AbstractButton wrapper, this field's value is visibility and not selection,
		// so writing false hides the button.
		return new AUiField<JShapedToggleButton, Boolean>(tb)
		{
			@Override
			public Boolean getValue()
			{
				return getWrappedComponent().isVisible();
			}

			@Override
			public void onSetValue(Boolean value)
			{
				// A null value fails when it is unboxed for setVisible.
				getWrappedComponent().setVisible(value);

			}

			@Override
			public Boolean getValueFromString(String value)
			{
				return Boolean.valueOf(value);
			}

			@Override
			public String getPropertyName()
			{
				return "visible";
			}

			@Override
			public boolean isShowing()
			{
				return tb.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return tb.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return tb.isEnabled();
			}

		};
	}

	/**
	 * @param tb
	 *            the {@link IBannerButton} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that encapsulates the given
	 *         {@link IBannerButton} and whose value is its
	 *         {@code visible} property.
	 */
	public static final IUiField<IBannerButton, Boolean> createUiField(final IBannerButton tb)
	{
		// As with the shaped toggle button, the value is the button's visibility.
		return new AUiField<IBannerButton, Boolean>(tb)
		{
			@Override
			public Boolean getValue()
			{
				return getWrappedComponent().isVisible();
			}

			@Override
			public void onSetValue(Boolean value)
			{
				getWrappedComponent().setVisible(value);

			}

			@Override
			public Boolean getValueFromString(String value)
			{
				return Boolean.valueOf(value);
			}

			@Override
			public String getPropertyName()
			{
				return "visible";
			}

			@Override
			public boolean isShowing()
			{
				// Showing is taken from the button's container panel, while visible and enabled
				// come from the button itself.
				return tb.getPnlContainer().isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return tb.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return tb.isEnabled();
			}

		};
	}

	/**
	 * @param tabbedCardPanel
	 *            the {@link ATabbedCardPanel} from which the {@link IUiField}
	 *            listens the {@code selectedIndex} property.
	 * @return the {@link IUiField} that listens the {@code selectedIndex}
	 *         property.
	 */
	public static final IUiField<ATabbedCardPanel<?>, Integer> createUiField(final ATabbedCardPanel<?> tabbedCardPanel)
	{
		// The value is the index of the selected card; the text is trimmed and parsed as an
		// integer before it reaches setSelectedIndex.
		return new AUiField<ATabbedCardPanel<?>, Integer>(tabbedCardPanel)
		{
			@Override
			public Integer getValue()
			{
				return getWrappedComponent().getSelectedIndex();
			}

			@Override
			public void onSetValue(Integer value)
			{
				getWrappedComponent().setSelectedIndex(value);
			}

			@Override
			public Integer getValueFromString(String value)
			{
				// A non-numeric string throws a NumberFormatException before the panel is touched.
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			@Override
			public boolean isShowing()
			{
				return tabbedCardPanel.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return tabbedCardPanel.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return tabbedCardPanel.isEnabled();
			}

		};
	}

	/**
	 * @param boolChoiceSelector
	 *            the {@link BoolChoiceSelector<?>} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that wraps the given
	 *         {@link BoolChoiceSelector<?>}.
	 */
	public static final IUiField<BoolChoiceSelector<?>, Integer> createUiField(
			final BoolChoiceSelector<?> boolChoiceSelector)
	{
		// Index-based like the tabbed panel: the value is the selected choice's index, parsed from
		// trimmed text.
		return new AUiField<BoolChoiceSelector<?>, Integer>(boolChoiceSelector)
		{
			@Override
			public Integer getValue()
			{
				return getWrappedComponent().getSelectedIndex();
			}

			@Override
			public void onSetValue(Integer value)
			{
				getWrappedComponent().setSelectedIndex(value);
			}

			@Override
			public Integer getValueFromString(String value)
			{
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			@Override
			public boolean isShowing()
			{
				return boolChoiceSelector.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return boolChoiceSelector.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return boolChoiceSelector.isEnabled();
			}
		};
	}

	/**
	 * @param dynamicSelectOneButton
	 *            the {@link DynamicSelectOneButton} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that wraps the given
	 *         {@link DynamicSelectOneButton}.
	 */
	public static final IUiField<DynamicSelectOneButton, Integer> createUiField(
			final DynamicSelectOneButton dynamicSelectOneButton)
	{
		// The index is read and written through the component's group, while showing, visible and
		// enabled are taken from the component itself.
		return new AUiField<DynamicSelectOneButton, Integer>(dynamicSelectOneButton)
		{
			@Override
			public Integer getValue()
			{
				return getWrappedComponent().getGroup().getSelectedIndex();
			}

			@Override
			public void onSetValue(Integer value)
			{
				// Goes through getGroup() on every write, so the group in place at the time of the
				// call is the one updated.
				getWrappedComponent().getGroup().setSelectedIndex(value);
			}

			@Override
			public Integer getValueFromString(String value)
			{
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			@Override
			public boolean isShowing()
			{
				return dynamicSelectOneButton.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return dynamicSelectOneButton.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return dynamicSelectOneButton.isEnabled();
			}
		};
	}

	/**
	 * @param oneChoiceSelector
	 *            the {@link OneChoiceSelector<?>} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that wraps the given
	 *         {@link OneChoiceSelector<?>} and listens the
	 *         {@code selectedIndex} property.
	 */
	public static final IUiField<OneChoiceSelector<?>, Integer> createUiField(
			final OneChoiceSelector<?> oneChoiceSelector)
	{
		// The value is the selected index, read and written directly on the selector.
		return new AUiField<OneChoiceSelector<?>, Integer>(oneChoiceSelector)
		{
			@Override
			public Integer getValue()
			{
				return getWrappedComponent().getSelectedIndex();
			}

			@Override
			public void onSetValue(Integer value)
			{
				getWrappedComponent().setSelectedIndex(value);
			}

			@Override
			public Integer getValueFromString(String value)
			{
				return Integer.valueOf(value.trim());
			}

			@Override
			public String getPropertyName()
			{
				return "selectedIndex";
			}

			@Override
			public boolean isShowing()
			{
				return oneChoiceSelector.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return oneChoiceSelector.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return oneChoiceSelector.isEnabled();
			}
		};
	}

	/**
	 * @param comboBox
	 *            the {@link ImpactComboSelector<Object>} from which the
	 *            {@link IUiField} is created.
	 * @return the {@link IUiField} that wraps the given
	 *         {@link ImpactComboSelector<Object>}.
	 */
	@SuppressWarnings("unchecked")
	public static final <E> IUiField<ImpactComboSelector<Object>, Object> createUiField(
			final ImpactComboSelector<Object> comboBox)
	{
		// Unlike the index-based selectors, the value here is the selected item itself, so
		// getValueFromString has to map text back to an element of the model.
		return new AUiField<ImpactComboSelector<Object>, Object>(comboBox)
		{
			@Override
			public Object getValue()
			{
				return getWrappedComponent().getSelectedItem();
			}

			@Override
			public void onSetValue(Object value)
			{
				// Receives whatever getValueFromString found, so text that matches no element
				// arrives here as null.
				getWrappedComponent().setSelectedItem(value);
			}

			@Override
			public Object getValueFromString(String value)
			{
				// Scans the model in order and returns the first element whose toString() equals
				// the trimmed input. With a model of "A" and "B", " B " gives the element "B", and
				// "C" gives null. A null element in the model throws a NullPointerException when
				// it is reached.
				Object selectedItem = null;
				final ListModel listModel = getWrappedComponent().getListModel();
				for (int i = 0; i < listModel.getSize(); i++)
				{
					Object elementAt = listModel.getElementAt(i);
					if (elementAt.toString().equals(value.trim()))
					{
						selectedItem = elementAt;
						break;
					}
				}
				return selectedItem;
			}

			@Override
			public String getPropertyName()
			{
				// The property name is "selectedItem", matching the item-based value, while the
				// other selectors use "selectedIndex".
				return "selectedItem";
			}

			@Override
			public boolean isShowing()
			{
				// Showing, visible and enabled are read straight from the combo selector.
				return comboBox.isShowing();
			}

			@Override
			public boolean isVisible()
			{
				return comboBox.isVisible();
			}

			@Override
			public boolean isEnabled()
			{
				return comboBox.isEnabled();
			}
		};
	}

}
