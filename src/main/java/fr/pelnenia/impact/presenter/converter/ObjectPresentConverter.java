package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.converter.IConverterWithNullSource;

import org.jdesktop.beansbinding.Converter;

/**
 * Purpose : True if present in source.<br><br>
 * Description : OK True if present in source. We need to remember the instance if necessary<br><br>
 * Objects :<br>
 * 	ObjectType<br><br>
 */
public abstract class ObjectPresentConverter<ObjectType> extends Converter<ObjectType, Boolean>
	implements IConverterWithNullSource<Boolean>
{
	//------------------------------------------------------------------
	private final boolean rememberMostRecentInstance;		//true : if we need to remember the most recent instance of the object
	/**
	 * When invert is set, a present object reports false and a checked target removes the object.
	 */
	private final boolean invert;												//true : if false -> true
	private ObjectType mostRecentInstance;							//most recent instance of the object

	//------------------------------------------------------------------
	public ObjectPresentConverter(boolean rememberMostRecentInstance,boolean invert)
	{
		this.rememberMostRecentInstance = rememberMostRecentInstance;
		this.invert = invert;
	}

	//------------------------------------------------------------------
	/**
	 * Create the instance of the object
	 */
	public abstract ObjectType createDefaultInstance();

	//------------------------------------------------------------------
	// Use the converter in the source
	@Override
	public Boolean getValueIfSourceNull() { return convertForward(null); }

	//------------------------------------------------------------------
	/**
	 * resturn true if the object exists else false
	 */
	private boolean getObjectPresentValue(boolean objectIsPresent)
	{
		// Applies invert in both directions, so that convertForward and convertReverse stay mirror
		// images of each other.
		boolean result = objectIsPresent;
		if (invert) { result = !result; }
		return result;
	}

	//------------------------------------------------------------------
	// source
	@Override
	public Boolean convertForward(ObjectType objectValue)
	{
		// Only non-null values are remembered, so unchecking keeps the last object ready for when
		// the box is checked again.
		if (objectValue != null && rememberMostRecentInstance) { this.mostRecentInstance = objectValue; }
		return getObjectPresentValue(objectValue != null);
	}

	//------------------------------------------------------------------
	// target
	@Override
	public ObjectType convertReverse(Boolean objectDesactivedDesactived)
	{
		ObjectType result = null;

		// When the target means present, the remembered object is restored, or a default one is
		// created if nothing is remembered.
		if (getObjectPresentValue(objectDesactivedDesactived))
		{
			result = mostRecentInstance;
			// createDefaultInstance may return null, as in ReadOnlyObjectPresentConverter, and
			// then the source stays null.
			if (result == null) { result = this.createDefaultInstance(); }
			// Remembers the object that was restored or created, so the next toggle returns the
			// same instance.
			this.convertForward(result);
		}
		return result;
	}

	//------------------------------------------------------------------
	/**
	 * Clear the instance of the mostRecentInstance
	 */
	public void clearMostRecentInstance() { this.mostRecentInstance = null; }
}
