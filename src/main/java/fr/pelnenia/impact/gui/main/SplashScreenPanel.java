package fr.pelnenia.impact.gui.main;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.BatteriesInfoNode;
import fr.pelnenia.impact.core.node.model.EnumACPowerStatusNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryError;
import fr.m2m.capture.license.ProductType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

import sun.awt.image.ToolkitImage;

public class SplashScreenPanel extends JPanel
{
	private final ProductType productType;
	
	// Nombre total d'images de l'animation
	private final int nbImages = 23;
	
	private Image[] sourceImages;
	private Font textBatteryFont;
	private FontMetrics textBatteryFontMetrics;
	private Font textFont;
	private FontMetrics textFontMetrics;
	private Font textProgressFont;
	private FontMetrics textProgressFontMetrics;
	
	// Image de fond du loader
	private Image impactBackground;
	
	// logo en bas à droite du loader
	private Image imgCapturePlatformLogo;

	// les données du chargement 
	private float progress = 0;

	// Cache de l'image de la barre de progression
	private BufferedImage barImage;

	// Cache de l'image de la jauge de pile
	private BufferedImage batteryBufferImage;
	
	// Cache de l'image du pourcentage
	private BufferedImage progressLabelImage;
	
	// Cache de l'image du libellé de chargement
	private BufferedImage loadLabelImage;
	
	// Cache de l'image d'info de version
	private BufferedImage infoVersionImage;

	// Dégradé de remplissage de la barre de progression
	private LinearGradientPaint barGradient;

	// Le libellé du chargement.
	private String loadLabel;

	// Zone de redessin de l'animation.
	private Area animationClip;

	// Image courante de l'animation.
	private int currentImage = 0;

	// Point auquel doit se faire le dessin de la barre de progression.
	private Point drawBarPoint;

	// Point auquel doit se faire le dessin de l'image animée.
	private Point drawIconPoint;

	// Indique si le splash doit être totalement redessiné.
	private boolean updateAllScreen;

	// Animator de l'aniation splash.
	private Animator animator;

	// Font runtime du label de chargement
	private Font textLoadLabelFont;
	
	// Fontmetrics runtime du label de chargement
	private FontMetrics textLoadLabelFontMetrics;
	
	private final AComputeNode<String> batteryDisplayNode;
	
	private class SplashTarget implements TimingTarget
	{
		@Override
		public void begin()
		{
		}

		@Override
		public void end()
		{
		}

		@Override
		public void repeat()
		{
		}

		@Override
		public void timingEvent(float fraction)
		{
			// Evaluation de l'image courante.
			currentImage = currentImage < nbImages - 1 ? currentImage + 1 : 0;

			// The clip is built lazily because the drawing points depend on the background size
			// and on the bar and label images, which exist only after loading.
			if(animationClip == null) {
				// Creation de la clip de l'animation si elle n'existe pas.
				updateAnimationClip();
			}

			// Redessin de la région si nouvelle image.
			if (!updateAllScreen) {
				// Frame advances only repaint the icon, bar and percentage area; the rest of the
				// splash keeps its pixels until a full repaint is requested.
				repaint(animationClip.getBounds());
			} else {
				// Nouvelle passe en mode redessin total
				updateAllScreen = false;
				// A change of progress or load label sets updateAllScreen, so the next animation
				// tick repaints the whole panel once and then clears the flag.
				repaint();
			}
		}
	}

