/*
 * Binds a model property whose runtime class varies to a choice value. addConnection registers
 * each choice against a Pojo subclass. convertForward finds the choice for the current object's
 * class and remembers that object under it. convertReverse hands back a deep clone of the object
 * remembered for the chosen entry, or a new model of the mapped class if there is none. Switching
 * to another choice and back therefore restores the object last seen for that choice.
 */
package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.presenter.tools.APresenter;

import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class ConverterChoice<SV extends Pojo,CH> extends Converter<SV,CH>
{
	//=================================================================
	private final Map<CH,SV> mapLocaleSource = new HashMap<>();
	/**
	 * Choice-to-class map and its inverse below; addConnection fills both together, and a later
	 * call with the same choice or class overwrites the earlier pairing.
	 */
	private final Map<CH,Class<? extends SV>> mapSC = new HashMap<>();
	private final Map<Class<? extends SV>,CH> mapCS = new HashMap<>();

//=====================================================================
	public ConverterChoice(APresenter<?> presenter) {}

	//=================================================================
	public ConverterChoice<SV,CH> addConnection(CH choice,Class<? extends SV> cls)
	{
		mapSC.put(choice,cls);
		mapCS.put(cls,choice);
		return this;
	}

	//=================================================================
	public void setValue(CH choice,SV pojo) {mapLocaleSource.put(choice,pojo.deepClone());}

	//=================================================================
	@Override
	public CH convertForward(SV pojo)
	{
		// The lookup uses the exact runtime class, so an object whose own class was never
		// registered gets a null choice, and it is stored under the null key.
		CH choice = mapCS.get(pojo.getClass());
		mapLocaleSource.put(choice,pojo);
		return choice;
	}

	//=================================================================
	@Override
	public SV convertReverse(CH choice)
	{
		// For a choice with nothing remembered, the facade builds a new model of the class mapped
		// to it. Either way, the returned object then becomes the remembered one for that choice.
		SV pojo = mapLocaleSource.containsKey(choice) ?	mapLocaleSource.get(choice).deepClone() : APresenter.getFacade().createModel(mapSC.get(choice));
		mapLocaleSource.put(choice,pojo);
		return pojo;
	}

	//=================================================================
	/**
	 * containsKey
	 * @param ch
	 * @return true if mapLocaleSource contains the key else false
	 */
	public boolean containsKey(CH ch) {return mapLocaleSource.containsKey(ch);}

	//=================================================================
	/**
	 * Clear
	 */
	public void clear() {mapLocaleSource.clear();}
}
