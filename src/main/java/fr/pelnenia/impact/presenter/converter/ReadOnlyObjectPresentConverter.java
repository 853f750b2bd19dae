package fr.pelnenia.impact.presenter.converter;

/**
 * Purpose : True if present in source.<br><br>
 * Description : We don't need to remember the instance.<br><br>
 * Objects :<br>
 * 	ObjectType<br><br>
 */
public class ReadOnlyObjectPresentConverter<ObjectType> extends ObjectPresentConverter<ObjectType>
{
	//--------------------------------------------------------------------
	/**
	 * Constructor
	 * @param invert : to invert the value
	 */
	public ReadOnlyObjectPresentConverter(boolean invert) { super(false, invert); }

	//--------------------------------------------------------------------
	/**
	 * Create the instance of the object
	 */
	@Override
	public ObjectType createDefaultInstance() { return null; }
}