	/**
	 * The battery node is created after loadImages, so the product type must be one handled there
	 * or the constructor throws UnsupportedOperationException.
	 */
	public SplashScreenPanel(ProductType productType)
	{
		this.productType = productType;
		
		setOpaque(false);
		// The label is set before any drawing so initLoadLabelImage always has a non-null string
		// to measure.
		setTextLoad("Initialisation des données...");
		loadImages();

		BatteriesInfoNode batteriesInfoNode = DefaultContext.getGlobalContext().getHardwareInfoNode().getBatteriesInfoNode();
		final IntegerPropertyNode batteryLevelNode = batteriesInfoNode.getGlobalLevelNode();
		final EnumACPowerStatusNode batteryACPowerStatusNode = batteriesInfoNode.getEnumACPowerStatusNode();
		// Computes the battery text shown at the bottom of the splash, for example "80% -"
		// followed by the translated AC power status.
		batteryDisplayNode = new AComputeNode<String>(String.class) {
			@Override
			public String computePropertyValue() {
				String text = "";
				EnumBatteryError batteryError;
				
				// 255 : niveau de pile inconnu
				if(batteryLevelNode.getValue() == 255)
				{
					switch(batteryACPowerStatusNode.getValue())
					{
						case ONLINE:
							batteryError = EnumBatteryError.NO_BATTERY;
							break;
						case OFFLINE:
							batteryError = EnumBatteryError.UNKNOWN_ERROR;
							break;
						default:
							// For any other AC status batteryError stays null, and the null value
							// is passed to LangUtils.translate as it is.
							batteryError = null;
							break;
					}
					
					text += LangUtils.translate(batteryError);
					text += " -";
					text += " " + LangUtils.translate(batteryACPowerStatusNode.getValue());
				}
				else
				{
					text += batteryLevelNode.getValue() + "% -";
					text += " " + LangUtils.translate(batteryACPowerStatusNode.getValue());
				}
				
				return text;
			}
		};
		
		// The node is recomputed when the battery group, the level or the AC status changes.
		batteryDisplayNode.addDependency(batteriesInfoNode);
		batteryDisplayNode.addDependency(batteryLevelNode);
		batteryDisplayNode.addDependency(batteryACPowerStatusNode);
		
		// on ajoute un listener : sur n'importe quelle mise à jour de la pile, on redessine entièrement l'écran de chargement
		batteryDisplayNode.addListener(new InvalidationListener()
		{
			@Override
			public void invalidated(Observable observable)
			{
				// Dropping the cached battery image makes the next paint rebuild it from the new
				// text; repaint is whole-screen because the text width can change.
				batteryBufferImage = null;
				repaint();
			}
		});
	}

	/**
	 * @return l'animator
	 */
	private Animator getAnimator()
	{
		if(animator == null) {
			// A repeat count of -1 makes the animator run until stopAnimate is called.
			animator = new Animator(-1, new SplashTarget());
		}
		return animator;
	}

	/**
	 * Lancement de l'animation du splashscreen.
	 */
	public void startAnimate()
	{
		getAnimator().start();
	}

	/**
	 * Arrêt de l'animation du splashscreen.
	 */
	public void stopAnimate()
	{
		getAnimator().stop();
	}

	private String getLoadLabel() {
		return loadLabel;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// On dessine directement dans le bounds du loader
		draw(g, getBackgroundSize());
	}

	/**
	 * Dessin de l'ensemble du loader.
	 * 
	 * @param g
	 * @param dim
	 */
	private final void draw(Graphics g, Dimension dim) {

		// Mise à jour des indicateurs d'affichage dans le cas du redimensionnement du loader.
		if (drawBarPoint == null) {
			updateDrawingPoints(dim);
		}

		Graphics2D g2 = (Graphics2D) g;

		// Dessin de l'image de fond.
		g.drawImage(impactBackground, 0, 0, null);

		// Dessin du logo gekko
		g.drawImage(imgCapturePlatformLogo, 0, 319, null);

		// Dessin de la barre de progression et de l'animation
		drawEntireAnimation(g2);

		// Dessin du libellé du chargement
		drawLoadLabel(g2);
		
		// Etat du niveau de la pile
		drawBatteryLevel(g2);

		// Version de l'écran de chargement
		drawInfoVersion(g2);
		
	}

