/*
 * Soft clipping demo: a transparent 300x300 panel paints its children into an offscreen
 * translucent image masked by an antialiased white oval, then draws that image. Only the parts of
 * the five buttons inside the oval appear, with smooth edges, over the red parent panel.
 */
package fr.pelnenia.impact.test;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Testsoftclipping {

	public static void main (String[] args) {
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				JFrame lFrame=new JFrame();
				JPanel pl=UiPanelFactoryUtils.createBasicPanel();
				lFrame.setContentPane(pl);
				pl.setLayout(new FlowLayout());
				pl.setBackground(Color.red);
				JPanel p2=new JPanel()
				{
					// Not opaque, so the parent's red background is painted behind this panel.
					public boolean isOpaque() {
						return false;
					}
					
					@Override
					public Dimension getPreferredSize() {
						return new Dimension(300, 300);
					}
					
					@Override
					public void paintChildren(Graphics g) {
						Graphics2D g2 = (Graphics2D) g;
			            int w = getWidth();
			            int h = getHeight();

						// A new image the current size of the panel is made on every paint; its
						// translucency lets cleared pixels show the red beneath.
						BufferedImage offscreenImage = g2.getDeviceConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
			            Graphics2D offscreen = offscreenImage.createGraphics();
			            // The Clear composite makes every pixel fully transparent before the mask
			            // is drawn.
			            offscreen.setComposite(AlphaComposite.Clear);
			            offscreen.fillRect(0,0,w,h);
			            // Src writes the oval at full alpha, and antialiasing leaves partial alpha
			            // along its edge.
			            offscreen.setComposite(AlphaComposite.Src);
			            offscreen.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			            offscreen.setColor(Color.WHITE);
			            offscreen.fillOval(w/4, h/4, w/2, h/2);
			            // SrcAtop keeps the destination's alpha, so child pixels show only inside
			            // the oval and fade with the antialiased edge.
			            offscreen.setComposite(AlphaComposite.SrcAtop);
			            // The children draw into the offscreen image, not the screen; the image is
			            // then drawn once at the panel's origin.
			            super.paintChildren(offscreen);
			            offscreen.dispose();
			            g2.drawImage(offscreenImage,0,0,null);
					}
					
				};
				pl.add(p2);
				p2.setLayout(new BorderLayout());
				JButton b1=new JButton("toto");
				JButton b2=new JButton("tata");
				JButton b3=new JButton("titi");
				JButton b4=new JButton("toto");
				JButton b5=new JButton("tata");
				// Only b1 to b4 are made non-opaque; b5 in the centre keeps its default opacity.
				b1.setOpaque(false);
				b2.setOpaque(false);
				b3.setOpaque(false);
				b4.setOpaque(false);
				p2.add(b1,BorderLayout.EAST);
				p2.add(b2,BorderLayout.SOUTH);
				p2.add(b3,BorderLayout.NORTH);
				p2.add(b4,BorderLayout.WEST);
				p2.add(b5,BorderLayout.CENTER);
				lFrame.setSize(400, 400);
				lFrame.setVisible(true);
			}
		});
	}
}
