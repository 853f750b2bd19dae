// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the Swing components that show a view of data.
package fr.pelnenia.visudck.core.ui;

/**
 * Base of the Swing components that show a view of data.
 */
public abstract class AViewControl extends javax.swing.JPanel {
}
