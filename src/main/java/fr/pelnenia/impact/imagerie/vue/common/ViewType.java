package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumération ViewType
 * Liste des vues disponibles dans l'application.
 * Chaque valeur possède :
 * <ul>
 * <li>un scan type (voir {@link EnumScanType}) <b>non null</b></li>
 * <li>un ibst type (voir {@link EIbstTypeView}) (si non nul)</li>
 * </ul>
 * 
 * @see EnumScanType
 * @see EIbstTypeView
 */
public enum ViewType implements IViewType {
    AScan(EnumScanType.A_SCAN),
    AScanVoie(EnumScanType.A_SCAN),
    FFTScan(EnumScanType.FFT_SCAN),
    BScan_Tir_Temps(EnumScanType.B_SCAN),
    BScan_VoieElem_Temps(EnumScanType.B_SCAN),
    BScanVrai_Tir_Temps(EnumScanType.S_SCAN),
    BScan_BalElec_Temps(EnumScanType.B_SCAN),
    BScanVrai_BalElec_Temps(EnumScanType.E_SCAN),
    BScan3D(EnumScanType.VIEW_3_D),
    BScan3DShader(EnumScanType.VIEW_3_D),
    EchoVoies(EnumScanType.ECHO_H),
    EchoHTirs(EnumScanType.ECHO_H),
    EchoShot(EnumScanType.ECHO_H),
    EchoProfil(EnumScanType.ECHO_PROFILE),
    EchoScan(EnumScanType.ECHO_SCAN),
    EchoVTirs(EnumScanType.ECHO_V),
    OldEchoVTirs(EnumScanType.ECHO_V),
    /**
     * Values built with UNDEFINED are never returned by getViewType, because UNDEFINED reaches the
     * default branch and throws.
     */
    SynchroPeak(EnumScanType.UNDEFINED),
    EchoPeak(EnumScanType.UNDEFINED),
    PicTextField(EnumScanType.UNDEFINED),
    EncodersControl(EnumScanType.UNDEFINED),
    CScanBalMecNumTir(EnumScanType.C_SCAN),
    CScanIncMecBalMecF(EnumScanType.C_SCAN_TIR_FIXE),
    CScanIncMecBalMec(EnumScanType.C_SCAN),
    CScanIncMecBalMecCumul(EnumScanType.C_SCAN_CUMUL),
    CScanBalMecNumTirProfile(EnumScanType.C_SCAN_PROFILE),
    CScanIncMecBalMecProfile(EnumScanType.C_SCAN_PROFILE),
    TopView(EnumScanType.TOP_VIEW),
    TopViewCyl(EnumScanType.TOP_VIEW),
    CScanBalMecBalElecRelecture(EnumScanType.C_SCAN),
    /** Vue 3D Scan TFM */
    TFMScan3D(EnumScanType.VIEW_3_D),

    /** Scan3D spécifique ATFM */
    ATFMScan3D(EnumScanType.VIEW_3_D),
    ATFMProfilScan3D(EnumScanType.VIEW_3_D),
    ATFMProfilCurve3D(EnumScanType.VIEW_3_D),

    /** Scan3D spécifique FTP */
    FTPScan3DShader(EnumScanType.VIEW_3_D),

    /** Scan spécifique FTP */
    FTPScan2D(EnumScanType.FTP_SCAN),

    /** Visu de la trame */
    FrameScan(EnumScanType.C_SCAN),
    
        /** Scans B mécanique et incrément */
    BScanBalMecTps(EnumScanType.B_SCAN_MECA),
    BScanIncMecTps(EnumScanType.B_SCAN_INC),
        /** Scans D **/
    DScanBalMecTps(EnumScanType.D_SCAN),
    DScanBalMecTpsCumul(EnumScanType.D_SCAN_CUMUL),
    
    /**
     * Empty is declared with VIEW_3_D but has no ibst type in the match map, and getViewType never
     * returns it.
     */
    Empty(EnumScanType.VIEW_3_D),
        //Encodeurs
    Encoder(EnumScanType.UNDEFINED),
    Speedometer(EnumScanType.UNDEFINED),
    SaturationStatusLabel(EnumScanType.UNDEFINED);

    /** Map d'association des vues panneaux vers les vues dessin civa */
    private static Map<IViewType, EIbstTypeView> viewTypeMatchMap = null;

