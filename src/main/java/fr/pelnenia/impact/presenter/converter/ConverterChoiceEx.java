/*
 * Works like ConverterChoice but takes an APresenterEx at construction. New models still come from
 * APresenter's static facade. Choices are paired with Pojo subclasses through addConnection. The
 * forward direction maps an object's class to its choice and remembers the object. The reverse
 * direction returns a deep clone of the remembered object, or a freshly created model when the
 * choice has none yet. setValue seeds a choice with a deep clone, and clear forgets every
 * remembered object while keeping the registered pairings.
 */
package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;

import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class ConverterChoiceEx<SV extends Pojo,CH> extends Converter<SV,CH>
{
	//=================================================================
	private final Map<CH,SV> mapLocaleSource = new HashMap<>();
	/**
	 * Both directions of the choice/class pairing, kept in step by addConnection; each choice
	 * should map to one class and back.
	 */
	private final Map<CH,Class<? extends SV>> mapSC = new HashMap<>();
	private final Map<Class<? extends SV>,CH> mapCS = new HashMap<>();

//=====================================================================
	public ConverterChoiceEx(APresenterEx<?> presenter) {}

	//=================================================================
	public ConverterChoiceEx<SV,CH> addConnection(CH choice,Class<? extends SV> cls)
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
		// Matching is on the exact class of the object, so an unregistered subclass yields a null
		// choice and is remembered under null.
		CH choice = mapCS.get(pojo.getClass());
		mapLocaleSource.put(choice,pojo);
		return choice;
	}

	//=================================================================
	@Override
	public SV convertReverse(CH choice)
	{
		// Cloning the remembered object means the returned instance is a new copy each time a
		// choice is re-selected; a choice never seen falls back to the facade.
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