	private void drawBatteryLevel(Graphics2D g2)
	{
		if(batteryBufferImage == null)
			initBatteryBufferImage();

		// Fixed offsets; the battery text image has no fixed size, so longer text extends further
		// to the right.
		g2.drawImage(batteryBufferImage, 485, 399, null);
	}

	private void drawInfoVersion(Graphics2D g2)
	{
		if(infoVersionImage == null)
			initInfoVersionImage();

		g2.drawImage(infoVersionImage, 437, 356, null);
	}

	/**
	 * Dessin de la barre de progression, de l'image courante de l'animation et du libellé de progression.
	 * 
	 * @param g
	 */
	private void drawEntireAnimation(Graphics g)
	{
		// Dessin de la nouvelle bar de progression. Elle est redessinée à chaque chargement du splash
		g.drawImage(getBarImage(), drawBarPoint.x, drawBarPoint.y, null);
		
		// Dessin de l'image courante de l'animation du loader d'impact
		g.drawImage(sourceImages[this.currentImage], drawIconPoint.x, drawIconPoint.y, null);

		// Dessin du 'nouveau' label exprimant la progression
		g.drawImage(this.getProgressLabelImage(), this.getSize().width - this.getProgressLabelImage().getWidth() - 15
				, drawBarPoint.y - getProgressLabelImage().getHeight() / 2 + barImage.getHeight() / 2, null);
	}

	private void drawLoadLabel(Graphics2D g2)
	{
		if(loadLabelImage == null)
			initLoadLabelImage();

		g2.drawImage(loadLabelImage, 437, 378, null);
	}

	private void loadImages()
	{
		// Fond de l'écran de démarrage de la GUI de Gekko/Mantis
		impactBackground = ResourceService.getImageFor("loader.png");
		// Images are loaded up front so their sizes are known when the drawing points and the clip
		// are computed.
		ImageProviderManager.loadImage(impactBackground, true);
		
		// Le logo de la plateforme Capture en bas à droite
		switch(productType)
		{
			case	PT_Gekko_64x64_RevC :
			{
				imgCapturePlatformLogo 
					= ResourceService.getImageFor("loader_logoCapture_GekkoRevC_Go.png");
				break;
			}
			case	PT_Gekko_64x64 :
			{
				imgCapturePlatformLogo 
					= ResourceService.getImageFor("loader_logoCapture_Gekko_64x64_Go.png");
				break;
			}
			case	PT_Gekko_64x128 :
			{
				imgCapturePlatformLogo 
					= ResourceService.getImageFor("loader_logoCapture_Gekko_64x128_Go.png");
				break;
			}
			case	PT_Gekko_32x128 :
			{
				imgCapturePlatformLogo 
					= ResourceService.getImageFor("loader_logoCapture_Gekko_32x128_Go.png");
				break;
			}
			case	PT_Mantis_Master :
			case	PT_Mantis_Adept :
			case	PT_Mantis_Basic :
			case	PT_Mantis_RemoteOnly
			:
			{
				imgCapturePlatformLogo 
					= ResourceService.getImageFor("loader_logoCapture_Mantis_Go.png");
				break;
			}
			case	PT_Capture_Viewer :
			{
				imgCapturePlatformLogo = ResourceService.getImageFor("loader_logoCapture_viewer.png");
				break;
			}
			case	PT_Capture_Companion :
			{
				imgCapturePlatformLogo = ResourceService.getImageFor("loader_logoCapture_PC_Companion.png");
				break;
			}
			case	PT_Capture_Pro
			:
			case	PT_Capture_Desktop
			: {
				imgCapturePlatformLogo = ResourceService.getImageFor("loader_logoCapture_PC_Pro.png");
				break;			
			}
			default :
			{
				// Any product type not listed here has no logo, and construction of the panel
				// fails.
				throw new UnsupportedOperationException(); 
			}
		}
		ImageProviderManager.loadImage(imgCapturePlatformLogo, true);

		// L'animation accompagnée de son écriture
		sourceImages = new Image[nbImages];
		// Resource names are numbered from 1 (Load1.png to Load23.png) while the array is indexed
		// from 0.
		for (int i = 1; i <= nbImages; i++)
		{
			sourceImages[i - 1] = ImageProviderManager.getInternalImage("images/Load" + i + ".png");
			ImageProviderManager.loadImage(sourceImages[i - 1], true);
		}
	}

