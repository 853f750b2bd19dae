/*
 * Runtime exception that stores only its message, so callers need not declare it.
 */
package fr.pelnenia.impact.exceptions;

public class DataProviderStreamException extends RuntimeException
{
	public DataProviderStreamException( String message )
	{
		super( message );
	}
}
