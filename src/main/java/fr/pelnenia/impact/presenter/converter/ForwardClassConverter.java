/*
 * One-way converter that narrows a value to a target class. It returns the value itself when it is
 * already an instance of that class. Otherwise it asks the facade for a new model of that class.
 */
package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.converter.ForwardConverter;

public class ForwardClassConverter<T1,T2> extends ForwardConverter<T1,T2>
{
	//=====================================================================
	private final Class<T2> cl;
	private final IFacade facade;

	//=====================================================================
	public ForwardClassConverter(Class<T2> cl, IFacade facade) {this.cl = cl; this.facade = facade;}

	//=====================================================================
	@Override
	public T2 convertForward(T1 t)
	{
		// A null input throws here, from getClass().
		if (cl.isAssignableFrom(t.getClass())) {return (T2) t;}
		return facade.createModel(cl);
	}

	//=====================================================================
	@Override
	public T1 convertReverse(T2 value) {throw new RuntimeException();}
}
