/*
 * Unchecked exception that carries only a message, with no cause.
 */
package fr.pelnenia.impact.exceptions;

public class DataProviderAcquisitionException extends RuntimeException
{
	public DataProviderAcquisitionException( String message )
	{
		super( message );
	}
}
