package fr.pelnenia.impact.resources;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.utils.imaging.ImpactIcon;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jdesktop.beans.AbstractBean;

/**
 * Application-wide access to images, icons, localised strings and HTML resources; lookups for
 * external library images fall back to internal defaults when the file is missing.
 */
public class ResourceService extends AbstractBean {
    private final Map<String, String> htmlStringResources;
    private final Map<String, URL> htmlURLResources;

    private static ResourceService singleton;
    private final Map<String, Icon> mapIcon;

    private final IAppProperties appPropertiesManager;

    /**
     * Lazy singleton without synchronisation; first call must happen after the application and its
     * properties exist, since the constructor reads them.
     */
    public static ResourceService getDefault() {
        if (singleton == null) {
            singleton = new ResourceService();
        }
        return singleton;
    }

    private ResourceService() {
        this.appPropertiesManager = GekkoUtil.getApplication().getAppProperties();

        // cache of icons, avoids reloading them on each request
        this.mapIcon = new HashMap<>();
        this.htmlStringResources = new HashMap<>();
        this.htmlURLResources = new HashMap<>();
    }

    public static void loadImageSynchronously(Image image) {
        ImageProviderManager.loadImage(image, true);
    }

    public static final Image getImageForLocaleFlag(String lang) {
        // recuperation du ResourceBundle associé à cette langue
        IResourceBundle resourceBundle = GekkoUtil.getApplication().getLangManager().getResourceBundle(GekkoUtil.getApplication().getLangManager().getLocale(lang));
        // recuperation de l image du drapeau de la langue
        return ImageProviderManager.getImageFor(resourceBundle.getFlagPath());
    }

    /**
     * Retourne l'instance d'un objet java.awt.Image pour le nom de
     * fichier passé en paramètre
     */
    public static final Image getImageFor(String name) {
        return getImageFor(ResourceService.class, name, null);
    }

    /**
     * Retourne l'instance d'un objet java.awt.Image pour le nom de
     * fichier passé en paramètre
     */
    public static final Image getImageFor(String name, ImageAdviserListener adviser) {
        return getImageFor(ResourceService.class, name, adviser);
    }

    /**
     * Retourne l'instance d'un objet java.awt.Image pour le nom de
     * fichier passé en paramètre
     */
    public static final Image getImageFor(Class<?> clz, String name, ImageAdviserListener adviser) {
        // The clz argument is not used; every image is resolved under "images/".
        return ImageProviderManager.getInternalImage("images/" + name, adviser);
    }

    /**
     * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
     * paramètre
     */
    public final Icon getIconFor(String name) {
        return getIconFor(name, false);
    }

    /**
     * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
     * paramètre
     */
    public final Icon getIconFor(String name, boolean loadSynchronously) {
        return getIconFor(ResourceService.class, name, 0, loadSynchronously);
    }

	/**
	 * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
	 * paramètre
	 */
	public final Icon getIconFor(String name, int xGap) {
        return getIconFor(ResourceService.class, name, xGap, false);
    }

    /**
     * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
     * paramètre
     */
    public final Icon getIconFor(String name, ImageAdviserListener adviser) {
        return getIconFor(ResourceService.class, name, 0, adviser);
    }

    /**
     * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
     * paramètre
     */
    public final Icon getIconFor(String name, int xGap, ImageAdviserListener adviser) {
        return getIconFor(ResourceService.class, name, xGap, adviser);
    }

	/**
	 * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
	 * paramètre
	 */
	private final Icon getIconFor(Class<?> clz, String name, int xGap, boolean synchronous) {
        return getIconFor(clz, name, xGap, null, synchronous);
    }

	/**
	 * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
	 * paramètre
	 */
	private final Icon getIconFor(Class<?> clz, String name, int xGap, ImageAdviserListener adviser) {
        return getIconFor(clz, name, xGap, adviser, false);
    }

    /**
     * Retourne l'instance d'un objet Icon pour le nom de fichier passé en
     * paramètre
     */
    private final Icon getIconFor(Class<?> clz, String name, int xGap, ImageAdviserListener adviser, boolean synchronous) {
        // Cache keyed by file name only, so the same ImpactIcon instance is shared by all callers
        // of that name.
        ImpactIcon imgIcon = (ImpactIcon) (this.mapIcon.get(name));
        if (imgIcon == null) {
            Image img = ImageProviderManager.getInternalImage("icons/" + name, adviser);
            imgIcon = new ImpactIcon(img);
            // load the image (correctly)
            ImageProviderManager.loadImage(img, synchronous);
            this.mapIcon.put(name, imgIcon);
        }

        // correction de gap du texte
        imgIcon.setIconXGap(xGap);

        return imgIcon;
    }

