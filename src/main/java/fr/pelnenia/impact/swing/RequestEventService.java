/*
 * EventService that forwards every call to the Swing event service from EventServiceLocator,
 * looking it up again on each call instead of holding it. Only string-topic publishing adds
 * behavior. It opens a request in RequestService before delivery and, for topics that are not
 * asynchronous, completes it right after publish returns. Asynchronous topics stay open until
 * something else completes or aborts them. Subscription, veto, cache and query methods pass
 * straight through.
 */
package fr.pelnenia.impact.swing;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

import org.bushe.swing.event.EventService;
import org.bushe.swing.event.EventServiceLocator;
import org.bushe.swing.event.EventSubscriber;
import org.bushe.swing.event.EventTopicSubscriber;
import org.bushe.swing.event.VetoEventListener;
import org.bushe.swing.event.VetoTopicEventListener;

public class RequestEventService implements EventService {

    /**
     * Nothing is cached, so each call goes to whatever EventServiceLocator returns at that moment.
     */
    private EventService getEventService() {
        return EventServiceLocator.getSwingEventService();
    }

    /**
     * Class-based events skip RequestService; no request is opened or completed.
     */
    @Override
    public void publish(Object event) {
        getEventService().publish(event);
    }

    /**
     * Typed events are also published without request tracking.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public void publish(Type topic, Object event) {
        getEventService().publish(topic, event);
    }

    /**
     * The request is opened first so it is on RequestService's stack while subscribers run; any
     * request opened during delivery records the newest open asynchronous request as its parent.
     */
    @Override
    public void publish(String topic, Object event) {
        // When only the fallback service from RequestService.instance() is in place, this is null
        // and nothing is completed afterward.
        IRequest request =  RequestService.instance().open(topic);
        getEventService().publish(topic, event);
        // Synchronous requests are completed whatever the delegate did with the event; if
        // completion is disabled on this thread, complete returns at once and the request stays on
        // the stack.
        if (request != null && !request.isAsynchronous())
            RequestService.instance().complete(request);
    }

    /**
     * Registered directly on the delegate; this class keeps no subscriber state of its own.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribe(Class c, EventSubscriber subscriber) {
        return getEventService().subscribe(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribe(Type eventType, EventSubscriber subscriber) {
        return getEventService().subscribe(eventType, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeExactly(Class c, EventSubscriber subscriber) {
        return getEventService().subscribeExactly(c, subscriber);
    }

    /**
     * Topic subscribers added here receive the events from publish(String, Object), delivered
     * after the request has been opened.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribe(String topic, EventTopicSubscriber subscriber) {
        return getEventService().subscribe(topic, subscriber);
    }

    /**
     * Pattern subscriptions match topics published through this wrapper too, since publishing also
     * ends at the delegate.
     */
    @Override
    public boolean subscribe(Pattern topicPattern, EventTopicSubscriber subscriber) {
        return getEventService().subscribe(topicPattern, subscriber);
    }

    /**
     * The Strongly variants pass through unchanged; how subscribers are held is left to the
     * delegate.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeStrongly(Class c, EventSubscriber subscriber) {
        return getEventService().subscribeStrongly(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeExactlyStrongly(Class c, EventSubscriber subscriber) {
        return getEventService().subscribeExactlyStrongly(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeStrongly(String topic, EventTopicSubscriber subscriber) {
        return getEventService().subscribeStrongly(topic, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeStrongly(Pattern topicPattern, EventTopicSubscriber subscriber) {
        return getEventService().subscribeStrongly(topicPattern, subscriber);
    }

    /**
     * Return values come straight from the delegate, since this class has no list of its own to
     * update.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribe(Class c, EventSubscriber subscriber) {
        return getEventService().unsubscribe(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeExactly(Class c, EventSubscriber subscriber) {
        return getEventService().unsubscribeExactly(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribe(String topic, EventTopicSubscriber subscriber) {
        return getEventService().unsubscribe(topic, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribe(Pattern topicPattern, EventTopicSubscriber subscriber) {
        return getEventService().unsubscribe(topicPattern, subscriber);
    }

    /**
     * Veto listeners are stored on the delegate as well.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListener(Class c, VetoEventListener vetoableEventListener) {
        return getEventService().subscribeVetoListener(c, vetoableEventListener);
    }

    /**
     * Not marked as an override; it forwards to the exact variant.
     */
    @SuppressWarnings("rawtypes")
	public boolean subscribeVetoListenerExactly(Class c, VetoEventListener vetoableEventListener) {
        return getEventService().subscribeVetoListenerExactly(c, vetoableEventListener);
    }

