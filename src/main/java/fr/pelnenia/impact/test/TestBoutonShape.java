/*
 * Demo frame that lines up five factory-made buttons on a black panel: two built by
 * createValidImpactButton and three by createImpactTextButton, all with the same localized text
 * key, so the styles can be compared side by side.
 */
package fr.pelnenia.impact.test;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TestBoutonShape extends JFrame {

	private final JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built on the event dispatch thread; any construction failure is rethrown
		// unchecked.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					TestBoutonShape frame = new TestBoutonShape();
					frame.setVisible(true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public TestBoutonShape() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 800, 400);
		contentPane = UiPanelFactoryUtils.createBasicPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// LINE_AXIS lays the buttons out in a single row that follows the panel's component
		// orientation.
		contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.LINE_AXIS));
		setContentPane(contentPane);
		
		// Each call builds a separate button, even though the keys are equal.
		contentPane.add(UiButtonFactory.createValidImpactButton(new LocalizedStringConstant("tttttt1")));
		contentPane.add(UiButtonFactory.createValidImpactButton(new LocalizedStringConstant("tttttt1")));
		contentPane.add(UiButtonFactory.createImpactTextButton(new LocalizedStringConstant("tttttt1")));
		contentPane.add(UiButtonFactory.createImpactTextButton(new LocalizedStringConstant("tttttt1")));
		contentPane.add(UiButtonFactory.createImpactTextButton(new LocalizedStringConstant("tttttt1")));
		
		contentPane.setBackground(Color.BLACK);
		
		
		
	}

}
