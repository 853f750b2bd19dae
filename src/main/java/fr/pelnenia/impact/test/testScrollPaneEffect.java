/*
 * Demo of a JPageLayeredPane filled with three pages through lazily created getters. getScrollPane
 * builds the pane and calls getPanel_4, which adds panels 1, 2 and 3 as pages only while the pane
 * has none. Panel 2 holds the two buttons, whose listeners page the pane backward or forward.
 */
package fr.pelnenia.impact.test;

import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class testScrollPaneEffect {

	private JFrame frame;
	private JPageLayeredPane scrollPane;
	private JPanel panel_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private JPanel panel_4;
	private JButton btnDroite;
	private JButton btnGauche;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					testScrollPaneEffect window = new testScrollPaneEffect();
					window.frame.setVisible(true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public testScrollPaneEffect() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 450, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The first call to getScrollPane creates the pane and fills it with its pages.
		frame.getContentPane().add(getScrollPane(), BorderLayout.CENTER);
	}
	public JPageLayeredPane getScrollPane() {
		if (scrollPane == null) {
			// The argument 2 is passed to the pane as it stands.
			scrollPane = new JPageLayeredPane(2);
			// Must come after the assignment, because getPanel_4 reads scrollPane and would throw
			// NullPointerException on null.
			getPanel_4();
		}
		return scrollPane;
	}
	public JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = UiPanelFactoryUtils.createBasicPanel();
			// The cast assumes createBasicPanel gives a FlowLayout; zero gaps remove spacing
			// between components and at the panel's edges.
			FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
			flowLayout.setVgap(0);
			flowLayout.setHgap(0);
		}
		return panel_1;
	}
	public JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = UiPanelFactoryUtils.createBasicPanel();
			FlowLayout flowLayout = (FlowLayout) panel_2.getLayout();
			flowLayout.setHgap(0);
			flowLayout.setVgap(0);
			// Gauche is added first, so it sits left of Droite in the row.
			panel_2.add(getBtnGauche());
			panel_2.add(getBtnDroite());
		}
		return panel_2;
	}
	public JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = UiPanelFactoryUtils.createBasicPanel();
			FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
			flowLayout.setVgap(0);
			flowLayout.setHgap(0);
		}
		return panel_3;
	}
	public JPanel getPanel_4() {
		// The page-count check keeps repeated calls from adding the three pages again.
		if(scrollPane.getPagesNumber()==0)
		{
			scrollPane.addPage(this.getPanel_1());
			scrollPane.addPage(this.getPanel_2());
			scrollPane.addPage(this.getPanel_3());
		}
		return panel_4;
	}
	public JButton getBtnDroite() {
		if (btnDroite == null) {
			btnDroite = new JButton("Droite");
			btnDroite.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Droite moves the pane to the previous page.
					scrollPane.previous();
				}
			});
		}
		return btnDroite;
	}
	public JButton getBtnGauche() {
		if (btnGauche == null) {
			btnGauche = new JButton("Gauche");
			btnGauche.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Gauche moves the pane to the next page.
					scrollPane.next();
				}
			});
		}
		return btnGauche;
	}
}
