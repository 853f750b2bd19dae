/*
 * Panel that paints a white background image under its children and 4-pixel dark gradient strips
 * over its top and bottom edges on top of them. All three images are built lazily at the panel's
 * current size. setBounds discards only the background, so it is rebuilt at the new size, while
 * the shadow strips keep the width they had when first created.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Graphic class that extend a regular {@link JPanel} to provide custom background and the shadow effect. 
 * 
 *
 */
public class SubContainerPanel extends JPanel {

	private BufferedImage backgroundImage;
	private BufferedImage upShadowImage;
	private BufferedImage downShadowImage;
	private final static int SHADOW_HEIGHT = 4;

	public SubContainerPanel() {
		super();
		this.setOpaque(false); 
		this.setBorder(null);
	}

	@Override
	public void paintComponent(Graphics g) {
		// Drawn before the standard painting; because the panel is non-opaque, that painting does
		// not fill over this image.
		g.drawImage(this.getBackgroundImage(), 0, 0, null);
		super.paintComponent(g);
	}	
	@Override
	public void paint(Graphics g) {
		// The children are painted inside super.paint, so the shadows drawn afterward lie on top
		// of them.
		super.paint(g);
		g.drawImage(this.getUpShadowImage(), 0, 0, null);	
		// The bottom strip starts at height minus 4, so a 100-pixel-high panel draws it at y 96.
		g.drawImage(this.getDownShadowImage(), 0, this.getHeight() - this.getDownShadowImage().getHeight(), null);
	}

	public BufferedImage getBackgroundImage() {
		if (this.backgroundImage == null) {
			this.backgroundImage = this.createBackgroundImage();
		}
		return backgroundImage;
	}

	public BufferedImage getUpShadowImage() {
		if (this.upShadowImage == null) {
			this.upShadowImage = this.createShadowImage(true);
		}
		return this.upShadowImage;
	}

	public BufferedImage getDownShadowImage() {
		if (this.downShadowImage == null) {
			this.downShadowImage = this.createShadowImage(false);  
		}
		return this.downShadowImage;
	}

	private BufferedImage createBackgroundImage() {
		// Needs positive width and height, since BufferedImage rejects a zero size, so the panel
		// must be sized before its first paint.
		final BufferedImage img = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.dispose();
		return img;
	}

	public BufferedImage createShadowImage(boolean isUpElseDown) {
		final BufferedImage img = new BufferedImage(this.getWidth(), SHADOW_HEIGHT, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = img.createGraphics();
		// The 0.6 composite scales the gradient's starting alpha of 100, so the darkest line is
		// about 60 out of 255.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		// The top strip is darkest at y 0 and fades by y 4; the bottom strip is reversed, darkest
		// at its lower edge.
		int y0 = isUpElseDown ? 0 : SHADOW_HEIGHT;
		int y1 = isUpElseDown ? SHADOW_HEIGHT : 0;
		g.setPaint(new LinearGradientPaint(0, y0, 0, y1, new float[] { .0f, 1f },
				new Color[] { new Color(.0f, .0f, .0f, 100f / 255f), new Color(.0f, .0f, .0f, 0f) }));
		g.fillRect(0, 0, this.getWidth(), SHADOW_HEIGHT);
		g.dispose();
		return img;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Only the background is reset; the next paint rebuilds it at the new size.
		this.backgroundImage = null;
	}

}
