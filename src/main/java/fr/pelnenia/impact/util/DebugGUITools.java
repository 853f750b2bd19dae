/*
 * Launches one panel class in its own window for debugging. main loads the class named in args[0]
 * and reads an optional width and height from args[1] and args[2]. debugGUI builds the panel
 * through its no-argument constructor. It then calls initComponents on each lazy panel that the
 * panel registers, runs initIHM, packs the frame and shows it. main applies the requested size
 * only after the frame is visible.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Petit programme permettant d'executer une interface graphique depuis un main en utilisant le nom de
 * l'IHM en paramètre.
 * <p>
 * Les panels doivent étendre APanel.
 */
@SuppressWarnings("unchecked")
public class DebugGUITools {

  public static void main(String[] args) {
    Class<?> gui = null;
    try {
      // With no argument, args[0] throws; an unknown class name is rethrown as a RuntimeException
      // below.
      gui = Class.forName(args[0]);

      int width = -1;
      int height = -1;
      // The size is read only when both args[1] and args[2] exist; "my.Panel 800 600" gives
      // 800x600, while a single extra argument is ignored.
      if (args.length >= 3) {
        try {
          width = Integer.parseInt(args[1]);
          height = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
          throw new RuntimeException(e);
        }
      }

      JFrame frame = debugGUI((Class<? extends APanel>) gui);

      // -1 marks an unset size; this runs after debugGUI has packed and shown the frame, so it
      // replaces the packed size.
      if (width != -1 && height != -1) {
        frame.setSize(width, height);
      }

    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public static JFrame debugGUI(Class<? extends APanel> clz) {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JPanel panel = null;
    try {
      // Needs a public no-argument constructor; any failure aborts with a RuntimeException.
      panel = clz.getConstructor().newInstance();
    } catch (SecurityException
             | NoSuchMethodException
             | InstantiationException
             | IllegalAccessException
             | IllegalArgumentException
             | InvocationTargetException e) {
      throw new RuntimeException("Can not create GUI !", e);
    }

    frame.getContentPane().add(panel);

    ILazyPanel[] lazyPanels = null;

    // initialisation des composants lazy
    try {
      // getDeclaredMethod searches only the concrete class, so a method inherited from a
      // superclass is not found and the lazy step is skipped.
      Method getRegisteredLazyComponents = panel.getClass()
          .getDeclaredMethod("getRegisteredLazyComponents");
      getRegisteredLazyComponents.setAccessible(true);
      lazyPanels = (ILazyPanel[]) getRegisteredLazyComponents.invoke(panel);
    } catch (SecurityException
             | NoSuchMethodException
             | IllegalAccessException
             | IllegalArgumentException
             | InvocationTargetException e) {
    }

    // Lazy panels get initComponents before initIHM runs on the main panel; a failure on one lazy
    // panel does not stop the others.
    if (lazyPanels != null) {
      for (ILazyPanel ilp : lazyPanels) {
        try {
          Method method = ilp.getClass().getDeclaredMethod("initComponents");
          method.setAccessible(true);
          method.invoke(ilp);
        } catch (SecurityException
                 | NoSuchMethodException
                 | IllegalAccessException
                 | IllegalArgumentException
                 | InvocationTargetException e) {
        }
      }
    }

    // initialisation des composants non lazy
    if (panel instanceof APanel) {
      ((APanel) panel).initIHM();
    }

    // Packing after all initialisation lets the frame size follow the components that were built.
    frame.pack();

    frame.setVisible(true);

    return frame;
  }
}
