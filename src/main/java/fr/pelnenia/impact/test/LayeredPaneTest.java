/*
 * Demo frame with a label in a bordered content pane, plus two panels placed straight into the
 * frame's layered pane at absolute bounds. The red panel in layer 1 is drawn above the translucent
 * orange panel in layer 0, and they overlap from (50,50) to (200,200).
 */
package fr.pelnenia.impact.test;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LayeredPaneTest extends JFrame {

	private final JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					LayeredPaneTest frame = new LayeredPaneTest();
					frame.setVisible(true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public LayeredPaneTest() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = UiPanelFactoryUtils.createBasicPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		contentPane.add(new JLabel("totodhqsfh<d"),BorderLayout.WEST);
		setContentPane(contentPane);
		JPanel piluPane=UiPanelFactoryUtils.createBasicPanel();
		piluPane.setBounds(0,0,200,200);
		// An alpha of 28 out of 255 leaves the orange mostly see-through.
		Color v=new Color(255,155,12,28);
		piluPane.setBackground(v);
		// JLayeredPane has no layout manager, so setBounds alone places each panel; the Integer
		// gives the layer, and higher layers paint on top.
		getLayeredPane().add(piluPane, new Integer(0));

		JPanel piluPane2=UiPanelFactoryUtils.createBasicPanel();
		piluPane2.setBackground(Color.RED);
		piluPane2.setBounds(50,50,250,250);
		getLayeredPane().add(piluPane2, new Integer(1));
	}

}
