package fr.pelnenia.impact.gui.accueil.ImpactTree;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Watches the folders of a tree on the disk, down to a given depth below the root. When files
 * change in a folder, the cached models of the changed files are dropped (through the
 * {@link InvalidationCache}) and the tree is told to read the folder again.
 */
public class ImpactTreeWatch {

	/**
	 * Drops the cached models of the files of a node.
	 */
	public interface InvalidationCache {

		/**
		 * @param node the node whose file changed
		 * @param recursive true to drop the models of every file under the node
		 */
		void invalidateCacheItem(AImpactTreeNode node, boolean recursive);
	}

	/**
	 * Told, on the event thread, of the folders whose content changed.
	 */
	public interface IChangeListener {

		void foldersChanged(Set<File> folders);
	}

	private final int depth;
	private final InvalidationCache invalidationCache;
	private final IChangeListener changeListener;

	private WatchService watchService;
	private Thread watchThread;
	private final Map<WatchKey, File> watchedFolders = new HashMap<>();

	/**
	 * @param depth number of folder levels watched below the root (0 for the root only)
	 * @param invalidationCache told of the changed nodes, may be null
	 */
	public ImpactTreeWatch(int depth, InvalidationCache invalidationCache, IChangeListener changeListener) {
		this.depth = depth;
		this.invalidationCache = invalidationCache;
		this.changeListener = changeListener;
	}

	public int getDepth() {
		return depth;
	}

	public boolean isRunning() {
		return watchService != null;
	}

	/**
	 * Starts watching the folder of the root and its sub folders; a watch already running is
	 * stopped first.
	 */
	public synchronized void start(File rootFolder) {
		// Closing the old service makes its thread leave watchLoop, so two watches never run
		// together.
		stop();
		if (rootFolder == null || !rootFolder.isDirectory()) {
			return;
		}
		try {
			watchService = FileSystems.getDefault().newWatchService();
		} catch (IOException e) {
			e.printStackTrace();
			watchService = null;
			return;
		}
		register(rootFolder, 0);
		// The thread keeps its own service. watchLoop compares it to the current field to notice
		// that it was stopped or restarted.
		final WatchService service = watchService;
		watchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				watchLoop(service);
			}
		}, "ImpactTreeWatch " + rootFolder.getName());
		// A daemon thread does not keep the application alive on exit.
		watchThread.setDaemon(true);
		watchThread.start();
	}

	/**
	 * Stops watching; does nothing when no watch runs.
	 */
	public synchronized void stop() {
		if (watchService != null) {
			try {
				watchService.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			watchService = null;
		}
		// The thread is not joined. It ends on its own once take() throws on the closed service.
		watchThread = null;
		watchedFolders.clear();
	}

	/**
	 * Drops the cached models of the node, or of every file under it.
	 */
	public void invalidate(AImpactTreeNode node, boolean recursive) {
		if (invalidationCache != null && node != null) {
			invalidationCache.invalidateCacheItem(node, recursive);
		}
	}

	/**
	 * The root is level 0, and folders are registered down to level == depth. A folder that is
	 * created later is registered with its own sub folders.
	 */
	private void register(File folder, int level) {
		try {
			WatchKey key = folder.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
					StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
			watchedFolders.put(key, folder);
		} catch (IOException e) {
			// a folder that cannot be watched is read again only on the next refresh
			return;
		}
		if (level < depth) {
			File[] subFolders = folder.listFiles(File::isDirectory);
			if (subFolders != null) {
				for (File subFolder : subFolders) {
					register(subFolder, level + 1);
				}
			}
		}
	}

	/**
	 * This relies on every folder between the root and a watched folder being watched itself. One
	 * unwatched folder in between cuts the count short.
	 */
	private int levelOf(File folder) {
		// the root is the only watched folder whose parent is not watched
		int level = 0;
		File parent = folder.getParentFile();
		while (parent != null && watchedFolders.containsValue(parent)) {
			level++;
			parent = parent.getParentFile();
		}
		return level;
	}

	private void watchLoop(WatchService service) {
		while (true) {
			WatchKey key;
			try {
				key = service.take();
			} catch (InterruptedException | ClosedWatchServiceException e) {
				return;
			}
			final Set<File> changedFolders = new LinkedHashSet<>();
			// This holds the same lock as start and stop, so the map and the service do not change
			// while the events of a key are handled.
			synchronized (this) {
				if (service != watchService) {
					return;
				}
				File folder = watchedFolders.get(key);
				for (WatchEvent<?> event : key.pollEvents()) {
					if (folder != null) {
						changedFolders.add(folder);
						if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
							File created = new File(folder, ((Path) event.context()).toString());
							// A new folder is one level below the folder where it appeared. A
							// folder beyond the depth is not watched.
							int level = levelOf(folder) + 1;
							if (created.isDirectory() && level <= depth) {
								register(created, level);
							}
						}
					}
				}
				// reset() fails when the folder is gone or the watch on it was cancelled. Its key
				// is then dropped, and that folder gets no more events.
				if (!key.reset()) {
					watchedFolders.remove(key);
				}
			}
			if (!changedFolders.isEmpty() && changeListener != null) {
				// The listener runs on the event thread. The set is handed over once and not
				// touched here afterwards.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						changeListener.foldersChanged(changedFolders);
					}
				});
			}
		}
	}
}
