package fr.pelnenia.impact.util;

import com.sun.nio.file.ExtendedWatchEventModifier;

import fr.pelnenia.civa.swing.UiHelper;
import fr.pelnenia.impact.core.LogSettings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Une classe utilitaire permettant de surveiller un répertoire.
 */
public class FileSystemWatcher {

  private final Path path;
  private final WatchService watchService;

  private final Thread thMonitor;

  @SuppressWarnings({"unchecked"})
  public FileSystemWatcher(final String root, final boolean recursive) throws IOException {
    this(root, null, recursive);
  }

  public FileSystemWatcher(final String root, final Runnable swingRunnable) throws IOException {
    this(root, swingRunnable, false);
  }

  @SuppressWarnings({"unchecked"})
  public FileSystemWatcher(final String root, final Runnable swingRunnable, final boolean recursive) throws IOException {

    // set the path to be monitored
    this.path = Paths.get(root);

    // get the filesystem
    FileSystem fs = path.getFileSystem();

    // add watch service to filesystem
    this.watchService = fs.newWatchService();

    // add monitoring of all kinds of events
    if (recursive) {
      // recursive monitoring through com.sun.nio.file.ExtendedWatchEventModifier
      this.path.register(watchService,
          new WatchEvent.Kind[]{StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY,
              StandardWatchEventKinds.ENTRY_DELETE},
          ExtendedWatchEventModifier.FILE_TREE
      );
    } else {
      this.path.register(watchService,
          StandardWatchEventKinds.ENTRY_CREATE,
          StandardWatchEventKinds.ENTRY_MODIFY,
          StandardWatchEventKinds.ENTRY_DELETE
      );
    }

    this.thMonitor = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The interrupt check runs only between keys; a thread blocked in take() is woken by
          // stop() closing the service instead.
          while (true) {
            // end of run
            if (Thread.interrupted()) {
              return;
            }

            // wait for key to be signaled
            WatchKey key = watchService.take();

            // get the list of pending events for the watch key
            List<WatchEvent<?>> watchEvents = key.pollEvents();
            for (WatchEvent<?> event : watchEvents) {
              final WatchEvent.Kind<?> kind = event.kind();

              // The filename is the context of the event.
              if (kind == StandardWatchEventKinds.OVERFLOW) {
                // Overflow means events were lost; they are dropped with no rescan.
                continue;
              } else if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                final Path ctx = (Path) event.context();
                // The context is relative to the watched directory, not an absolute path.
                onEntryCreatedInternal(ctx);
              } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                final Path ctx = (Path) event.context();
                onEntryModifiedInternal(ctx);
              } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                final Path ctx = (Path) event.context();
                onEntryDeletedInternal(ctx);
              }
            }

            // Runs once per batch of events, after the per-entry callbacks have been queued on the
            // EDT, and blocks the monitor thread until it finishes.
            if (swingRunnable != null && watchEvents.size() > 0) {
              // execution of the custom action within EDT
              try {
                SwingUtilities.invokeAndWait(swingRunnable);
              } catch (InvocationTargetException ex) {
                ex.printStackTrace();
              }
            }

            // IMPORTANT: the key must be reset after processed
            boolean valid = key.reset();
            // The key becomes invalid when the watched directory is deleted or the service closed,
            // ending monitoring.
            if (!valid) {
              // Here this is the anonymous Runnable, not the watcher.
              LogSettings.printLn(String.format("%s - invalid watch key", this));
              break;
            }
          }
        } catch (InterruptedException | ClosedWatchServiceException e) {
          // empty : (InterruptedException) -> permet d'interrompre le thread de surveillance de manière sure.
          //         (ClosedWatchServiceException) -> watchService a été fermé par stop().
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          LogSettings.printLn(String.format("%s - thread terminated", thMonitor.getName()));
        }
      }
    });
    this.thMonitor.setName(String.format("FileSystemWatcher {%s%s}", root, recursive ? "\\*" : ""));
    // Daemon, so an unstopped watcher does not keep the JVM alive.
    this.thMonitor.setDaemon(true);
  }

  public void start() {
    // Can be called only once; a second start throws IllegalThreadStateException.
    thMonitor.start();
  }

  public void stop() throws InterruptedException {
    try {
      // Closing first makes a blocked take() throw ClosedWatchServiceException, which ends the
      // loop.
      watchService.close();
    } catch (IOException e) {
      // ignore
    } finally {
      // interrupt the monitor thread
      thMonitor.interrupt();
      // ensure the monitor thread has well terminated.
      thMonitor.join();
    }
  }

  private void onEntryCreatedInternal(final Path path) {
    // Callbacks run on the EDT and exceptions are printed, so one failing handler does not stop
    // monitoring.
    UiHelper.runInEDT(new Runnable() {
      public void run() {
        try {
          onEntryCreated(path);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  private void onEntryModifiedInternal(final Path path) {
    UiHelper.runInEDT(new Runnable() {
      public void run() {
        try {
          onEntryModified(path);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  private void onEntryDeletedInternal(final Path path) {
    UiHelper.runInEDT(new Runnable() {
      public void run() {
        try {
          onEntryDeleted(path);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  /**
   * Surcharger la méthode {@link #onEntryCreated(Path)} afin de l'utiliser.
   * Elle ne décide en rien de ce qui se passe si un exception est envoyé
   *
   * @param path fichier créé
   */
  public void onEntryCreated(final Path path) {
  }

  /**
   * Surcharger la méthode {@link #onEntryModified(Path)} afin de l'utiliser.
   * Elle ne décide en rien de ce qui se passe si un exception est envoyé
   *
   * @param path fichier modifié
   */
  public void onEntryModified(final Path path) {
  }

  /**
   * Surcharger la méthode {@link #onEntryDeleted(Path)} afin de l'utiliser.
   * Elle ne décide en rien de ce qui se passe si un exception est envoyé
   *
   * @param path fichier supprimé
   */
  public void onEntryDeleted(final Path path) {
  }
}