    /**
     * Retourne l'instance d'un objet Image pour le nom de fichier d'icone passé en
     * paramètre
     */
    public static final Image getIconImageFor(String name, ImageAdviserListener adviser) {
        return getIconImageFor(ResourceService.class, name, adviser);
    }

    /**
     * Retourne l'instance d'un objet Image pour le nom de fichier d'icone passé en
     * paramètre
     */
    public static final Image getIconImageFor(Class<?> clz, String name, ImageAdviserListener adviser) {
        return ImageProviderManager.getInternalImage("icons/" + name, adviser);
    }

    /**
     * Retourne l'instance d'un objet Image pour le nom de fichier d'icone passé en
     * paramètre
     */
    public static final Image getIconImageFor(String name) {
        return getIconImageFor(ResourceService.class, name);
    }

    /**
     * Retourne l'instance d'un objet Image pour le nom de fichier d'icone passé en
     * paramètre
     */
    public static final Image getIconImageFor(Class<?> clz, String name) {
        return ImageProviderManager.getInternalImage("icons/" + name);
    }

    /**
     * Returns the reference on the {@link IResourceBundle} currently in use.<br>
     * <b> Warning:</b> the reference must not be cached as it is changing each
     * times the user switches locale in normal
     * usage.
     *
     * @return the {@link IResourceBundle} currently associated to this app.
     */
    public final IResourceBundle getBundle() {
        // Called on every lookup because the switcher changes when the locale changes; callers
        // should not cache it.
        return GekkoUtil.getApplication().getLangManager().getResourceBundleSwitcher();
    }

    /**
     * Returns the String value in the current language associated to the
     * specified {@link IResourceBundleKey}.
     *
     * @param key
     *            the bundle key
     * @return the associated String value in the current language.
     */
    public final String getCurrentBundleKeyValue(IResourceBundleKey key) {
        return getBundle().getString(key);
    }

    /**
     * construct defaultImagePath from the class of the internalObject. given
     * internalLibraryPath is the
     * root.
     */
    public static String getDefaultImagePath(String internalLibraryPath, Object internalObject) {
        // Example: path "lib" and a SabotPlat object give "lib/images/defaultSabotPlat.png".
        return internalLibraryPath + "/images/" + "default" + internalObject.getClass().getSimpleName() + ".png";
    }

    /**
     * for codeurs only!!
     */
    public Image getScannerImage(Codeur scanner) {
        return ImageProviderManager.getImageFor(getScannerImagePath(scanner));
    }

    /**
     * For codeurs only
     */
    public String getScannerImagePath(Codeur scanner) {
        String externalPath = this.appPropertiesManager.getCoderLibraryPath();

        // check if image file exists using the defined path, else use
        // getInternalScannerImagePath()
        String path = externalPath + "/images/" + scanner.getIdImage();
        if (new File(path).exists()) {
            return path;
        } else {
            path = getInternalScannerImagePath(scanner);
            return path;
        }
    }

    /**
     * For codeurs only
     */
    public String getInternalScannerImagePath(Codeur scanner) {
        String internalPath = this.appPropertiesManager.getInternalScannerLibraryPath();
        String path = getDefaultImagePath(internalPath, scanner);
        return path;
    }

    /**
     * for wedge only
     */
    public Image getWedgeImage(Sabot wedge) {
        return ImageProviderManager.getImageFor(getWedgeImagePath(wedge));
    }

    /**
     * For wedge only
     */
    public String getWedgeImagePath(Sabot w) {
        String externalPath = this.appPropertiesManager.getWedgeLibraryPath();

        // check if image file exists using the defined path, else use
        // getInternalWedgeImagePath()
        String path = externalPath + "/images/" + w.getIdNom() + ".png";
        if (new File(path).exists()) {
            return path;
        } else {
            path = getInternalWedgeImagePath(w);
            return path;
        }
    }

    /**
     * For wedge only
     */
    public String getInternalWedgeImagePath(Sabot w) {
        String internalPath = this.appPropertiesManager.getInternalWedgeLibraryPath();
        // The default image depends on the wedge geometry's class, not on the wedge itself.
        String path = getDefaultImagePath(internalPath, w.getGeometrieSabot());
        return path;
    }

