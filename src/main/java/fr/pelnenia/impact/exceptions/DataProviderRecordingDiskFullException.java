/*
 * Runtime exception holding just the given message text and no wrapped cause.
 */
package fr.pelnenia.impact.exceptions;

public class DataProviderRecordingDiskFullException extends RuntimeException {

	public DataProviderRecordingDiskFullException( String message )
	{
		super( message );
	}
}