    /**
     * Topic and pattern veto listeners are forwarded the same way as the class-based ones.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListener(String topic, VetoTopicEventListener vetoableTopicEventListener) {
        return getEventService().subscribeVetoListener(topic, vetoableTopicEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListener(Pattern topicPattern, VetoTopicEventListener vetoableTopicEventListener) {
        return getEventService().subscribeVetoListener(topicPattern, vetoableTopicEventListener);
    }

    /**
     * Strong veto registrations are passed on unchanged.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListenerStrongly(Class c, VetoEventListener vetoableEventListener) {
        return getEventService().subscribeVetoListenerStrongly(c, vetoableEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListenerExactlyStrongly(Class c, VetoEventListener vetoableEventListener) {
        return getEventService().subscribeVetoListenerExactlyStrongly(c, vetoableEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListenerStrongly(String topic, VetoTopicEventListener vetoableTopicEventListener) {
        return getEventService().subscribeVetoListenerStrongly(topic, vetoableTopicEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean subscribeVetoListenerStrongly(Pattern topicPattern, VetoTopicEventListener vetoableTopicEventListener) {
        return getEventService().subscribeVetoListenerStrongly(topicPattern, vetoableTopicEventListener);
    }

    /**
     * Veto removal is forwarded per class, topic or pattern, and the delegate decides the result.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeVetoListener(Class c, VetoEventListener vetoableEventListener) {
        return getEventService().unsubscribeVetoListener(c, vetoableEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeVetoListenerExactly(Class c, VetoEventListener vetoableEventListener) {
        return getEventService().unsubscribeVetoListenerExactly(c, vetoableEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeVetoListener(String topic, VetoTopicEventListener vetoableTopicEventListener) {
        return getEventService().unsubscribeVetoListener(topic, vetoableTopicEventListener);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeVetoListener(Pattern topicPattern, VetoTopicEventListener vetoableTopicEventListener) {
        return getEventService().unsubscribeVetoListener(topicPattern, vetoableTopicEventListener);
    }

    /**
     * getSubscribers(Class) and getSubscribersToClass below return the same delegate result.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getSubscribers(Class<T> eventClass) {
        return getEventService().getSubscribers(eventClass);
    }

    public <T> List<T> getSubscribersToClass(Class<T> eventClass) {
        return getEventService().getSubscribers(eventClass);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getSubscribersToExactClass(Class<T> eventClass) {
        return getEventService().getSubscribersToExactClass(eventClass);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getSubscribers(Type eventType) {
        return getEventService().getSubscribers(eventType);
    }

    /**
     * getSubscribers(String) and getSubscribersToTopic below both call the delegate's
     * getSubscribers(String).
     */
    @Override
    public <T> List<T> getSubscribers(String topic) {
        return getEventService().getSubscribers(topic);
    }

    public <T> List<T> getSubscribersToTopic(String topic) {
        return getEventService().getSubscribers(topic);
    }

    @Override
    public <T> List<T> getSubscribers(Pattern topicPattern) {
        return getEventService().getSubscribers(topicPattern);
    }

    /**
     * The pattern arrives as a string; compiling and matching it is up to the delegate.
     */
    @Override
    public <T> List<T> getSubscribersByPattern(String topicPattern) {
        return getEventService().getSubscribersByPattern(topicPattern);
    }

    /**
     * Veto query methods each call the delegate method of the same name.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribers(Class<T> eventClass) {
        return getEventService().getVetoSubscribers(eventClass);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribersToExactClass(Class<T> eventClass) {
        return getEventService().getVetoSubscribersToExactClass(eventClass);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribersToClass(Class<T> eventClass) {
        return getEventService().getVetoSubscribersToClass(eventClass);
    }

    /**
     * getVetoEventListeners and getVetoSubscribersToTopic go to two different delegate methods
     * instead of sharing one.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoEventListeners(String topic) {
        return getEventService().getVetoEventListeners(topic);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribersToTopic(String topic) {
        return getEventService().getVetoSubscribersToTopic(topic);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribers(Pattern topicPattern) {
        return getEventService().getVetoSubscribers(topicPattern);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribersByPattern(String topicPattern) {
        return getEventService().getVetoSubscribersByPattern(topicPattern);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getVetoSubscribers(String topic) {
        return getEventService().getVetoSubscribers(topic);
    }

    /**
     * Clears subscribers on the shared delegate, which affects every user of that service, not
     * only this wrapper.
     */
    @Override
    public void clearAllSubscribers() {
        getEventService().clearAllSubscribers();
    }

