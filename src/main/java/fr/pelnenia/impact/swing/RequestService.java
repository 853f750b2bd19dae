/*
 * Keeps a stack of open requests and finishes them by topic, by asynchronous type or directly. The
 * static instance() falls back to a do-nothing service whose open returns null. Once that fallback
 * is set it stays, so initInstance must run before the first instance() call for real tracking.
 * Opening on a topic records the newest open asynchronous request as the new request's parent. The
 * completion switch is per thread: disabling it makes all three complete methods return at once on
 * that thread, while abort ignores it.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.LogSettings;

import java.util.ArrayList;

import unnamed.CommandLine;

public class RequestService implements IRequestService {
	
    public static final boolean DEBUG_REQUEST_SERVICE = false; 
    private static IRequestService Singleton;;

    public static void initInstance()
    {
        if (Singleton == null) {
            // Only the first call has effect; a later call, or one after instance() set the
            // fallback, leaves the existing service.
            Singleton = new RequestService();
        }
    }

    public static IRequestService instance() {
        if (Singleton == null) {
            Singleton = new IRequestService() {

                @Override
                public IRequest open(CommandLine.Context context) {
                    return null;
                }

                @Override
                public IRequest open(String topic) {
                    return null;
                }

                @Override
                public void complete() {
                }

                @Override
                public void complete(String topic) {
                }

                @Override
                public void complete(IRequest request) {
                }

                @Override
                public void abort(IRequest request) {
                }

                @Override
                public void disableCompletion() {
                }

                @Override
                public void enableCompletion() {
                }

                @Override
                public boolean isCompletionEnabled() {
                    return false;
                }
            };
        }
        return Singleton;
    }

    private final ArrayList<IRequest> requests;
    /**
     * Each thread starts enabled, and setting the value on one thread does not affect the others.
     */
    private final ThreadLocal<Boolean> completionEnabled = new ThreadLocal<Boolean>(){
        @Override
        public Boolean initialValue(){
            return true;
        }
    };

    private RequestService() {
        this.requests = new ArrayList<>();
    }

    @Override
    public IRequest open(CommandLine.Context context) {
        // Context requests get no parent; only the push onto the stack is locked.
        Request request = new Request(context);
        pushRequest(request);
        return request;
    }

    @Override
    public IRequest open(String topic) {
        // Holding the lock makes the parent lookup and the push one step, so no other thread can
        // change the stack between them.
        synchronized (requests) {
            Request request = new Request(topic, getLastAsynchronousRequest());
            pushRequest(request);
            return request;
        }
    }

    @Override
    public void complete() {
        if (!isCompletionEnabled())return;
        // Requests above the newest asynchronous one are dropped without being completed; with a
        // stack of [A async, B sync, C sync], C and B are discarded and A is completed.
        IRequest request = popAsynchronousRequest();
        if (request == null) {
            System.out.println("[FAILURE] Failed to complete last asynchronous request");
        }
        else {
            request.complete();
        }
    }

    @Override
    public void complete(String topic) {
        if (!isCompletionEnabled())return;
        // With a stack of [x, y, z] and topic "y", z is popped and discarded, y is returned and
        // completed, and x stays.
        IRequest request = popRequest(topic);
        if (request == null) {
            LogSettings.printLn(String.format("[FAILURE] Failed to complete last asynchronous request: topic=%s", topic));
        } else {
            request.complete();
        }
    }

    @Override
    public void complete(IRequest request) {
        if (!isCompletionEnabled())return;
        synchronized (requests) {
            // A request that is unknown or already removed throws UnsupportedOperationException;
            // Request.complete also throws if the request is no longer OPENED.
            if (!requests.remove(request))
                throw new UnsupportedOperationException();
            request.complete();
        }
    }

    @Override
    public void abort(IRequest request) {
        synchronized (requests) {
            // The abort goes ahead even when the request was already popped. A parent abort
            // started from Request.abort re-enters this monitor on the same thread, which Java
            // allows.
            if (!requests.remove(request))
                System.out.println("[WARNING: Pending request not found] " + request);
            request.abort();
        }
    }

    @Override
    public void disableCompletion(){
        completionEnabled.set(false);
    }

    @Override
    public void enableCompletion(){
        completionEnabled.set(true);
    }

    @Override
    public boolean isCompletionEnabled(){
        return completionEnabled.get();
    }

    private void pushRequest(IRequest request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    private IRequest popRequest() {
        // Takes from the end of the list, so the stack is last-in first-out; it returns null when
        // empty.
        IRequest request = null;
        synchronized (requests) {
            if (!requests.isEmpty())
                request = requests.remove(requests.size() - 1);
        }
        return request;
    }

    // pops requests until one with the given topic is found; the others are discarded
    private IRequest popRequest(String topic) {
        IRequest request = null;
        synchronized (requests) {
            // popRequest re-enters the same monitor, so the whole scan runs without other threads
            // interleaving.
            for (IRequest _request = null; (_request = popRequest()) != null;) {
                // Calling equals on the topic means a request with a null name never matches
                // instead of throwing.
                if (topic.equals(_request.getName())) {
                    request = _request;
                    break;
                }
                System.out.println("[DISCARDED][" + topic + "][BAD TOPIC] " + _request);
            }
            return request;
        }
    }

    // pops requests until an asynchronous one is found; the others are discarded
    private IRequest popAsynchronousRequest() {
        IRequest request = null;
        synchronized (requests) {
            for (IRequest _request = null; (_request = popRequest()) != null;) {
                if (_request.isAsynchronous()) {
                    request = _request;
                    break;
                }
                System.out.println("[DISCARDED][BAD TYPE] " + _request);
            }
            return request;
        }
    }

    /**
     * Has no lock of its own; its caller, open(String), holds the requests lock.
     */
    private IRequest getLastAsynchronousRequest() {
        IRequest request = null;
        // Scans from the newest entry down and returns the first asynchronous request, or null if
        // there is none.
        for (int i = requests.size() - 1; i >= 0; --i) {
            IRequest _request = requests.get(i);
            if (_request.isAsynchronous())
                return request = _request;
        }
        return request;
    }
}
