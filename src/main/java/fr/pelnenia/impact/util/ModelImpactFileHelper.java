package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.AdaptatorFactory;
import fr.pelnenia.impact.core.JAXBFileHelper;
import fr.pelnenia.impact.uimodel.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads and writes the model files (XML through JAXB; the adapters of the model write the large
 * arrays in binary files beside the XML file). The models of the impacts, applications,
 * specimens, encoders and probes read are kept in a cache, by file, until the file changes or
 * they are unloaded.
 */
public class ModelImpactFileHelper {

	/**
	 * Replaced by each call of initialization; a helper got before keeps its own adapters and
	 * cache.
	 */
	private static ModelImpactFileHelper singleton;

	private final AdaptatorFactory adaptatorFactory;
	private final Map<Class<?>, JAXBContext> contexts = new HashMap<Class<?>, JAXBContext>();
	/**
	 * Keyed by absolute file. Iterating it needs a lock on the map itself, as unload takes.
	 */
	private final Map<File, CacheEntry> cache = Collections.synchronizedMap(new HashMap<File, CacheEntry>());

	/** A model read from a file, with the date of the file when it was read. */
	private static final class CacheEntry {
		final Object model;
		final long lastModified;

		CacheEntry(Object model, long lastModified) {
			this.model = model;
			this.lastModified = lastModified;
		}
	}

	private ModelImpactFileHelper(AdaptatorFactory adaptatorFactory) {
		this.adaptatorFactory = adaptatorFactory;
	}

	/**
	 * Makes the helper, with the adapters of the model. To be called once, before
	 * {@link #getSingleton()}.
	 */
	public static synchronized void initialization(AdaptatorFactory adaptatorFactory) {
		singleton = new ModelImpactFileHelper(adaptatorFactory);
	}

	/**
	 * @return the helper (one without adapters when {@link #initialization} was not called)
	 */
	public static synchronized ModelImpactFileHelper getSingleton() {
		if (singleton == null) {
			// Without a factory, no adapters and no folder of binary files are set on the
			// unmarshallers and marshallers.
			singleton = new ModelImpactFileHelper(null);
		}
		return singleton;
	}

	/**
	 * @return the factory of the model objects
	 */
	public ObjectFactory getObjectFactory() {
		return new ObjectFactory();
	}

	private synchronized JAXBContext getContext(Class<?> clazz) throws JAXBException {
		JAXBContext context = contexts.get(clazz);
		if (context == null) {
			context = JAXBContext.newInstance(clazz);
			contexts.put(clazz, context);
		}
		return context;
	}

	/**
	 * Reads the model of the class from the file, whatever its root element; a binary file that
	 * cannot be read fails the reading.
	 *
	 * @throws IOException when the file cannot be read or is not a model of the class
	 */
	public <T> T load(Class<T> clazz, File file) throws IOException {
		return load(clazz, file, null);
	}

	/**
	 * Reads the model of the class from the file. An error met while reading a binary file of the
	 * model goes to the handler; when the handler returns, the reading goes on without that data.
	 * Without a handler the error fails the reading.
	 */
	public <T> T load(Class<T> clazz, File file, Consumer<Exception> binaryFileErrorHandler) throws IOException {
		// Only a model of this class, read from the same file with an unchanged date, comes back
		// from the cache.
		T cached = getCached(clazz, file);
		if (cached != null) {
			return cached;
		}
		T model = read(clazz, file, true, binaryFileErrorHandler);
		// The date is read after the reading; a later change of the file's date makes the next
		// load read it again.
		if (isCached(clazz)) {
			cache.put(key(file), new CacheEntry(model, file.lastModified()));
		}
		return model;
	}

	/**
	 * Reads the model of the class from the file without its binary files (the large arrays stay
	 * empty); such a model is never cached.
	 */
	public <T> T loadNoBinaries(Class<T> clazz, File file) throws IOException {
		// Goes around the cache both ways: it neither returns nor replaces a cached model.
		return read(clazz, file, false, null);
	}

	/**
	 * @return the version of the model written in the file, null when it has none
	 */
	public String readModelVersion(File file) throws IOException {
		return read(JAXBFileHelper.ModelVersionExtractor.class, file, false, null).getModelVersion();
	}

	private <T> T read(Class<T> clazz, File file, boolean withBinaries, final Consumer<Exception> binaryFileErrorHandler) throws IOException {
		// Checked first so that a missing file or a folder fails with its path rather than a JAXB
		// error.
		if (!file.isFile()) {
			throw new IOException("No model file: " + file.getAbsolutePath());
		}
		try {
			Unmarshaller unmarshaller = getContext(clazz).createUnmarshaller();
			if (adaptatorFactory != null) {
				// The factory is shared: its adapters, folder and count are set and used under one
				// lock, so two files read or written at once don't mix them.
				synchronized (adaptatorFactory) {
					adaptatorFactory.setAdapters(unmarshaller);
					adaptatorFactory.setPath(withBinaries ? file.getAbsoluteFile().getParentFile().getAbsolutePath() : null);
					adaptatorFactory.resetBinaryFileNumber();
					// without binaries (no folder), their files are not read: no error of theirs counts
					return unmarshal(unmarshaller, clazz, file, withBinaries ? binaryFileErrorHandler : e -> { });
				}
			}
			return unmarshal(unmarshaller, clazz, file, binaryFileErrorHandler);
		} catch (JAXBException e) {
			throw new IOException("Cannot read " + file.getAbsolutePath(), e);
		}
	}