	/**
	 * @return l'image de la barre de progression.
	 */
	private BufferedImage getBarImage()
	{
		// Si l'image de la barre n'existe pas => création
		if(barImage == null) {
			initBarImage();
		}

		return barImage;
	}

	/**
	 * @return l'image susceptible de contenir le pourcentage de progression.
	 */
	private BufferedImage getProgressLabelImage()
	{
		// Création de l'image dans la conf cache
		if(progressLabelImage == null) {
			initProgressLabelImage();
		}

		return progressLabelImage;
	}

	/*
	 * Initialisation de la barre de progression.
	 */
	private void initBarImage()
	{
		// The bar is always rebuilt at full size, 884 by 7 pixels; only the clip below decides how
		// much of it is filled.
		barImage = new BufferedImage(884, 7, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = barImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	
		// Création du rectangle arrondi pour front de la barre de chargement
		int cornerRadius = 7;
		RoundRectangle2D jobShape = new RoundRectangle2D.Double(0, 0, barImage.getWidth(), barImage.getHeight(), cornerRadius, cornerRadius);

		// Remplissage de la forme avec la couleur correspondant au pourcentage du chargement.
		g.setClip(0, 0, (int) (progress * barImage.getWidth()), barImage.getHeight());
		g.setPaint(getBarGradient());
		g.fill(jobShape);

		// Mise à null du clip
		g.setClip(null);
		g.dispose();
	}

	/**
	 * @return le dégradé de dessin de la barre de progression.
	 */
	private LinearGradientPaint getBarGradient()
	{
		if(barGradient == null) {
			// The gradient runs vertically over the 7-pixel bar height, so it matches the bar
			// image and is cached once.
			barGradient = new LinearGradientPaint(0, 0, 0, 7, new float[] {0f, 1f}, new Color[] {
					UiColorFactory.Specific.ProgressBar.GRADIENT_1, UiColorFactory.Specific.ProgressBar.GRADIENT_2
			});
		}
		return barGradient;
	}

	private void initBatteryBufferImage()
	{
		String note = batteryDisplayNode.getValue();
		
		// Création / Initialisation de l'image
		batteryBufferImage = new BufferedImage(getTextBatteryFontMetrics().stringWidth(note),
				getTextBatteryFontMetrics().getMaxAscent() + getTextBatteryFontMetrics().getMaxDescent(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = batteryBufferImage.createGraphics();
	
		// Qualité
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		// Paramètres depuis le contexte.
		g2.setColor(UiColorFactory.Specific.SplashScreen.FOREGROUND);
		g2.setFont(getTextBatteryFont());

		// Dessin du libellé
		g2.drawString(note, 0, batteryBufferImage.getHeight() - 3);
		g2.dispose();
	}

	private void initInfoVersionImage()
	{
		String note = GekkoUtil.getApplication().getAppProperties().getSoftwareFullNameNode().getValue();
		
		// Création / Initialisation de l'image
		infoVersionImage = new BufferedImage(getTextFontMetrics().stringWidth(note),
				getTextFontMetrics().getMaxAscent() + getTextFontMetrics().getMaxDescent(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = infoVersionImage.createGraphics();
	
		// Qualité
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		// Paramètres depuis le contexte.
		g2.setColor(Color.WHITE);
		g2.setFont(getTextFont());

		// Dessin du libellé
		g2.drawString(note, 0, getTextFontMetrics().getMaxAscent());
		g2.dispose();
	}

	/**
	 * Initialisation de l'image de pourcentage.
	 */
	private void initProgressLabelImage()
	{
		// Pourcentage
		String note = (int) (progress * 100) + " %";

		// Création / Initialisation de l'image
		progressLabelImage = new BufferedImage(getTextProgressFontMetrics().stringWidth(note),
				getTextProgressFontMetrics().getMaxAscent() + getTextProgressFontMetrics().getMaxDescent(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = progressLabelImage.createGraphics();

		// Paramètres depuis le contexte.
		g2.setColor(UiColorFactory.Specific.SplashScreen.FOREGROUND);
		g2.setFont(getTextProgressFont());

		// Dessin du libellé
		g2.drawString(note, 0, getTextProgressFontMetrics().getMaxAscent());
		g2.dispose();
	}

	private void initLoadLabelImage()
	{
		// Création / Initialisation de l'image
		loadLabelImage = new BufferedImage(getTextBatteryFontMetrics().stringWidth(getLoadLabel()),
				getTextBatteryFontMetrics().getMaxAscent() + getTextBatteryFontMetrics().getMaxDescent(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = loadLabelImage.createGraphics();

		// Qualité
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		// Paramètres depuis le contexte.
		g2.setColor(UiColorFactory.Specific.SplashScreen.FOREGROUND);
		g2.setFont(getTextBatteryFont());

		// Dessin du libellé
		g2.drawString(getLoadLabel(), 0, getTextBatteryFontMetrics().getMaxAscent());
		g2.dispose();
	}
	
	/**
	 * Mise à jour de l'area d'animation.
	 */
	private void updateAnimationClip()
	{
		if(drawIconPoint == null) {
			// Mise à jour des indicateurs d'affichage dans le cas du redimensionnement du loader.
			updateDrawingPoints(getBackgroundSize());
		}

		animationClip = new Area();
		// The clip covers the icon, the bar, a 20-pixel gap and the percentage label, so one
		// repaint region refreshes all three animated parts.
		animationClip.add(new Area(new Rectangle(drawIconPoint.x, drawIconPoint.y, getImageWidth()
				+ getBarImage().getWidth() + 20 + getProgressLabelImage().getWidth(), getImageHeight() + getProgressLabelImage().getHeight())));
	}

	/**
	 * @return la dimension souhaitée du loader splash panel.
	 */
	private Dimension getBackgroundSize()
	{
		// The cast assumes the resource service returns a ToolkitImage; its width and height are
		// valid because the image was loaded before.
		return new Dimension(((ToolkitImage) impactBackground).getWidth(), ((ToolkitImage) impactBackground).getHeight());
	}

	/**
	 * @return la largeur de l'image de l'animation.
	 */
	private int getImageWidth()
	{
		return ImageProviderManager.getImageWidth(sourceImages[0]);
	}

	/**
	 * @return la hauteur de l'image de l'animation du loader.
	 */
	private int getImageHeight()
	{
		return ImageProviderManager.getImageHeight(sourceImages[0]);
	}

	/**
	 * Mise à jour des points de dessin pour la barre de progression et pour l'animation.
	 * 
	 * @param dim la dimension du loader ; la méthode ne fait rien si elle est null.
	 */
	private void updateDrawingPoints(Dimension dim)
	{
		if(dim != null && getBarImage() != null) {
		
			// Places the bar from the background height: half, minus half the icon height, plus a
			// quarter, plus 82, and then centres the bar on the icon's centre line.
			drawBarPoint = new Point(64,
					dim.height / 2 - getImageHeight() / 2 + dim.height / 4
					+ 82 + getImageHeight() / 2 - getBarImage().getHeight() / 2);
			// The icon is centred horizontally on x = 32 (half the bar's left edge at 64) and
			// vertically on the bar's centre line.
			drawIconPoint = new Point(drawBarPoint.x / 2 - getImageWidth() / 2, drawBarPoint.y + getBarImage().getHeight() / 2 - getImageHeight() / 2);

			// The clip is rebuilt here because it depends on the points just computed.
			updateAnimationClip();
		}
	}

	/**
	 * @return l'UIDefault font utilisée par le splash.
	 */
	private Font getTextBatteryFont()
	{
		if(textBatteryFont == null) {
			textBatteryFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_SPLASHSCREEN_BATTERY);
		}

		return textBatteryFont;
	}

	/**
	 * @return le fontmetrics de la font de run time du splash
	 */
	private FontMetrics getTextBatteryFontMetrics()
	{
		if(textBatteryFontMetrics == null)
			textBatteryFontMetrics = ALoadThread.createFontMetrics(getTextBatteryFont());

		return textBatteryFontMetrics;
	}

	/**
	 * @return l'UIDefault font utilisée par le splash.
	 */
	private Font getTextFont()
	{
		if (textFont == null) {
			// The version text shares the progress font, so both labels use the same metrics
			// source.
			textFont = getTextProgressFont();
		}
		return textFont;
	}

	/**
	 * @return le fontmetrics de la font de run time du splash
	 */
	private FontMetrics getTextFontMetrics()
	{
		if (textFontMetrics == null) {
			textFontMetrics = ALoadThread.createFontMetrics(getTextFont());
		}
		return textFontMetrics;
	}

	/**
	 * @return l'UIDefault font utilisée par le splash.
	 */
	private Font getTextProgressFont()
	{
		if(textProgressFont == null) {
			textProgressFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_SPLASHSCREEN_PROGRESS);
		}
		return textProgressFont;
	}
	
	/**
	 * @return le fontmetrics de la font de run time du splash
	 */
	private FontMetrics getTextProgressFontMetrics()
	{
		if(textProgressFontMetrics == null)
			textProgressFontMetrics = ALoadThread.createFontMetrics(getTextProgressFont());

		return textProgressFontMetrics;
	}

	/**
	 * @return l'UIDefault font utilisée par le splash.
	 */
	private Font getTextLoadLabelFont()
	{
		if(textLoadLabelFont == null) {
			textLoadLabelFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_SPLASHSCREEN_LOADLABEL);
		}

		return textLoadLabelFont;
	}
	
	/**
	 * @return le fontmetrics de la font de run time du splash
	 */
	private FontMetrics getTextLoadLabelFontMetrics()
	{
		if(textLoadLabelFontMetrics == null) {
			textLoadLabelFontMetrics = ALoadThread.createFontMetrics(getTextLoadLabelFont());
		}

		return textLoadLabelFontMetrics;
	}

	/**
	 * Mise à jour de la progression du splash.
	 * 
	 * @param p la progression en % comprise entre 0 et 1.
	 */
	public void setProgress(float p)
	{
		assert SwingUtilities.isEventDispatchThread();
		// Unchanged progress skips the rebuild, so repeated calls with the same value cost
		// nothing.
		if(progress!=p)
		{
			progress = p;
			
			updateAllScreen = true;
			
			// on force la reconstruction de l'image : les images sont toujours recrées à partir de zéro
			//et c'est plus simple dans ce cas là de rien faire qu'une réutilisation des images existantes
			barImage = null;
			progressLabelImage = null;
		}
	}

	/**
	 * @return the progress
	 */
	public float getProgress()
	{
		return progress;
	}

	/**
	 * Mise à jour du texte du splash panel.
	 */
	public void setTextLoad(String loadLabel)
	{
		assert SwingUtilities.isEventDispatchThread();
		// A null or unchanged label triggers no rebuild; a different one drops the cached image so
		// it is measured again.
		if(this.loadLabel == null || !this.loadLabel.equals(loadLabel))
		{
			this.loadLabel = loadLabel;
			
			updateAllScreen = true;
			
			//initialisation pour la regénération de l'image lors du prochain dessin
			loadLabelImage = null;
		}
	}
}
