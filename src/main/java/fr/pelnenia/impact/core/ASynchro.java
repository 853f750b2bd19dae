package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.converter.ConverterSynchroService;
import fr.pelnenia.impact.core.synchro.ISynchroService;
import fr.pelnenia.impact.core.synchro.SynchroListener;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.util.PropertyManager;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.Property;

/**
 * A simple data binder that keeps source property value synchronized with the target property value.
 * 
 * @param <S> The source bean type
 * @param <T> The target bean type
 * @param <SV> The source bean property type
 * @param <TV> The target bean property type
 */
public class ASynchro<S, T, SV, TV> {

	/**
	 * The source bean property path
	 */
	public final String pathSource;

	/**
	 * The target bean property path
	 */
	public final String pathTarget;

	/**
	 * the source bean 
	 */
	public final S source;

	/**
	 * the synchronization strategy
	 */
	public final SynchroStrategy strategy;

	/**
	 * the target bean
	 */
	public final T target;

	/**
	 * the kernel binder
	 */
	private final Binding<S, SV, T, TV> binder;

	/**
	 * a list of services that enhances the binding
	 */
	private final List<ISynchroService> synchroService = new ArrayList<ISynchroService>();

	/**
	 * Constructs a data binder with READ_WRITE synchronization strategy
	 * 
	 * @param source
	 *            the source bean
	 * @param pathSource
	 *            the source bean property path
	 * @param sourceArgs
	 * @param target
	 *            the target bean
	 * @param pathTarget
	 *            the target bean property path
	 * @param targetArgs
	 */
	public ASynchro(S source, String pathSource, List<Object> sourceArgs, T target, String pathTarget, List<Object> targetArgs) {
		this(source, pathSource, sourceArgs, target, pathTarget, targetArgs, SynchroStrategy.READ_WRITE, null);
	}

	/**
	 * Constructs a data binder.
	 * 
	 * @param source
	 *            the source bean
	 * @param pathSource
	 *            the source bean property path
	 * @param sourceArgs
	 * @param target
	 *            the target bean
	 * @param pathTarget
	 *            the target bean property path
	 * @param targetArgs
	 * @param strategy
	 *            the synchronization strategy. One of READ_ONLY or READ_WRITE. For
	 *            read synchronization, the source property value is a one way
	 *            information to the target.
	 * @param converter
	 */
	public ASynchro(S source, String pathSource, List<Object> sourceArgs, T target, String pathTarget, List<Object> targetArgs, SynchroStrategy strategy, Converter<SV, TV> converter) {
		this.strategy = strategy;
		this.source = source;
		this.target = target;
		this.pathSource = pathSource;
		this.pathTarget = pathTarget;

		// The name is handed to the beans binding library as the binding's name and only describes
		// the two ends; it has no effect on synchronization.
		String name = "SOURCE Class = " + source.getClass();
		name += ", Path = " + pathSource;
		name += ", TARGET Class = " + target.getClass();
		name += ", Path = " + pathTarget;

		Property<S, SV> srcProperty = getSrcProperty(source, pathSource, sourceArgs);
		Property<T, TV> tgtProperty = getTgtProperty(target, pathTarget, targetArgs);
		// The binding is created unbound: nothing is copied until bind() is called. In READ_WRITE
		// mode edits on either side propagate; in READ_ONLY only source changes reach the target.
		this.binder = (Binding<S, SV, T, TV>) Bindings.createAutoBinding(ASynchro.getUpdateStrategy(strategy), source, srcProperty, target, tgtProperty, name);
		// The listener is attached before any converter service, so it is registered for the
		// binding's whole life.
		this.binder.addBindingListener(new SynchroListener());

		// The converter is installed as a service, not passed to the binding, so it can later be
		// taken off with removeService like any other service.
		if (converter != null) {
			this.addConverterService(converter);
		}
	}

	public Property<S, SV> getSrcProperty(S source, String path, List<Object> args) {
		// The bean argument is not used; the property depends only on the path and its arguments,
		// so the same property object type serves any bean.
		Property p = PropertyManager.getProperty(path, args);
		return p;

	}

	public Property<T, TV> getTgtProperty(T target, String path, List<Object> args) {
		Property p = PropertyManager.getProperty(path, args);
		return p;
	}

