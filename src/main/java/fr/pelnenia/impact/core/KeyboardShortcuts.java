package fr.pelnenia.impact.core;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Raccourcis clavier globaux de l'application: une combinaison (Ctrl, Shift, Alt et une touche)
 * lance une action, quel que soit le composant qui a le focus.
 */
public final class KeyboardShortcuts {

	/**
	 * Guarded by the class lock, which addKeyboardShorcut and dispatch share.
	 */
	private static final List<Shortcut> shortcuts = new ArrayList<>();

	private static boolean installed = false;

	private KeyboardShortcuts() {
	}

	/**
	 * Ajoute un raccourci.
	 *
	 * @param name le nom du raccourci.
	 * @param ctrl la touche Ctrl doit être enfoncée.
	 * @param shift la touche Shift doit être enfoncée.
	 * @param alt la touche Alt doit être enfoncée.
	 * @param keyCode le code de la touche ({@link KeyEvent}).
	 * @param action l'action lancée.
	 */
	public static void addKeyboardShorcut(String name, boolean ctrl, boolean shift, boolean alt,
			int keyCode, Runnable action) {
		addKeyboardShorcut(name, ctrl, shift, alt, keyCode, action, false, false);
	}

	/**
	 * Ajoute un raccourci.
	 *
	 * @param onKeyReleased l'action est lancée au relâchement de la touche (certaines touches,
	 *            comme Impr. écran, ne signalent que le relâchement) plutôt qu'à l'appui.
	 * @param consumeEvent l'évènement clavier n'est pas transmis au composant qui a le focus.
	 */
	public static synchronized void addKeyboardShorcut(String name, boolean ctrl, boolean shift, boolean alt,
			int keyCode, Runnable action, boolean onKeyReleased, boolean consumeEvent) {
		shortcuts.add(new Shortcut(name, ctrl, shift, alt, keyCode, action, onKeyReleased, consumeEvent));
		if (!installed) {
			// Set before trying, so a failed install on a headless system is not retried for each
			// new shortcut.
			installed = true;
			try {
				// One AWT listener serves all shortcuts. It sees the key events of every
				// component, whichever one has the focus.
				Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
					@Override
					public void eventDispatched(AWTEvent event) {
						if (event instanceof KeyEvent) {
							dispatch((KeyEvent) event);
						}
					}
				}, AWTEvent.KEY_EVENT_MASK);
			} catch (java.awt.HeadlessException | SecurityException e) {
				// No keyboard: the shortcuts are kept but never triggered.
			}
		}
	}

	private static void dispatch(KeyEvent event) {
		List<Shortcut> matching = new ArrayList<>();
		// Matches are collected under the lock and run outside it, so an action may add shortcuts
		// without changing the list being walked.
		synchronized (KeyboardShortcuts.class) {
			for (Shortcut shortcut : shortcuts) {
				if (shortcut.matches(event)) {
					matching.add(shortcut);
				}
			}
		}
		// Every matching shortcut runs, in the order added. A single one with consumeEvent
		// consumes the event for all of them.
		for (Shortcut shortcut : matching) {
			LogSettings.printLn("Keyboard shortcut: ", shortcut.name);
			if (shortcut.consumeEvent) {
				event.consume();
			}
			shortcut.action.run();
		}
	}

	private static final class Shortcut {
		final String name;
		final boolean ctrl;
		final boolean shift;
		final boolean alt;
		final int keyCode;
		final Runnable action;
		final boolean onKeyReleased;
		final boolean consumeEvent;

		Shortcut(String name, boolean ctrl, boolean shift, boolean alt, int keyCode, Runnable action,
				boolean onKeyReleased, boolean consumeEvent) {
			this.name = name;
			this.ctrl = ctrl;
			this.shift = shift;
			this.alt = alt;
			this.keyCode = keyCode;
			this.action = action;
			this.onKeyReleased = onKeyReleased;
			this.consumeEvent = consumeEvent;
		}

		boolean matches(KeyEvent event) {
			int id = onKeyReleased ? KeyEvent.KEY_RELEASED : KeyEvent.KEY_PRESSED;
			// Modifiers must match exactly: a Ctrl+S shortcut does not fire for Ctrl+Shift+S.
			// KEY_TYPED events never match.
			return event.getID() == id && event.getKeyCode() == keyCode && event.isControlDown() == ctrl && event.isShiftDown() == shift
					&& event.isAltDown() == alt;
		}
	}
}
