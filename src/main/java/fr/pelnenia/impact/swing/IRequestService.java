/*
 * Contract for opening, completing and aborting tracked requests, by command-line context or by
 * topic, with a per-caller switch that turns completion off or on.
 */
package fr.pelnenia.impact.swing;

import unnamed.CommandLine;

public interface IRequestService {

    IRequest open(CommandLine.Context context);

    IRequest open(String topic);
    
    void complete();

    void complete(String topic);

    void complete(IRequest request);

    void abort(IRequest request);

    void disableCompletion();
    
    void enableCompletion();

    boolean isCompletionEnabled();
}