    /**
     * For tranducers only
     */
    public String getTransducerImagePath(Transducer t, PieceParametrique p) {
        String externalPath = appPropertiesManager.getTransducerLibraryPath();
        String path = externalPath + "/images/" + t.getIdImage();
        if (new File(path).exists()) {
            return path;
        } else {
            return getInternalTransducerImagePath(t, p);
        }
    }

    public Image getTransducerImage(Transducer t, PieceParametrique p) {
        return ImageProviderManager.getImageFor(getTransducerImagePath(t, p));
    }

    /**
     * returns the default transducer in-resource name.
     */
    private static String getDefaultTransducerImageName(Transducer t, PieceParametrique p) {
        // find correct context & check classes
        StringBuilder sb = new StringBuilder();
        boolean tRL = ImpactTools.isTRL(t);
        boolean tTOFD = ImpactTools.isTOFD(t);
        boolean decMulti = ImpactTools.isDecMulti(t);
        boolean decoupageMultiLineaire = ImpactTools.isDecoupageMultiLineaire(t);
        boolean decMatriciel = ImpactTools.isDecoupageMatriciel(t);
        boolean decoupageMonoElem = ImpactTools.isDecoupageMonoElem(t.getSonde().getDecoupage());

        // if linear/matrix add "Linear"/"Matrix", then "Wedge" (for wedge) then
        // "CurveSym"/"CurveAsym" or "L0"/"Angled". Add .png
        if (tRL) {
            if (decMulti) {
                return sb.append("DMA.png").toString();
            } else {
                if (decoupageMonoElem) {
                    return sb.append("Dual.png").toString();
                } else {
                    throw new UnsupportedOperationException();
                }
            }
        } else {
            if (tTOFD) {
                return sb.append("TOFD.png").toString();
            } else {
                // check type
                if (t.getSonde().getConfigurationSonde() instanceof ConfigSondeSimple || t.getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch) {
                    // check matrix/linear/mono
                    if (decoupageMultiLineaire) {
                        sb.append("Linear");
                    } else {
                        if (decMatriciel) {
                            sb.append("Matrix");
                        } else {
                            if (decoupageMonoElem) {
                                return sb.append("PulseEcho.png").toString();
                            } else {
                                throw new UnsupportedOperationException();
                            }
                        }
                    }
                    // check if wedge. If wedge, add wedge, then check orientation/geometry
                    if (t.getSabot() != null) {
                        sb.append("Wedge");
                        boolean isSabotPlat = t.getSabot().getGeometrieSabot() instanceof SabotPlat;
                        boolean isSabotIncline = t.getSabot().getGeometrieSabot() instanceof SabotIncline;
                        // Only a cylinder oriented ALONG selects the curved variants; any other
                        // geometry uses the flat or angled ones.
                        if (p.getGeometrie() instanceof CylindreExterne && ((CylindreExterne) p.getGeometrie()).getOrientation() == EnumOrientation.ALONG) {
                            if (isSabotPlat) {
                                sb.append("CurveSym");
                            } else if (isSabotIncline) {
                                sb.append("CurveAsym");
                            } else {
                                throw new UnsupportedOperationException();
                            }
                        } else if (isSabotPlat) {
                            sb.append("L0");
                        } else if (isSabotIncline) {
                            sb.append("Angled");
                        } else {
                            throw new UnsupportedOperationException();
                        }

                    }
                    return sb.append(".png").toString();
                } else {
                    throw new UnsupportedOperationException();
                }
            }
        }
    }

    /**
     * returns the internal transducer in-resource pathname.
     */
    public String getInternalTransducerImagePath(Transducer t, PieceParametrique p) {
        String internalPath = appPropertiesManager.getInternalTransducerLibraryPath();
        String path = internalPath + "/images/" + getDefaultTransducerImageName(t, p);
        return path;
    }

    /**
     * Builds the default image path from the class of rootObject, suffixed with
     * dependingObject when it is not null.
     */
    public static String getConcatImagePath(String internalLibraryPath, Object rootObject, Object dependingObject) {
        if (dependingObject == null) {
            return getDefaultImagePath(internalLibraryPath, rootObject);
        } else {
            // Example: a CylindreExterne with orientation printing as ALONG gives
            // "lib/images/defaultCylindreExterneALONG.png"; the suffix is whatever toString
            // returns.
            String path = internalLibraryPath + "/images/" + "default" + rootObject.getClass().getSimpleName() + dependingObject.toString() + ".png";
            return path;
        }
    }

