package fr.pelnenia.impact.core.effect;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Vitre (glass pane) de la fenêtre principale: visible, elle intercepte la souris, ce qui bloque
 * les clics pendant les transitions et les chargements. Les composants des classes interdites ne
 * sont pas capturés par les effets.
 */
public final class ComponentWithEffect extends JComponent {

	private static final long serialVersionUID = 1L;

	private static ComponentWithEffect singleton;

	private static int blockCount = 0;

	private static boolean mouseEventErrorMode = false;

	private final Set<Class<?>> forbiddenClasses = new HashSet<>();

	private ComponentWithEffect() {
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseAdapter() {
		});
		addKeyListener(new KeyAdapter() {
		});
	}

	public static synchronized ComponentWithEffect getComponentWithEffect() {
		if (singleton == null) {
			singleton = new ComponentWithEffect();
		}
		return singleton;
	}

	/**
	 * Bloque ({@code true}) ou débloque ({@code false}) la souris; les blocages s'imbriquent, la
	 * souris est libérée au dernier déblocage.
	 */
	public static void blockMouseEvent(boolean block) {
		synchronized (ComponentWithEffect.class) {
			if (block) {
				blockCount++;
			} else if (blockCount > 0) {
				blockCount--;
			}
		}
		Runnable update = () -> {
			// lu au moment de l'exécution: la dernière mise à jour montre l'état final
			boolean blocked = isMouseEventBlocked();
			ComponentWithEffect component = getComponentWithEffect();
			component.setCursor(blocked && !mouseEventErrorMode ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
					: Cursor.getDefaultCursor());
			component.setVisible(blocked);
		};
		if (SwingUtilities.isEventDispatchThread()) {
			update.run();
		} else {
			SwingUtilities.invokeLater(update);
		}
	}

	/**
	 * @return {@code true} tant que la souris est bloquée.
	 */
	public static synchronized boolean isMouseEventBlocked() {
		return blockCount > 0;
	}

	/**
	 * Mode erreur: la souris peut rester bloquée, mais sans curseur d'attente.
	 */
	public static void setMouseEventErrorMode(boolean errorMode) {
		mouseEventErrorMode = errorMode;
	}

	/**
	 * Les composants de cette classe (et de ses sous-classes) ne sont pas capturés par les effets.
	 */
	public void addComponentClassForbidden(Class<?> componentClass) {
		forbiddenClasses.add(componentClass);
	}

	/**
	 * @return {@code true} si le composant ne doit pas être capturé par les effets.
	 */
	public boolean isComponentForbidden(Component component) {
		for (Class<?> forbidden : forbiddenClasses) {
			if (forbidden.isInstance(component)) {
				return true;
			}
		}
		return false;
	}
}