	private static <T> T unmarshal(Unmarshaller unmarshaller, Class<T> clazz, File file, final Consumer<Exception> binaryFileErrorHandler)
			throws JAXBException {
		unmarshaller.setEventHandler(event -> {
			Throwable linked = event.getLinkedException();
			// A handler gets only the exceptions of non-fatal events, and the reading goes on. A
			// fatal error always stops it.
			if (binaryFileErrorHandler != null && linked instanceof Exception && event.getSeverity() != ValidationEvent.FATAL_ERROR) {
				binaryFileErrorHandler.accept((Exception) linked);
				return true;
			}
			// without a handler, an error of a binary file fails the reading
			return linked == null && event.getSeverity() != ValidationEvent.FATAL_ERROR;
		});
		// Unmarshalling to a declared type ignores the root element's name, so any root is read as
		// the class.
		return unmarshaller.unmarshal(new StreamSource(file), clazz).getValue();
	}

	/**
	 * Writes the model in the file (the folders are made), its binary files beside it.
	 */
	public <T> void save(T model, Class<T> clazz, File file) throws IOException {
		// The absolute file has a parent even for a bare name. mkdirs returns false for a folder
		// that exists, hence isDirectory first.
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot make " + folder.getAbsolutePath());
		}
		try {
			Marshaller marshaller = getContext(clazz).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			if (adaptatorFactory != null) {
				synchronized (adaptatorFactory) {
					adaptatorFactory.setAdapters(marshaller);
					adaptatorFactory.setPath(folder == null ? null : folder.getAbsolutePath());
					adaptatorFactory.resetBinaryFileNumber();
					// Wrapped in a JAXBElement named by rootName, so classes without
					// XmlRootElement can be written.
					marshaller.marshal(new JAXBElement<T>(new QName(rootName(clazz)), clazz, model), file);
				}
			} else {
				marshaller.marshal(new JAXBElement<T>(new QName(rootName(clazz)), clazz, model), file);
			}
		} catch (JAXBException e) {
			throw new IOException("Cannot write " + file.getAbsolutePath(), e);
		}
		// The saved object itself is cached, dated after the writing; later changes to it show in
		// the next load.
		if (isCached(clazz)) {
			cache.put(key(file), new CacheEntry(model, file.lastModified()));
		} else {
			// A model of another kind saved at that path makes any cached one there out of date.
			cache.remove(key(file));
		}
	}

	/** Root element of a class: the name of its XmlRootElement, else its name with a small letter. */
	private static String rootName(Class<?> clazz) {
		XmlRootElement root = clazz.getAnnotation(XmlRootElement.class);
		// "##default" is the annotation's value when no name was given.
		if (root != null && !"##default".equals(root.name())) {
			return root.name();
		}
		String name = clazz.getSimpleName();
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	// ------------------------------------------------------------------ cache

	/** The models kept in the cache: impacts, applications, specimens, encoders, probes. */
	private static boolean isCached(Class<?> clazz) {
		return category(clazz) != null;
	}

	/**
	 * By simple name only: PieceParametrique gives Piece, CodeurMeca gives Codeur; any other class
	 * is not cached.
	 */
	private static String category(Class<?> clazz) {
		String name = clazz.getSimpleName();
		if (name.equals("Impact") || name.equals("Application")) {
			return name;
		}
		if (name.startsWith("Piece")) {
			return "Piece";
		}
		if (name.startsWith("Codeur")) {
			return "Codeur";
		}
		if (name.startsWith("Transducer")) {
			return "Transducer";
		}
		return null;
	}

	private static File key(File file) {
		// Absolute but not canonical: paths with ".." or links to the same file are different
		// keys.
		return file.getAbsoluteFile();
	}

	private <T> T getCached(Class<T> clazz, File file) {
		if (!isCached(clazz)) {
			return null;
		}
		CacheEntry entry = cache.get(key(file));
		if (entry == null || entry.lastModified != file.lastModified() || !clazz.isInstance(entry.model)) {
			return null;
		}
		return clazz.cast(entry.model);
	}

	/**
	 * Removes from the cache the models of the category read from the file, or from any file under
	 * it when recursive.
	 */
	private void unload(String category, File file, boolean recursive) {
		String path = key(file).getPath();
		synchronized (cache) {
			for (Iterator<Map.Entry<File, CacheEntry>> it = cache.entrySet().iterator(); it.hasNext();) {
				Map.Entry<File, CacheEntry> entry = it.next();
				String entryPath = entry.getKey().getPath();
				// The separator keeps /a/b from matching /a/bc.
				boolean match = entryPath.equals(path) || (recursive && entryPath.startsWith(path + File.separator));
				// The category comes from the cached model, so other kinds of models read from the
				// same path stay.
				if (match && category.equals(category(entry.getValue().model.getClass()))) {
					it.remove();
				}
			}
		}
	}

	public void unloadImpactFromCache(File file) {
		unload("Impact", file, false);
	}

	public void unloadImpactFromCacheRecursive(File folder) {
		unload("Impact", folder, true);
	}

	public void unloadApplicationFromCache(File file) {
		unload("Application", file, false);
	}

	public void unloadApplicationFromCacheRecursive(File folder) {
		unload("Application", folder, true);
	}

	public void unloadPieceFromCache(File file) {
		unload("Piece", file, false);
	}

	public void unloadPieceFromCacheRecursive(File folder) {
		unload("Piece", folder, true);
	}

	public void unloadCodeurFromCache(File file) {
		unload("Codeur", file, false);
	}

	public void unloadCodeurFromCacheRecursive(File folder) {
		unload("Codeur", folder, true);
	}

	public void unloadTransducerFromCache(File file) {
		unload("Transducer", file, false);
	}

	public void unloadTransducerFromCacheRecursive(File folder) {
		unload("Transducer", folder, true);
	}
}
