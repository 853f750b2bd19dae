/*
 * Tracked request with a unique id and a one-way state. It starts OPENED and moves once to
 * COMPLETED or ABORTED, or to TIMEOUT when a waiter runs out of time. State changes happen under a
 * ReentrantLock. On completion or abort the condition is signalled and then set to null, so later
 * waits return at once. The name comes from a command-line context or is given directly, and
 * CommandGUI uses that name to decide whether the request is asynchronous.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.presenter.tools.CommandGUI;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.CommandLine;

public class Request implements IRequest {

    private enum State {
        OPENED,
        COMPLETED,
        ABORTED,
        TIMEOUT
    }

    /**
     * Shared by all requests; getAndIncrement gives each new request a distinct id, starting at 1.
     */
    static private AtomicLong Counter = new AtomicLong(1l);

    private final long id;
    private final CommandLine.Context cmdLineContext;
    private final String name;
    private final IRequest asynchronousParentRequest;
    private State state = State.OPENED;
    private final ReentrantLock lock = new ReentrantLock();
    private Condition stateChanged = lock.newCondition();

    public Request(CommandLine.Context cmdLineContext) {
        this.id = Counter.getAndIncrement();
        this.cmdLineContext = cmdLineContext;
        this.name = null;
        this.asynchronousParentRequest = null;
        System.out.println(this);
    }

    public Request(String name, IRequest asynchronousParentRequest) {
        this.id = Counter.getAndIncrement();
        this.cmdLineContext = null;
        this.name = name;
        this.asynchronousParentRequest = asynchronousParentRequest;
        System.out.println(this);
    }

    @Override
    public void complete() {
        completeInternal();
        if (asynchronousParentRequest != null) {
        }
    }

    private void completeInternal() {
        try {
            lock.lock();
            // Completing or aborting twice, or after a timeout, throws because the state is no
            // longer OPENED.
            if (state != State.OPENED)
                throw new UnsupportedOperationException(toString());
            state = State.COMPLETED;
            System.out.println(this);
            stateChanged.signalAll();
            
            // With the condition null, waitForStateChanged skips waiting once the request has
            // finished.
            stateChanged = null;
        } finally {
            lock.unlock();
        }
    }

    public boolean isCompleted() {
        return state == State.COMPLETED;
    }

    @Override
    public void abort() {
        abortInternal();
        if (asynchronousParentRequest != null) {
        	
            // Passes the abort up, so the parent asynchronous request is removed from the
            // service's stack and aborted as well.
            RequestService.instance().abort(asynchronousParentRequest);
        }
    }

    private void abortInternal() {
        try {
            lock.lock();
            if (state != State.OPENED)
                throw new UnsupportedOperationException(toString());
            state = State.ABORTED;
            System.out.println(this);
            stateChanged.signalAll();
            stateChanged = null;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getName() {
        // The context's request name wins; without a context, the name given to the constructor is
        // used.
        return cmdLineContext != null ? cmdLineContext.getRequestName() : name;
    }

    public String toString() {
        return String.format("[%s][%s] Request %s: %s", state, getType(), id, getName());
    }

    @Override
    public boolean isAsynchronous() {
        return getType() == CommandGUI.Type.Asynchronous;
    }

    private CommandGUI.Type getType() {
        return CommandGUI.getType(getName());
    }

    @Override
    public void waitForStateChanged(long timeOut) throws InterruptedException {
        try {
            lock.lock();
            // A null condition means the request already finished, so no wait happens; await
            // returns false when the time runs out without a signal, and the state then becomes
            // TIMEOUT.
            if (stateChanged!= null && !stateChanged.await(timeOut, TimeUnit.MILLISECONDS)) {
                LogSettings.printLn(String.format("Timeout of %sms has elapsed for request: %s", timeOut, this));
                state = State.TIMEOUT;
                System.out.println(this);
            }
        } finally {
            lock.unlock();
        }
    }
}
