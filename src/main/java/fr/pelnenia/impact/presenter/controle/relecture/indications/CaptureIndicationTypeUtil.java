package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.civa.prefs.DefaultIndicationTypes;
import fr.pelnenia.civa.prefs.IIndicationType;
import fr.pelnenia.civa.prefs.IndicationType;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilitaire pour manipuler le concept de type d'indication.
 */
public final class CaptureIndicationTypeUtil {

    private CaptureIndicationTypeUtil() {

    }

    /**
     * Registers the five colored types as the defaults, in the order None, Flaw, Geometry, Unknow,
     * GSegment. Nothingness is left out, so it never appears among the defaults.
     */
    public static void initializeDefaultIndicationTypes() {
        final List<IndicationType> types = new ArrayList<>();
        // Must run after the static fields below have been set. This holds whenever the method is
        // called from outside, because class initialization finishes before any static call.
        types.add(TYPE1);
        types.add(TYPE2);
        types.add(TYPE3);
        types.add(TYPE4);
        types.add(TYPE5);
        DefaultIndicationTypes.getInstance().setIndicationTypes(types);
    }

    /**
     * Liste des couleur de fond et de texte pour l'affichage des indications.
     */
    private final static IndicationType TYPE1 = new IndicationType(CaptureIndicationType.None.name(),
                                                                   UiColorFactory.Specific.Analysis.Indications.None.BACKGROUND,
                                                                   UiColorFactory.Specific.Analysis.Indications.None.FOREGROUND);
    /**
     * Each constant carries the enum's untranslated name(), so getTypeName() gives a stable key
     * and not the localized label.
     */
    private final static IndicationType TYPE2 = new IndicationType(CaptureIndicationType.Flaw.name(),
                                                                   UiColorFactory.Specific.Analysis.Indications.Flaw.BACKGROUND,
                                                                   UiColorFactory.Specific.Analysis.Indications.Flaw.FOREGROUND);
    private final static IndicationType TYPE3 = new IndicationType(CaptureIndicationType.Geometry.name(),
                                                                   UiColorFactory.Specific.Analysis.Indications.Geometry.BACKGROUND,
                                                                   UiColorFactory.Specific.Analysis.Indications.Geometry.FOREGROUND);
    /**
     * The enum constant is spelled Unknow while the color and label constants use Unknown. Stored
     * names match the enum spelling, so renaming it would stop old "Unknow" tags from resolving.
     */
    private final static IndicationType TYPE4 = new IndicationType(CaptureIndicationType.Unknow.name(),
                                                                   UiColorFactory.Specific.Analysis.Indications.Unknown.BACKGROUND,
                                                                   UiColorFactory.Specific.Analysis.Indications.Unknown.FOREGROUND);
    private final static IndicationType TYPE5 = new IndicationType(CaptureIndicationType.GSegment.name(),
                                                                   UiColorFactory.Specific.Analysis.Indications.GSegment.BACKGROUND,
                                                                   UiColorFactory.Specific.Analysis.Indications.GSegment.FOREGROUND);

    /**
     * Each constant keeps two names. name() is the stored, untranslated tag, and toString() is the
     * localized label for display. Comparisons and persistence must use name().
     */
    public enum CaptureIndicationType implements IIndicationType {
        None {
            @Override
            public String toString() {
                // The label is looked up on every call, so it follows the current bundle at that
                // moment.
                return ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.Specific.Analysis.Indications.INDICATION_NAME_TYPE_NONE);
            }

            @Override
            public IndicationType getIndicationType() {
                return TYPE1;
            }
        },
        Flaw {
            @Override
            public String toString() {
                return ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.Specific.Analysis.Indications.INDICATION_NAME_TYPE_FLAW);
            }

