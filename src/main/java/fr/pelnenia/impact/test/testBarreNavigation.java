/*
 * Demo window with four navigation buttons from UiButtonFactory in one panel, all joined in a
 * single ButtonGroup so that at most one of them is selected at a time.
 */
package fr.pelnenia.impact.test;

import fr.pelnenia.impact.core.swing.button.BoutonNavigation;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.EventQueue;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class testBarreNavigation {

	private JFrame frame;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					testBarreNavigation window = new testBarreNavigation();
					// Shows the frame again after initialize has already made it visible.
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
	public testBarreNavigation() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Builds the frame, adds the buttons and packs and shows it, all in one call.
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JPanel panel = UiPanelFactoryUtils.createBasicPanel();
		frame.setContentPane(panel);
		
		// The group only enforces exclusive selection, so each button must also be added to the
		// panel to appear.
		ButtonGroup group=new ButtonGroup();
		
		BoutonNavigation navH=UiButtonFactory.createNavigationButton(new LocalizedStringConstant("H"));
		group.add(navH);
		panel.add(navH);
		
		
		BoutonNavigation navApplication=UiButtonFactory.createNavigationButton(new LocalizedStringConstant("Application"));
		group.add(navApplication);
		panel.add(navApplication);
		
		
		// The text keys are passed as they stand, including the accented and ampersand one.
		BoutonNavigation navPreparationVerif=UiButtonFactory.createNavigationButton(new LocalizedStringConstant("Préparation & Vérification"));
		group.add(navPreparationVerif);
		panel.add(navPreparationVerif);
		
		
		BoutonNavigation navCalibration=UiButtonFactory.createNavigationButton(new LocalizedStringConstant("Calibration"));
		group.add(navCalibration);
		panel.add(navCalibration);
		
		
		// pack sizes the frame to the buttons' preferred sizes, since no bounds are set.
		frame.pack();
		frame.setVisible(true);

	}

}