    /**
     * Scan type associé à une valeur spécifique
     * @see EnumScanType
     */
    private final EnumScanType scanType;

    /**
     * Retourne la map pour les équivalences des vues panneaux
     * et des vues dessin civa
     * @return la map
     */
    private static Map<IViewType, EIbstTypeView> getViewTypeMatchMap() {
        // Built lazily on first use and cached in a static field. The null check is not
        // synchronized, so two threads calling at once may each build a map; both maps hold the
        // same entries, and the last write wins.
        if (viewTypeMatchMap == null)
            viewTypeMatchMap = createViewTypeMatchMap();
        return viewTypeMatchMap;
    }

    /**
     * Créé la map d'association des vues panneaux vers les vues dessin civa
     * @return table de hash remplie
     */
    private static Map<IViewType, EIbstTypeView> createViewTypeMatchMap() {
        // Keys are the enum values themselves, so hashing uses enum identity. Several views may
        // share one ibst type, for example BScan3D, BScan3DShader, TFMScan3D and the ATFM 3D views
        // all map to View3D.
        Map<IViewType, EIbstTypeView> map = new HashMap<IViewType, EIbstTypeView>();
        // ViewType <-> EIbstTypeView
        map.put(AScan, EIbstTypeView.Ascan);
        map.put(FFTScan, EIbstTypeView.Fscan);
        map.put(AScanVoie, EIbstTypeView.AVoiesScan);
        map.put(BScan_Tir_Temps, EIbstTypeView.TirTpsScanAllF);
        map.put(BScan_VoieElem_Temps, EIbstTypeView.BVoiesScan);
        map.put(BScanVrai_Tir_Temps, EIbstTypeView.TirTpsVraiScanAllF);
        map.put(BScan_BalElec_Temps, EIbstTypeView.BalElecTpsScanAllF);
        map.put(BScanVrai_BalElec_Temps, EIbstTypeView.BalElecTpsVraiScanAllF);
        map.put(BScan3D, EIbstTypeView.View3D);
        map.put(BScan3DShader, EIbstTypeView.View3D);
        map.put(BScanBalMecTps, EIbstTypeView.BalMecTpsScanAllF);//scan2D_temps
        map.put(BScanIncMecTps, EIbstTypeView.IncMecTpsScanAllF);//scan2D_temps
        map.put(EchoVoies, EIbstTypeView.VoiesEchoAllF);
        map.put(EchoScan, EIbstTypeView.BalMecEchoAllF);
        map.put(EchoHTirs, EIbstTypeView.TirEchoAllF);
        map.put(EchoShot, EIbstTypeView.TirEchoAllF);
        map.put(EchoProfil, EIbstTypeView.TirTvAllF);
        // EchoVTirs maps to Ascan, while OldEchoVTirs keeps its own ibst type. Changing either
        // entry changes toCivaType for that view only.
        map.put(EchoVTirs, EIbstTypeView.Ascan);
        map.put(OldEchoVTirs, EIbstTypeView.TpsTirEchoIncMecBalMecBalElecF);
        map.put(CScanBalMecNumTir, EIbstTypeView.BalMecTirScanAllF);
        map.put(CScanIncMecBalMecF, EIbstTypeView.IncMecBalMecScanAllF);
        map.put(CScanIncMecBalMec, EIbstTypeView.IncMecBalMecScanAllF);
        map.put(CScanIncMecBalMecCumul, EIbstTypeView.IncMecBalMecScan);
        map.put(CScanBalMecBalElecRelecture, EIbstTypeView.BalMecBalElecScanAllF);
        map.put(CScanBalMecNumTirProfile, EIbstTypeView.BalMecTirScanAllF);
        map.put(CScanIncMecBalMecProfile, EIbstTypeView.IncMecBalMecScanAllF);
        map.put(TopView, EIbstTypeView.TopView);
        map.put(TopViewCyl, EIbstTypeView.TopViewCyl);
        map.put(DScanBalMecTps, EIbstTypeView.BalMecTpsScanAllF);//scan2D_temps
        map.put(DScanBalMecTpsCumul, EIbstTypeView.BalMecTpsScan);//scan2D_temps
        map.put(TFMScan3D, EIbstTypeView.View3D);
        map.put(ATFMScan3D, EIbstTypeView.View3D);
        map.put(ATFMProfilScan3D, EIbstTypeView.View3D);
        map.put(FTPScan2D, EIbstTypeView.TirTpsVraiScanAllF);
        map.put(FTPScan3DShader, EIbstTypeView.View3D);
        map.put(FrameScan, EIbstTypeView.BalMecTirScanAllF);
        return map;
    }