	/**
	 * Constructs a data binder with READ_WRITE synchronization strategy
	 * 
	 * @param source
	 *            the source bean
	 * @param pathSource
	 *            the source bean property path
	 * @param target
	 *            the target bean
	 * @param pathTarget
	 *            the target bean property path
	 */
	public ASynchro(S source, String pathSource, T target, String pathTarget) {
		this(source, pathSource, target, pathTarget, SynchroStrategy.READ_WRITE, null);
	}

	/**
	 * Constructs a data binder with READ_WRITE synchronization strategy
	 * 
	 * @param source
	 *            the source bean
	 * @param pathSource
	 *            the source bean property path
	 * @param target
	 *            the target bean
	 * @param pathTarget
	 *            the target bean property path
	 */
	public ASynchro(S source, String pathSource, T target, String pathTarget, Converter<SV, TV> converter) {
		this(source, pathSource, target, pathTarget, SynchroStrategy.READ_WRITE, converter);
	}

	/**
	 * Constructs a data binder.
	 * 
	 * @param source
	 *            the source bean
	 * @param pathSource
	 *            the source bean property path
	 * @param target
	 *            the target bean
	 * @param pathTarget
	 *            the target bean property path
	 * @param strategy
	 *            the synchronization strategy. One of READ_ONLY or READ_WRITE. For
	 *            read synchronization, the source property value is a one way
	 *            information to the target.
	 */
	public ASynchro(S source, String pathSource, T target, String pathTarget, SynchroStrategy strategy) {
		this(source, pathSource, target, pathTarget, strategy, null);
	}

	/**
	 * Constructs a data binder.
	 * 
	 * @param source
	 *            the source bean
	 * @param pathSource
	 *            the source bean property path
	 * @param target
	 *            the target bean
	 * @param pathTarget
	 *            the target bean property path
	 * @param strategy
	 *            the synchronization strategy. One of READ_ONLY or READ_WRITE. For
	 *            read synchronization, the source property value is a one way
	 *            information to the target.
	 */
	public ASynchro(S source, String pathSource, T target, String pathTarget, SynchroStrategy strategy, Converter<SV, TV> converter) {
		// Null argument lists are passed on to PropertyManager for plain paths that take no
		// arguments.
		this(source, pathSource, null, target, pathTarget, null, strategy, converter);
	}

	/**
	 * Returns the binder
	 * 
	 * @return the binder
	 */
	public Binding<S, SV, T, TV> getBinder() {
		return this.binder;
	}

	/**
	 * Returns a beans binding update strategy to process bindings
	 * 
	 * @param strategy
	 *            the synchronization strategy.
	 * @return a beans binding update strategy
	 */
	private static AutoBinding.UpdateStrategy getUpdateStrategy(SynchroStrategy strategy) {
		// Each SynchroStrategy must map to an update strategy here; a value with no case throws,
		// making the constructor fail.
		switch (strategy) {
			case READ_ONLY:
				return AutoBinding.UpdateStrategy.READ;
			case READ_WRITE:
				return AutoBinding.UpdateStrategy.READ_WRITE;
			default:
				throw new RuntimeException();
		}
	}

	/**
	 * Allows to externally add a SynchroService to this binder
	 * 
	 * @param service
	 *            the synchro service
	 */
	public void addService(ISynchroService service) {
		// Duplicate adds are ignored, so a service is bound at most once per add; it is bound as
		// soon as it is added, whether or not the beans are bound yet.
		if (!this.synchroService.contains(service)) {
			this.synchroService.add(service);
			service.bind();
		}
	}

	/**
	 * Binds the beans
	 */
	public void bind() {
		// Guarded because binding an already bound binding is rejected by the library; calling
		// bind() twice is therefore harmless.
		if (!this.binder.isBound()) {
			this.binder.bind();
		}
	}

	/**
	 * Allows to externally remove the SynchroService associated to this binder
	 * 
	 * @param service
	 *            the synchro service
	 */
	public void removeService(ISynchroService service) {
		// Only a service that was added is unbound, so removing an unknown service does nothing.
		if (this.synchroService.contains(service)) {
			this.synchroService.remove(service);
			service.unbind();
		}
	}

	/**
	 * Unbinds the beans
	 */
	public void unbind() {
		// Same guard as bind(): unbinding twice is harmless.
		if (this.binder.isBound()) {
			this.binder.unbind();
		}
	}

	/**
	 * Adds a converter service to this binder
	 * 
	 * @param converter
	 */
	private void addConverterService(Converter<SV, TV> converter) {
		if (converter != null) {
			this.addService(new ConverterSynchroService<SV, TV>(this.binder, converter));
		}
	}
}
