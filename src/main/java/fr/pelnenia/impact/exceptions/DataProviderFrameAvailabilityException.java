/*
 * Unchecked exception built from a message alone; no cause is kept.
 */
package fr.pelnenia.impact.exceptions;

public class DataProviderFrameAvailabilityException extends RuntimeException
{
	public DataProviderFrameAvailabilityException( String message )
	{
		super( message );
	}
}
