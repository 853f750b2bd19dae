/*
 * Unchecked exception that carries only a caller-supplied message and no cause.
 */
package fr.pelnenia.impact.exceptions;

public class DataProviderRecordingException extends RuntimeException {

	public DataProviderRecordingException( String message )
	{
		super( message );
	}
}