    /**
     * returns the internal specimen in-resource pathname.
     */
    public String getInternalSpecimenImagePath(PieceParametrique p) {
        Weld weld = p.getWeld();
        // Welded specimens take the orientation into the name: the cylinder's own orientation for
        // an outer cylinder, else the weld's.
        if (weld instanceof WeldSTS) {
            WeldSTS wstp = (WeldSTS) weld;
            if (p.getGeometrie() instanceof CylindreExterne) {
                CylindreExterne ce = (CylindreExterne) p.getGeometrie();
                return getConcatImagePath(appPropertiesManager.getInternalSpecimenLibraryPath(), ce, ce.getOrientation());
            } else {
                return getConcatImagePath(appPropertiesManager.getInternalSpecimenLibraryPath(), p.getGeometrie(), wstp.getOrientation());
            }
        } else {
            String internalPath = appPropertiesManager.getInternalSpecimenLibraryPath();
            String path = getDefaultImagePath(internalPath, p.getGeometrie());
            return path;
        }
    }

    public String getSpecimenImagePath(PieceParametrique psp) {
        String externalPath = appPropertiesManager.getSpecimenLibraryPath();

        String path = externalPath + "/images/" + psp.getIdImage();
        if (new File(path).exists()) {
            return path;
        } else {
            path = getInternalSpecimenImagePath(psp);
            return path;
        }
    }

    public String getLayoutsImagePath(LayoutAcquisition layout) {
        String internalPath = appPropertiesManager.getInternalResourcesDirPath();
        // The layout argument is ignored; the same icon serves all layouts, and null is returned
        // when it is missing.
        String path = internalPath + "/" + "layoutsIcon.png";
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    public Image getSpecimenImage(PieceParametrique p) {
        return ImageProviderManager.getImageFor(getSpecimenImagePath(p));
    }

    public Image getLayoutsImage(LayoutAcquisition layout) {
        return ImageProviderManager.getImageFor(getLayoutsImagePath(layout));
    }

    public final String getGUIResourceAsString(String key) {
        StringBuffer sb;
        // cache key: resource name followed by the current language
        String cacheKey = key + getDefault().getBundle().getLocale().getLanguageId().toLowerCase();
        String s = this.htmlStringResources.get(cacheKey);
        if (s == null) {
            BufferedReader bfReader = null;
            try {
                sb = new StringBuffer();
                final String absoluteFile = getBundle().getAbsolutePath() + "/fr/pelnenia/impact/gui/" + key;
                final FileInputStream fis = new FileInputStream(absoluteFile);
                final InputStreamReader isr = new InputStreamReader(fis);
                bfReader = new BufferedReader(isr);
                String line;
                // readLine strips line endings, so each line is rejoined with "\n" whatever the
                // file used.
                while ((line = bfReader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                s = sb.toString();
                this.htmlStringResources.put(cacheKey, s);
                return s;
            } catch (final IOException e) {
                // A missing or unreadable file is turned into an unchecked exception; nothing is
                // cached in that case, so the next call retries.
                throw new RuntimeException(e);
            } finally {
                if (bfReader != null) {
                    try {
                        bfReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return s;
    }

    public final URL getHTMLResourceAsURL(String key) {
        // the resource is loaded from the bundle folder, suffixed with the
        // current language
        String suffix = getDefault().getBundle().getLocale().getLanguageId().toLowerCase();
        // Looks first under the language-suffixed key, then under the bare key; only the suffixed
        // key is ever stored, and the file's existence is not checked.
        URL s = this.htmlURLResources.get(key + "_" + suffix);
        if (s == null) {
            s = this.htmlURLResources.get(key);
            if (s == null) {
                try {
                    final File aKey = new File(getBundle().getAbsolutePath() + "/fr/pelnenia/impact/gui/" + key + "_" + suffix + ".html");
                    s = aKey.toURI().toURL();
                } catch (final MalformedURLException e) {
                    throw new RuntimeException(e);

                }
                this.htmlURLResources.put(key + "_" + suffix, s);
            }
        }

        return s;
    }

    /**
     * Retourne l'instance d'un objet Image à partir du nom de classe passée en paramètre
     * @param obj dont on veut l'image
     */
    public static Image getImageByClass(Object obj) {
        // Example: an object of class Sabot maps to "images/Sabot.png".
        String name = obj.getClass().getSimpleName();
        return getImageFor(name + ".png");
    }


}