            @Override
            public IndicationType getIndicationType() {
                return TYPE2;
            }
        },
        Geometry {
            @Override
            public String toString() {
                return ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.Specific.Analysis.Indications.INDICATION_NAME_TYPE_GEOMETRY);
            }

            @Override
            public IndicationType getIndicationType() {
                return TYPE3;
            }
        },
        Unknow {
            @Override
            public String toString() {
                return ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.Specific.Analysis.Indications.INDICATION_NAME_TYPE_UNKNOWN);
            }

            @Override
            public IndicationType getIndicationType() {
                return TYPE4;
            }
        },
        GSegment {
            @Override
            public String toString() {
                return ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.Specific.Analysis.Indications.INDICATION_NAME_TYPE_GSEGMENT);
            }

            @Override
            public IndicationType getIndicationType() {
                return TYPE5;
            }
        },
        //@formatter:off
        Nothingness {
            // valeur neutre, affichee comme un blanc et sans couleur marquante
            @Override
            public String toString() {
                return " ";
            }

            @Override
            public IndicationType getIndicationType() {
                // Builds a new white-on-white instance on each call instead of sharing one.
                // Callers must therefore not rely on identity to compare Nothingness types.
                return new IndicationType(Nothingness.name(), Color.WHITE, Color.WHITE);
            }
        };
        //@formatter:on

        public abstract IndicationType getIndicationType();

        @Override
        public Color getTypeBackgroundColor() {
            // The colors come from the IndicationType returned by each constant, so the preference
            // objects registered in initializeDefaultIndicationTypes are the ones read.
            return getIndicationType().getTypeBackgroundColor();
        }

        @Override
        public Color getTypeForegroundColor() {
            return getIndicationType().getTypeForegroundColor();
        }

        @Override
        public String getTypeName() {
            return getIndicationType().getTypeName();
        }

        /**
         * Construit une nouveau type bas&amp;eacute sur le nom &amp;aecute;ffichable et les couleurs du type.
         * 
         * @return le nouveau type d&amp;eacute;duit par sont nom affichable et les couleurs de ce type d&amp;eacute;fini par les pr&amp;eacute;f&amp;eacute;rences.
         */
        public final IndicationType buildIndicationTypeTranslated() {
            // The name passed here is the translated label and not name(). Giving the result back
            // to getCaptureIndicationTypeEnum will therefore usually fall back to None.
            return new IndicationType(toString(), getIndicationType().getTypeBackgroundColor(), getIndicationType().getTypeForegroundColor());
        }

    }

    /* conversion section */
    /**
     * Convertit un tag en un enum. Converse et inverse de la methode {@link #getThisOrExistingTag(String)}.
     * 
     * @param name
     *            : nom du CaptureIndicationType issue du tag
     * @return CaptureIndicationType issue du tag ou {@link CaptureIndicationType#None} (valeur par defaut) si le CaptureIndicationType n'existe pas.
     */
    public static CaptureIndicationType getCaptureIndicationTypeEnum(String name) {
        // A null name gives None, the same as an unknown name. The match is exact and
        // case-sensitive on name(), never on the localized label.
        if (name == null) {
            return CaptureIndicationType.None;
        }
        for (final CaptureIndicationType indicationType : CaptureIndicationType.values()) {
            if (indicationType.name().equals(name)) {
                return indicationType;
            }
        }
        // valeur par defaut, evite de renvoyer directement la valeur d'entree.
        return CaptureIndicationType.None;

    }

    /**
     * Construit un {@link IIndicationType} traduit de type {@link IndicationType}.
     * 
     * @param name
     *            : Nom d'un {@link CaptureIndicationType}. Peut etre null.
     * @return un {@link IndicationType} traduit.
     */
    public static IIndicationType buildCaptureIndicationTypeTranslated(String name) {
        final CaptureIndicationType captureIndicationType = getCaptureIndicationTypeEnum(name);
        return captureIndicationType.buildIndicationTypeTranslated();
    }

    public static IIndicationType buildCaptureIndicationTypeTranslated(IIndicationType type) {
        // Goes through getTypeName(), so an IndicationType whose name does not match an enum
        // constant turns into a translated None. A null type throws.
        return buildCaptureIndicationTypeTranslated(type.getTypeName());
    }

    /**
     * Permet de mettre &agrave; la place du tag un tag existant sous sa forme canonique non traduite.
     * Converse et inverse de la methode {@link #getCaptureIndicationTypeEnum(String)}.
     * 
     * @param tag
     *            : tag saisie quielle qu'elle soit.
     * @return le nom non traduit du type correspondant, ou celui de {@link CaptureIndicationType#None} par defaut
     */
    public static String getThisOrExistingTag(String tag) {

        // Gives back the same string when it is a known constant name, and "None" for null or any
        // other value. For example, "Flaw" gives "Flaw", while "flaw" gives "None".
        if (tag == null) {
            return CaptureIndicationType.None.name();
        }
        for (final CaptureIndicationType subTag : CaptureIndicationType.values()) {
            if (subTag.name().equals(tag)) {
                return subTag.name();
            }
        }
        return CaptureIndicationType.None.name();
    }
}
