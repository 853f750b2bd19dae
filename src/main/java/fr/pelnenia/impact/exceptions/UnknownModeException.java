/*
 * Unsupported-operation exception whose message is "Unknown mode", or "Unknown mode :" followed by
 * the given text.
 */
package fr.pelnenia.impact.exceptions;

public class UnknownModeException extends UnsupportedOperationException {

    public UnknownModeException()
    {
        super("Unknown mode");
    }

    public UnknownModeException( String message )
    {
        super( "Unknown mode :" + message );
    }

}
