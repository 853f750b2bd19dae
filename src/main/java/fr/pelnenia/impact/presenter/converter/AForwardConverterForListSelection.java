/*
 * Turns a selected File into a model object of the given class by loading it through the
 * application's model facade; a null selection gives null.
 */
package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.converter.ForwardConverter;

import java.io.File;
import java.io.IOException;

public class AForwardConverterForListSelection<P extends Pojo> extends ForwardConverter<File,P>
{
	private final Class<P> cl;

	public AForwardConverterForListSelection(Class<P> cl) {this.cl = cl;}

	@Override
	public P convertForward(File value)
	{
		if (value != null)
		{
			// An IOException from the load is rethrown unchecked, because convertForward cannot
			// declare it.
			try
			{
				return (P) GekkoUtil.getApplication().getImpactModelFacade().load(cl, value);
			}
			catch (IOException e) {throw new RuntimeException(e);}
		}
		return null;
	}
}