    /**
     * Constructeur
     * 
     * @param scanType
     *            scan type associé
     */
    private ViewType(EnumScanType scanType) {
        this.scanType = scanType;
    }

    /**
     * Retourne cet objet
     * @return cet objet
     */
    @Override
    public ViewType toViewType() {
        // Every constant is already a ViewType, so the IViewType conversion is the identity.
        // toCivaType relies on this to look up the map.
        return this;
    }

    /**
     * Scan type de la vue
     * @return le scan type
     */
    @Override
    public EnumScanType getScanType() {
        return scanType;
    }

    /**
     * Ibst type de la vue
     * @return l'ibst type, ou null si la vue n'en a pas
     */
    @Override
    public EIbstTypeView toCivaType() {
        // Yields null for any value that has no entry in the match map, for example SynchroPeak,
        // EchoPeak, PicTextField, Encoder, Speedometer, SaturationStatusLabel, Empty and
        // ATFMProfilCurve3D. Callers must handle null.
        return getViewTypeMatchMap().get(toViewType());
    }

    /**
     * Retourne la vue associé à un type
     * 
     * @param scanType
     *            type du scan
     * 
     * @param impact
     *            modèle team impact
     * @param rafale
     *            modèle team rafale
     * @return valeur
     */
    public static ViewType getViewType(final EnumScanType scanType, final Impact impact, final Rafale rafale) {
        // Several view values share a scan type. This returns one default per scan type and never
        // returns the alternatives, for example AScanVoie, BScan_VoieElem_Temps, EchoVoies or
        // EchoShot. A null scanType throws NullPointerException when the switch runs.
        switch (scanType) {
        case A_SCAN:
            return AScan;
        case FFT_SCAN:
            return FFTScan;
        case B_SCAN:
            return BScan_Tir_Temps;
        case B_SCAN_MECA:
            return BScanBalMecTps;
        case B_SCAN_INC:
            return BScanIncMecTps;
        case D_SCAN:
            return DScanBalMecTps;
        case D_SCAN_CUMUL:
            return DScanBalMecTpsCumul;
        // C_SCAN and C_SCAN_PROFILE pick the two-axis variant when the impact model has two axes,
        // and the single-axis, shot-number variant otherwise.
        case C_SCAN:
            // If bi-directional ...
            if (ImpactTools.isTwoAxes(impact))
                return CScanIncMecBalMec;
            else
                return CScanBalMecNumTir;
        case C_SCAN_TIR_FIXE:
            return CScanIncMecBalMecF;
        case C_SCAN_CUMUL:
            return CScanIncMecBalMecCumul;
        case C_SCAN_PROFILE:
            // If bi-directional ...
            if (ImpactTools.isTwoAxes(impact))
                return CScanIncMecBalMecProfile;
            else
                return CScanBalMecNumTirProfile;
        // Any one of the three cylinder-like checks on the impact model is enough to select the
        // cylindrical top view.
        case TOP_VIEW:
            // If piece cylindric support ...
            if (ImpactTools.isPieceCylindric(impact) || ImpactTools.isSpecimenNozzle(impact) || ImpactTools.isCao2D5Cyl(impact))
                return TopViewCyl;
            else
                return TopView;
            
        case E_SCAN:
            return BScanVrai_BalElec_Temps;
        case S_SCAN:
            return BScanVrai_Tir_Temps;
        // The view depends on the rafale model: FTP scanning selects the FTP shader view, and
        // everything else falls back to BScan3DShader.
        case VIEW_3_D:
            if(ImpactTools.isBalayageFTP(rafale))
                return FTPScan3DShader;
            return BScan3DShader;
        case FTP_SCAN:
            return FTPScan2D;
        case ECHO_PROFILE:
            return EchoProfil;
        case ECHO_SCAN:
            return EchoScan;
        case ECHO_H:
            return EchoHTirs;
        case ECHO_V:
            return EchoVTirs;
        // Scan types with no case here, such as UNDEFINED, reach this branch and throw an
        // unchecked exception with no message. Adding a new EnumScanType value needs a case here
        // if it must map to a view.
        default:
            throw new RuntimeException();
        }
    }

}