    /**
     * Cache sizes are stored by the delegate, so a size set here applies to events reaching that
     * service by any path.
     */
    @Override
    public void setDefaultCacheSizePerClassOrTopic(int defaultCacheSizePerClassOrTopic) {
        getEventService().setDefaultCacheSizePerClassOrTopic(defaultCacheSizePerClassOrTopic);
    }

    @Override
    public int getDefaultCacheSizePerClassOrTopic() {
        return getEventService().getDefaultCacheSizePerClassOrTopic();
    }

    @SuppressWarnings("rawtypes")
	@Override
    public void setCacheSizeForEventClass(Class cls, int cacheSizePerClassOrTopic) {
        getEventService().setCacheSizeForEventClass(cls, cacheSizePerClassOrTopic);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public int getCacheSizeForEventClass(Class cls) {
        return getEventService().getCacheSizeForEventClass(cls);
    }

    @Override
    public void setCacheSizeForTopic(String topic, int cacheSizePerClassOrTopic) {
        getEventService().setCacheSizeForTopic(topic, cacheSizePerClassOrTopic);
    }

    @Override
    public void setCacheSizeForTopic(Pattern topicPattern, int cacheSizePerClassOrTopic) {
        getEventService().setCacheSizeForTopic(topicPattern, cacheSizePerClassOrTopic);
    }

    @Override
    public int getCacheSizeForTopic(String topic) {
        return getEventService().getCacheSizeForTopic(topic);
    }

    /**
     * Returns whatever the delegate cached for the class; the cast to T is unchecked.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public <T> T getLastEvent(Class<T> eventClass) {
        return (T) getEventService().getLastEvent(eventClass);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public <T> List<T> getCachedEvents(Class<T> eventClass) {
        return getEventService().getCachedEvents(eventClass);
    }

    /**
     * Topic data cached by the delegate includes values sent through publish(String, Object) here.
     */
    @Override
    public Object getLastTopicData(String topic) {
        return getEventService().getLastTopicData(topic);
    }

    @Override
    public List getCachedTopicData(String topic) {
        return getEventService().getCachedTopicData(topic);
    }

    /**
     * The four clearCache overloads differ only in scope: one class, one topic, a pattern, or
     * everything.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public void clearCache(Class cls) {
        getEventService().clearCache(cls);
    }

    @Override
    public void clearCache(String topic) {
        getEventService().clearCache(topic);
    }

    @Override
    public void clearCache(Pattern topicPattern) {
        getEventService().clearCache(topicPattern);
    }

    @Override
    public void clearCache() {
        getEventService().clearCache();
    }

    /**
     * These Object-subscriber overloads forward the same way as the typed ones above.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribe(Class c, Object subscriber) {
        return getEventService().unsubscribe(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeExactly(Class c, Object subscriber) {
        return getEventService().unsubscribeExactly(c, subscriber);
    }

    @Override
    public boolean unsubscribe(String topic, Object subscriber) {
        return getEventService().unsubscribe(topic, subscriber);
    }

    @Override
    public boolean unsubscribe(Pattern topicPattern, Object subscriber) {
        return getEventService().unsubscribe(topicPattern, subscriber);
    }

    /**
     * Veto removal for plain object subscribers is forwarded in the same way.
     */
    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeVeto(Class c, Object subscriber) {
        return getEventService().unsubscribeVeto(c, subscriber);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean unsubscribeVetoExactly(Class c, Object subscriber) {
        return getEventService().unsubscribeVetoExactly(c, subscriber);
    }

    @Override
    public boolean unsubscribeVeto(String topic, Object subscriber) {
        return getEventService().unsubscribeVeto(topic, subscriber);
    }

    @Override
    public boolean unsubscribeVeto(Pattern topicPattern, Object subscriber) {
        return getEventService().unsubscribeVeto(topicPattern, subscriber);
    }

}
