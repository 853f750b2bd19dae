/*
 * Subclasses the generated model factory so that each new model object starts with usable
 * defaults. Each override calls the super-class creator and then sets fixed values or attaches
 * nested objects made by this same factory; many creators simply delegate to static helpers in the
 * util package. Creators for calibrations, wedges and pulse settings also read the loaded model
 * through the facade (the current transducer, its probe cutting and wedge, the specimen and the
 * current salvo) to size windows and gates. When the facade is null or no model is loaded, they
 * fall back to bare super-class objects. Chamfer creators copy bean properties from two shared
 * static template objects, so those templates act as defaults for the whole process. Because most
 * nested objects come from overridable methods, overriding one creator changes every composite
 * built from it.
 */
package fr.pelnenia.impact.uimodel.extend;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactModelFacade;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SabotPlatNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AxeBoutonCodeur;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.AxisType;
import fr.pelnenia.impact.uimodel.BackStrip;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.BatteriesInfo;
import fr.pelnenia.impact.uimodel.BatteryInfo;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.Cone;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationAVGPlaneRadius;
import fr.pelnenia.impact.uimodel.ConfigurationAVGSDH;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Date;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;
import fr.pelnenia.impact.uimodel.EnumAVGMode;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumAssociationRafaleMode;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;
import fr.pelnenia.impact.uimodel.EnumBalayageTrigger;
import fr.pelnenia.impact.uimodel.EnumBatteryChargingStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryLevelStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryType;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumDacMode;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumHazType;
import fr.pelnenia.impact.uimodel.EnumIncrementDirection;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.uimodel.EnumMapResolution;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;
import fr.pelnenia.impact.uimodel.EnumOrientationWeld;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.pelnenia.impact.uimodel.EnumReflectorType;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumSens;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTemperatureStatus;
import fr.pelnenia.impact.uimodel.EnumThicknessType;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.pelnenia.impact.uimodel.EnumTrigger;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.FamilleApp;
import fr.pelnenia.impact.uimodel.Fillet;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GridVerification;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.HardwareInfo;
import fr.pelnenia.impact.uimodel.Haz;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionReferences;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleCoder;
import fr.pelnenia.impact.uimodel.ObjectFactory;
import fr.pelnenia.impact.uimodel.OptionsATFM;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneMaterial;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneProfile;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.ParamAcquisition;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.RepereControl;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanAScan;
import fr.pelnenia.impact.uimodel.ScanCScan;
import fr.pelnenia.impact.uimodel.ScanSScan;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeldChamfer;
import fr.pelnenia.impact.uimodel.TemperatureInfo;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Time;
import fr.pelnenia.impact.uimodel.TimeTrigger;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Trimming;
import fr.pelnenia.impact.uimodel.VerificationSabotAngleHauteur;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.uimodel.ZeroCalibration;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.pelnenia.impact.util.ImpactTools;

import java.awt.Color;
import java.util.List;
import java.util.UUID;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Instances differ only by their facade; every other field is a constant or one of the static
 * chamfer templates.
 */
public class ObjectFactoryEx extends ObjectFactory {

    /**
     * Pulse repetition frequency given to each new salvo's acquisition parameters by
     * createRafaleParamAcq, which also sets the calculation mode to automatic.
     */
    private final int DEFAULT_PRF=5000;
    /**
     * Public and static, so the default time-zone identifier can be read without a factory
     * instance; createPreferences uses it for new preferences.
     */
    public static final int DEFAULT_TIMEZONEID=716;


    /**
     * Templates whose bean properties are copied into each new chamfer. Because they are static
     * and their fields are public, changing a field alters the defaults of every chamfer created
     * afterwards by any instance of this factory.
     */
    private static ChamferModelSymmetric chamferModelSymmetric = new ChamferModelSymmetric();
    private static ChamferModelAsymmetric chamferModelAsymmetric = new ChamferModelAsymmetric();    

    /**
     * May be null. Each creator that reads the model first tests it for null, and most also test
     * for a loaded model, before calling the private node getters below, which dereference it
     * directly.
     */
    private final ImpactModelFacade facade;

    /**
     * A null facade is accepted; the factory then yields only defaults that do not depend on the
     * model.
     */
    public ObjectFactoryEx(ImpactModelFacade facade) {
        this.facade=facade;
    }
    
    @Override
    public Preferences createPreferences() {
        // Starts from the super-class object and fills display, unit, language and theme defaults;
        // each of the four colour maps is set from a separate call to the util helper.
        Preferences result = super.createPreferences();
        result.setSeuilGain(80.0);
        result.setPrecisionGain(5.0);
        result.setLanguageId("en");
        result.setTimeMode(EnumTimeMode.H_24);
        result.setTheme("Gekko.properties");
        result.setWifi(false);
        result.setAmpUnit(EnumUnit.PERCENT);
        result.setTofdAmpUnit(EnumUnit.PERCENT);
        result.setSignalForm(EnumSignalForm.RECTIFIED);
        result.setUnit(EnumUnit.MILIMETER);
        result.setAscanUnit(EnumAscanUnit.TRUEDEPTH);
        result.setAmpColorMap(fr.pelnenia.impact.util.ObjectFactoryEx.createDefaultColorMap());
        result.setTofColorMap(fr.pelnenia.impact.util.ObjectFactoryEx.createDefaultColorMap());
        result.setDepthColorMap(fr.pelnenia.impact.util.ObjectFactoryEx.createDefaultColorMap());
        result.setTofdAmpColorMap(fr.pelnenia.impact.util.ObjectFactoryEx.createDefaultColorMap());
        result.setOverlayColor(0);
        // Uses the shared class constant, so the value matches anything else that reads
        // DEFAULT_TIMEZONEID.
        result.setTimezoneID(DEFAULT_TIMEZONEID);
        result.setAuthentification(false);
        result.setHideItemWithoutLicense(false);
        return result;
    }

    @Override
    public ATFM createATFM() {
        // Inspection zone 30 by 30, profile zone 20 high, 30 wide and 30 deep, resolution 1. The
        // options come from createOptionsATFM, so overriding that method changes them here too.
        ATFM result = super.createATFM();
        result.setZoneInspectionHeight(30.0);
        result.setZoneInspectionWidth(30.0);
        result.setZoneProfileHeight(20.0);
        result.setZoneProfileWidth(30.0);
        result.setZoneProfileDepth(30.0);
        result.setResolution(1.0);
        result.setOptions(createOptionsATFM());
        return result;
    }

    /**
     * Thin instance wrappers over the static util factories, so these objects are created through
     * the same factory instance as the generated ones.
     */
    public OptionsATFM createOptionsATFM() {
        return fr.pelnenia.impact.util.ObjectFactoryEx.createOptionsATFM();
    }

    public OptionsATFMZoneMaterial createOptionsATFMZoneMaterial(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createOptionsATFMZoneMaterial();
    }

    public OptionsATFMZoneProfile createOptionsATFMZoneProfile(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createOptionsATFMZoneProfile();
    }

    @Override
    public PieceParametrique createPieceParametrique() {
        PieceParametrique result = super.createPieceParametrique();
        result.setIdNom("Current specimen");
        return result;
    }
    
    
    @Override
    public Parallelepipede createParallelepipede() {
        Parallelepipede result = super.createParallelepipede();
        // Fixed starting dimensions; nothing here depends on the loaded model, so the values are
        // the same with or without a facade.
        result.setLongueur(300.0);
        result.setLargeur(200.0);
        result.setEpaisseur(50);
        return result;
    }

    @Override
    public PieceTeeWeld createPieceTeeWeld() {
        // Tee-weld specimen at angle 90 with fixed lengths L1 to L4 and equal E1 and E2 of 20.
        PieceTeeWeld result = super.createPieceTeeWeld();
        result.setAngle(90.0);
        result.setL1(400.0);
        result.setL2(190.0);
        result.setL3(200.0);
        result.setL4(200.0);
        result.setE1(20.0);
        result.setE2(20.0);
        return result;
    }


    @Override
    public FamilleApp createFamilleApp() {
        FamilleApp result = super.createFamilleApp();
        return result;
    }

    @Override
    public BatteryInfo createBatteryInfo() {
        BatteryInfo result = super.createBatteryInfo();
        result.setBatteryChargingStatus(EnumBatteryChargingStatus.NOT_ON_CHARGE);
        result.setBatteryLevelStatus(EnumBatteryLevelStatus.NORMAL);
        result.setBatteryType(EnumBatteryType.NO_BATTERY);
        result.setLevel(0);
        return result;
    }

    @Override
    public TemperatureInfo createTemperatureInfo() {
        TemperatureInfo result = super.createTemperatureInfo();
        result.setLevel(0);
        result.setTemperatureStatus(EnumTemperatureStatus.NORMAL);
        return result;

    }

    @Override
    public BatteriesInfo createBatteriesInfo() {
        // Calls createBatteryInfo twice, once per slot, so each slot starts with the neutral
        // single-battery defaults. Global values start at zero, AC power is reported online and
        // the formatted lifetime is empty.
        BatteriesInfo result = super.createBatteriesInfo();
        result.setFirstBattery(createBatteryInfo());
        result.setSecondBattery(createBatteryInfo());
        result.setGlobalLevel(0);
        result.setLifeTimeInSecond(0);
        result.setLifeTimeFormatted("");
        result.setAcPowerStatus(EnumACPowerStatus.ONLINE);
        result.setGlobalLevelStatus(EnumBatteryLevelStatus.NORMAL);
        return result;
    }

    @Override
    public HardwareInfo createHardwareInfo() {
        // Builds the hardware snapshot from the other creators, so each part carries the defaults
        // set in this class; the screen part comes from createScreenInfo, which this class does
        // not override.
        HardwareInfo result = super.createHardwareInfo();
        result.setBatteriesInfo(createBatteriesInfo());
        result.setScreenInfo(createScreenInfo());
        result.setDateTimeInfo(createDateTimeInfo());
        result.setTemperatureInfo(createTemperatureInfo());
        return result;
    }

    @Override
    public DateTimeInfo createDateTimeInfo() {
        // Date and time are built through createDate and createTime, so every field starts at
        // zero: day, month and year 0, hour and minute 0.
        DateTimeInfo result = super.createDateTimeInfo();
        result.setDate(createDate());
        result.setTime(createTime());
        return result;

    }

    @Override
    public Date createDate() {
        Date result = super.createDate();
        result.setDay(0);
        result.setMonth(0);
        result.setYear(0);
        return result;
    }

    @Override
    public Time createTime() {
        Time result = super.createTime();
        result.setHour(0);
        result.setMinute(0);
        return result;
    }

    @Override
    public Indicator createIndicator() {
        // New indicators take the maximum peak of amplitude in decibels and refer to salvo 0 and
        // gate 0.
        Indicator result = super.createIndicator();
        result.setAlgoType(EnumAlgoType.MAX_PEAK);
        result.setDataType(EnumDataType.AMPLITUDE);
        result.setUnit(EnumUnit.DECIBEL);
        result.setSalvo(0);
        result.setGate(0);
        return result;
    }

    //TODO: mettre des valeurs par défaut pertinentes
    @Override
    public ReglageHardTransducer createReglageHardTransducer() {
        ReglageHardTransducer result = super.createReglageHardTransducer();
        result.setSamplingPeriod(10);
        // The branch runs only when the facade exists and its impact node has a value. Pulse width
        // is then (int)(0.5 / f * 1000), where f is the centre frequency of the current
        // transducer's probe, truncated toward zero: f = 5 gives 100 and f = 2.25 gives 222. A
        // frequency of 0 gives an infinite quotient, which the int cast turns into
        // Integer.MAX_VALUE.
        if (facade != null && facade.getImpactNode().getValue() != null) {
            result.setLargeurPic((int)((0.5/ facade.getGlobalContext().getCurrentTransducerNode().getSondeNode().getFreqCentraleNode().
                    getValue().doubleValue())*1000));
        }

        else{
            result.setLargeurPic(100);  //Cas de figure dans le 1er usage du soft.
        }

        result.setMoyennage(EnumMoyennage.M_1);
        result.setTensionEmetteur(80);
        return result;
    }

    @Override
    public CylindreExterne createCylindreExterne() {
        // Full 360 sector with fixed length, thickness and outer radius. Orientation ACROSS is
        // kept by the nozzle cylinders, which override only their sizes.
        CylindreExterne result = super.createCylindreExterne();
        result.setSecteurAngulaire(360.0);
        result.setLongueur(200.0);
        result.setEpaisseur(25.0);
        result.setRayonExterne(100.0);
        result.setOrientation(EnumOrientation.ACROSS);
        return result;

    }

    @Override
    public Nozzle createNozzle() {
        // Both cylinders are made by createCylindreExterne, so they keep its ACROSS orientation,
        // and then get their own sizes. The fillet and both cones come straight from the
        // super-class creators, the cones with zero angle and length.
        Nozzle result = super.createNozzle();
        {
            CylindreExterne node = createCylindreExterne();
            result.setFirstCylinder(node);
            node.setLongueur(600.0);
            node.setEpaisseur(50.0);
            node.setRayonExterne(200.0);
            node.setSecteurAngulaire(360.0);
        }
        {
            CylindreExterne node = createCylindreExterne();
            result.setSecondCylinder(node);
            node.setLongueur(200.0);
            node.setEpaisseur(40.0);
            node.setRayonExterne(80.0);
            node.setSecteurAngulaire(360.0);
        }
        {
            Fillet node = super.createFillet();
            result.setFillet(node);
            node.setInnerRadius(10.0);
            node.setOuterRadius(10.0);
        }
        {
            Cone node = super.createCone();
            result.setInnerCone(node);
            node.setAngle(0.0);
            node.setLength(0.0);
        }
        {
            Cone node = super.createCone();
            result.setOuterCone(node);
            node.setAngle(0.0);
            node.setLength(0.0);
        }
        result.setOuterConnection(0.0);
        result.setInnerConnection(0.0);
        result.setNozzleAngle(90.0);
        result.setControlType(EnumControlType.MAIN);

        return result;
    }

    //TODO: remplacer avec la suite du model CAO
    @Override
    public RepereTransducer createRepereTransducer() {
        // Only the wedge reference is set to AVANT; all other fields keep the super-class values.
        RepereTransducer result = super.createRepereTransducer();
        result.setRepereSabot(EnumRepereSabot.AVANT);
        return result;
    }

    public Porte createPorte(){
        // Generic gate from the util helper with fixed arguments and the first gate colour. The
        // zero and wedge-speed calibrations replace its range after creating it.
        return fr.pelnenia.impact.util.ObjectFactoryEx.createPorte(0.0, 50, 0.5, UiColorFactory.General.Gate.GATE_1);
    }

    //C'est la gate générique... A ne pas confondre avec la gate chaine comme pour le FTP, le FCP...
    @Override
    public Portes createPortes() {
        // Uses super.createGain rather than the overridden createGain, so this gain does not get
        // the util defaults; only GainAnaElementaire is set, to 20. The window runs from 0 to 100.
        Portes result = super.createPortes();
        Gain gain=super.createGain();
        gain.setGainAnaElementaire(20.0);
        double depart=0.0;
        double profondeur=depart + 100.0;

        result.setDepart(depart);
        result.setProfondeur(profondeur);
        result.setGain(gain);
        return result;
    }

    @Override
    public CalibrationTofdConv createCalibrationTofdConv() {
        // Window 0 to 20 holding two gates built directly with new, not through createPorte. The
        // lateral gate covers 5 to 10 with a negative threshold; the back-wall gate covers 15 to
        // 20 with a positive one. Both use level 1/3 (about 0.333), PIC_MAX detection and no
        // synchronisation, so both fall inside the window.
        CalibrationTofdConv result = super.createCalibrationTofdConv();
        double depart=0.0;
        double profondeur=depart + 20.0;

        //Definition de la gate de début (ou lateral)  :
        Porte gateLateralTmp = new Porte();
        {
            gateLateralTmp.setDetection(EnumModeDetection.PIC_MAX);
            gateLateralTmp.setSynchronisation(EnumTypeSynchronisation.NON);
            gateLateralTmp.setEnregistrement(EnumTypeEnregistrement.PIC);
            gateLateralTmp.setCouleur(Color.YELLOW.getRGB());
            SoundpathRange soundpathRangeTmp=new SoundpathRange();
            soundpathRangeTmp.setStart(5.0);
            soundpathRangeTmp.setEnd(10.0);
            gateLateralTmp.setRange(soundpathRangeTmp);
            Threshold thresholdTmp= new Threshold();
            thresholdTmp.setType(EnumThresholdType.NEGATIVE);
            thresholdTmp.setLevel(1.0 / 3.0);
            gateLateralTmp.setThreshold(thresholdTmp);
        }

        Porte gateBackWallTmp = new Porte();
        {
            gateBackWallTmp.setDetection(EnumModeDetection.PIC_MAX);
            gateBackWallTmp.setSynchronisation(EnumTypeSynchronisation.NON);
            gateBackWallTmp.setEnregistrement(EnumTypeEnregistrement.PIC);

            gateBackWallTmp.setCouleur(Color.YELLOW.getRGB());
            SoundpathRange soundpathRangeTmp=new SoundpathRange();
            soundpathRangeTmp.setStart(15.0);
            soundpathRangeTmp.setEnd(20.0);
            gateBackWallTmp.setRange(soundpathRangeTmp);
            Threshold thresholdTmp= new Threshold();
            thresholdTmp.setType(EnumThresholdType.POSITIVE);
            thresholdTmp.setLevel(1.0 / 3.0);
            gateBackWallTmp.setThreshold(thresholdTmp);
        }

        // Echo numbers start at -1, the wave type at null and the calibrated flag at false. The
        // PCS value is a fixed default, not one computed from the model.
        result.setNumEchBack(-1);
        result.setNumEchLat(-1);
        result.setGateLateral(gateLateralTmp);
        result.setGateBackWall(gateBackWallTmp);
        result.setWaveType(null);

        result.setDepart(depart);
        result.setProfondeur(profondeur);
        result.setCalibrated(false);
        result.setComputedPCS((double)57.7);          //Valeur par defaut
        result.setGain(createGain());
        return result;
    }

    @Override
    public Gain createGain(){return  fr.pelnenia.impact.util.ObjectFactoryEx.createGain();}

    @Override
    public CalibrationBalayage createCalibrationBalayage() {
        // Window 0 to 20 with the default gain and a BalayageSectoriel from
        // createBalayageSectoriel.
        CalibrationBalayage result = super.createCalibrationBalayage();

        double depart=0.0;
        double profondeur=depart + 20;

        result.setDepart(depart);
        result.setProfondeur(profondeur);
        result.setGain(createGain());
        result.setBalayage(createBalayageSectoriel());

        return result;
    }

    public BalayageSectoriel createBalayageSectoriel(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createBalayageSectoriel();
    }

    /**
     * Création d'une calibration d'équilibrage:
     * En fonction du decoupage, il faut mettre une valeur cohérente de bound
     */
    @Override
    public Equilibrage createEquilibrage() {
        Equilibrage result = super.createEquilibrage();
        double profondeur;

        // Without a facade or a loaded model, the bare super-class object comes back with no
        // bound, window or gain. With a model whose current probe has no DecMulti value, the
        // method returns null, so callers must handle a null result.
        if (facade == null || !facade.isModelLoaded()) {
            return result;
        }
        else{
            if(getCurrentDecoupageNode().getDecMultiNode().getValue()==null)
                return null;

            double tt, spaceInterval;
            // Time of flight across the specimen is thickness * 0.001 * 1000000 / vL, that is
            // thickness * 1000 / vL. Thickness 50 and vL 5900 give tt ≈ 8.47, so the bound starts
            // at 0.8 * tt ≈ 6.78 and is 0.4 * tt ≈ 3.39 long, covering 0.8 to 1.2 times tt. A vL
            // of 0 gives infinite times.
            spaceInterval = ImpactTools.getSpecimenThickness(getPieceNode().getPieceParametriqueNode()
                    .getValue());
            double vL=getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode().getValue();
            Zone1D b = new Zone1D();
            tt=spaceInterval*.001*1000000/vL;       //temps de vol sur l'épaisseur (en us)
            b.setStart(tt*0.8);
            b.setLength(tt*0.4);
            result.setBound(b);

            // Depth is 2.5 times the time of flight, rounded half up by adding 0.5 and casting to
            // int: tt ≈ 8.47 gives (int)21.69 = 21. Values above 640 are clamped to 640. Then the
            // gain from createGain gets GainAnaElementaire 0.
            profondeur= (int) (tt * 2.5 + 0.5);
            if (Double.compare(profondeur, 640.0) > 0) {
                profondeur = 640.0;
            }
            result.setDepart(0.0);
            result.setProfondeur(profondeur);
            result.setGain(createGain());
            result.getGain().setGainAnaElementaire(0.0);
        }
        return result;
    }

    /**
     * Création d'une cal de controle angle et hauteur suivant le sabot (plat ou incliné)
     */
    @Override
    public VerificationSabotAngleHauteur createVerificationSabotAngleHauteur() {
        VerificationSabotAngleHauteur result = super.createVerificationSabotAngleHauteur();

        // Without a loaded model, the bare super-class object is returned. Otherwise the flat
        // wedge is tried first, and the inclined wedge only when the flat one has no value; when
        // neither has a value, only the gain is set.
        if(facade==null || !facade.isModelLoaded()){
            return result;
        }
        else{
            result.setGain(createGain());
            result.getGain().setGainAnaElementaire(0.0);

            if(getSabotPlatNode().getValue() !=null) {
                result.setDepart(0.0);  //Le départ est toujours à 0
                // Flat wedge with height 10 and speed 2330: hsabot = 20 and v = 2.33, so depth = 2
                // * 20 / 2.33 ≈ 17.17. The gate runs from 0.8 * 20 / 2.33 ≈ 6.87 to 6.87 + 20 /
                // 2.33 ≈ 15.45, with 0.2 as the third helper argument. The speed is divided by
                // 1000 before use, so a speed of 0 gives infinite values.
                double hsabot=2.0*getSabotPlatNode().getHauteurNode().getValue();     //Par defaut hauteur*2
                double v = getSabotPlatNode().getVitesseNode().getValue() / 1000.0; //Puis on converti en mm/us
                result.setDepart(0.0);
                result.setProfondeur(2.0 * hsabot / v);

                double deb = 0.8 * hsabot / v;
                double fin = deb + hsabot / v;
                result.setPorte(fr.pelnenia.impact.util.ObjectFactoryEx.createPorte(deb, fin, .2, UiColorFactory.General.Gate.GATE_1));
            }
            else if(getSabotInclineNode().getValue() !=null) {
                // For an inclined wedge, depth uses twice Hb while the gate start uses Hc. With Hb
                // 10, Hc 5 and speed 2330, depth = 2 * 20 / 2.33 ≈ 17.17 and the gate runs from 2
                // * 5 * 0.8 / 2.33 ≈ 3.43 to 3.43 + 20 / 2.33 ≈ 12.02.
                double hsabot = 2.0 * getSabotInclineNode().getHbNode().getValue();     //Par defaut hb*2
                double hc = getSabotInclineNode().getHcNode().getValue();
                double v = getSabotInclineNode().getVitesseNode().getValue() / 1000.0; //Puis on converti en mm/us

                result.setDepart(0.0);
                result.setProfondeur(2.0 * hsabot / v);

                double deb = 2.0 * hc * 0.8 / v;  //hauteur de départ sur le sabot *2
                double fin = deb + hsabot / v;
                result.setPorte(fr.pelnenia.impact.util.ObjectFactoryEx.createPorte(deb, fin, .2, UiColorFactory.General.Gate.GATE_1));
            }
        }
        return result;
    }

    /**
     * Creation par défaut de la calibration 0° (par défaut à 100mm)
     */
    @Override
    public ZeroCalibration createZeroCalibration() {
        ZeroCalibration result = super.createZeroCalibration();

        if (facade == null || !facade.isModelLoaded()) {
            return result;
        }
        else {
            // Fixed window from 0 with depth 100, independent of the model. The gate range is read
            // back through getProfondeur, so setProfondeur must run first: 10% to 90% of 100 gives
            // 10 to 90.
            double profondeur=100.;
            result.setDepart(0.0);
            result.setProfondeur(profondeur);
            result.setGain(createGain());
            result.getGain().setGainAnaElementaire(0.0);

            Porte p=createPorte();
            SoundpathRange range=new SoundpathRange();
            range.setStart(0.10*result.getProfondeur());
            range.setEnd(0.9*result.getProfondeur());
            p.setRange(range);
            // Overwrites the threshold level set by createPorte with 0.25; this needs createPorte
            // to have attached a threshold, or getThreshold returns nothing to set.
            p.getThreshold().setLevel(0.25);
            result.setPorte(p);

            // Connector fixed to UT_LEMO_CHANNELS on every platform, unlike configDecMono, which
            // may switch to the desktop connector.
            result.setConnector(EnumConnector.UT_LEMO_CHANNELS);
        }
        return result;
    }

    /**
     * Wedge lookups go through the current transducer of the global context and dereference the
     * facade, so they may be called only after the callers' facade and model checks.
     */
    private SabotInclineNode getSabotInclineNode() {
        return getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
    }

    private SabotPlatNode getSabotPlatNode() {
        return getSabotNode().getGeometrieSabotNode().getSabotPlatNode();
    }

    private SabotNode getSabotNode() {
        return this.getCurrentTransducerNode().getSabotNode();
    }

    /**
     * Très ressemblant à la calibration de temps.
     * On met donc la même fenetre de profondeur si le la profondeur du sabot est endessous du max sinon on met la valeur max.
     */
    @Override
    public VerificationSabotVitesse createVerificationSabotVitesse() {
        VerificationSabotVitesse result = super.createVerificationSabotVitesse();

        // Returns bare super-class defaults when no model is loaded, and also, past that check,
        // when the current transducer's wedge has no value.
        if (facade == null || !facade.isModelLoaded()) {
            return result;
        }
        else if(this.getSabotNode().getValue()!=null) {
            double hx = this.getSabotNode().getGeometrieSabotNode().getLargeurNode().getValue();
            double v = this.getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue() / 1000.0; //Puis on converti en mm/us
            // Depth covers six round trips across the wedge width, rounded half up. Width 40 and
            // speed 2330 give v = 2.33 and 40 / 2.33 * 2 * 6 ≈ 206.0; adding 0.5 and casting to
            // int gives 206. At speed 2330, any width above about 124.3 passes 640 and is clamped.
            double depth= (int) (hx / v * 2.0 * 6.0 + 0.5); // profondeur = 6 temps de vol allez-retour, arrondie
            if (Double.compare(depth, 640.0) > 0) {
                depth = 640.0;
            }
            result.setProfondeur(depth);
            result.setDepart(0.0);      //toujours à 0 pour voir l'echo dominant (1ere réverbération en tout debut)
            result.setGain(createGain());
            result.getGain().setGainAnaElementaire(0.0);

            // The gate covers the first third of the window, from 0 to depth / 3 (0 to about 68.7
            // for depth 206); its threshold keeps the value from createPorte.
            Porte p=createPorte();
            SoundpathRange range=new SoundpathRange();
            range.setStart(0.0);
            range.setEnd(depth/3.0);
            p.setRange(range);
            result.setPorte(p);

            // Same fixed connector as the zero and time calibrations.
            result.setConnector(EnumConnector.UT_LEMO_CHANNELS);
        }
        return result;
    }

    /**
     * Model navigation helpers. Each reads through facade.getGlobalContext() without a null check,
     * so they are valid only after the callers' guards; getCurrentDecoupageNode goes through the
     * current transducer's probe node.
     */
    private PieceNode<Piece> getPieceNode() {  return this.getImpactNode().getPrepVerifNode().getPieceNode();}

    private ImpactNode getImpactNode() {  return facade.getGlobalContext().getImpactNode();  }

    private TransducerNode getCurrentTransducerNode(){ return facade.getGlobalContext().getCurrentTransducerNode();}

    private DecoupageNode<Decoupage> getCurrentDecoupageNode(){ return getCurrentTransducerNode().getSondeNode().getDecoupageNode();}

    /**
     * Creation par défaut d'un codeur
     */
    @Override
    public Codeur createCodeur() {
        // A new Codeur starts in the VALIDE state with resolution 40 on input 0.
        Codeur result=super.createCodeur();

        result.setEtat(EnumEtatEtape.VALIDE);
        result.setIdNom("New scanner");
        result.setResolution(40.0);
        result.setInput(0);

        return result;
    }

    public CodeurTemps createCodeurTemps(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createCodeurTemps();
    }

    @Override
    public CodeurMeca createCodeurMeca() {
        CodeurMeca result= super.createCodeurMeca();
        result.setEtat(EnumEtatEtape.VALIDE);
        result.setIdNom("New scanner");
        // Adds one axis from createAxeCodeur and then sets its input to 0, replacing whatever the
        // util helper gave it. The add only takes effect if getAxe returns the object's own list.
        AxeCodeur ac=createAxeCodeur();
        ac.setInput(0);
        result.getAxe().add(ac);
        return result;
    }

    public AxisType createAxisType(){
        // Default axis type is a translation measured in millimetres.
        return fr.pelnenia.impact.util.ObjectFactoryEx.createAxisType(EnumDisplacement.TRANSLATION, EnumUnit.MILIMETER);
    }

    public TimeTrigger createTimeTrigger(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createTimeTrigger();
    }

    public BrasSinus createBrasSinus(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createBrasSinus();
    }

    public AxeCodeur createAxeCodeur(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createAxeCodeur();
    }

    public AxeBoutonCodeur createAxeBoutonCodeur(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createAxeBoutonCodeur(1);
    }

    public RollScanCoder createRollScanCoder(){
        return  fr.pelnenia.impact.util.ObjectFactoryEx.createRollScanCoder();
    }

    public NozzleCoder createNozzleCoder(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createNozzleCoder();
    }

    @Override
    public DecMultiMatriciel createDecMultiMatriciel() {
        // An 8 by 8 grid with pitch 1 and spacing 0.1 in both directions; emission and reception
        // channels both start at 1.
        DecMultiMatriciel result = super.createDecMultiMatriciel();
        result.setNbEltLargeur(8);
        result.setNbEltLongueur(8);
        result.setPitchLargeur(1.0);
        result.setPitchLongueur(1.0);
        result.setEspaceInterLargeur(0.1);
        result.setEspaceInterLongueur(0.1);
        result.setFirstChannel(1);
        result.setFirstChannelReception(1);
        return result;
    }

    @Override
    public DecMultiLineaire createDecMultiLineaire() {
        // 64 elements with pitch 0.5, spacing 0.1 and Largeur 10; emission and reception channels
        // both start at 1.
        DecMultiLineaire result = super.createDecMultiLineaire();
        result.setNbElements(64);
        result.setPitch(.5);
        result.setEspaceInter(.1);
        result.setLargeur(10.);
        result.setFirstChannel(1);
        result.setFirstChannelReception(1);
        return result;
    }

    @Override
    public DecMonoCirculaire createDecMonoCirculaire() {
        DecMonoCirculaire result = super.createDecMonoCirculaire();
        // Shared connector and channel setup runs first, then the diameter is set to 6.
        configDecMono(result);
        result.setDiametre(6.0);
        return result;
    }

    @Override
    public DecMonoRectangle createDecMonoRectangle() {
        DecMonoRectangle result = super.createDecMonoRectangle();
        configDecMono(result);
        result.setLargeur(4);
        result.setLongueur(4);
        return result;
    }

    private void configDecMono(DecMono d) {
        // Connector defaults to UT_LEMO_CHANNELS and becomes PANTHER_LEMO_CHANNELS only when the
        // application's HAL reports a desktop platform. Any exception while reaching the HAL
        // leaves the default in place.
        EnumConnector ec = EnumConnector.UT_LEMO_CHANNELS;
        try {
            //Seuls les PC de bureau possèdent le multiplexage LEMO
            if(GekkoUtil.getApplication().getHAL().getPlatform().isDesktop())
                ec = EnumConnector.PANTHER_LEMO_CHANNELS;
        }catch(Exception e){
            // Console non initialise
        }
        d.setConnector(ec);
        // Emission takes the first available channel and reception the third, so the list for the
        // connector must hold at least three entries, or get(2) throws IndexOutOfBoundsException.
        List<Integer> channelList=ImpactTools.getAvailableChannels(d.getConnector());
        d.setEmissionChannel(channelList.get(0));
        d.setReceptionChannel(channelList.get(2));
    }

    @Override
    public Rafale createRafale() {
        Rafale result = super.createRafale();
        // ER association mode; the acquisition parameters come from the overridable
        // createRafaleParamAcq.
        result.setAssociationRafaleMode(EnumAssociationRafaleMode.ER);
        result.setRafaleParamAcq(createRafaleParamAcq());
        return result;
    }

    //PRF et départ par défaut. La profondeur on essaie de travailler proche de la pièce...
    @Override
    public RafaleParamAcq createRafaleParamAcq() {
        RafaleParamAcq result = super.createRafaleParamAcq();
        // PRF from DEFAULT_PRF in automatic calculation mode, window 0 to 20 with the default
        // gain.
        result.setPrf(DEFAULT_PRF);
        result.setPrfCalculationMode(EnumPrfCalculationMode.AUTO);

        double depart=0.0;
        double profondeur=depart + 20.0;

        result.setDepart(depart);
        result.setGain(createGain());
        result.setProfondeur(profondeur);
        return result;
    }

    @Override
    public Sabot createSabot() {
        Sabot result = super.createSabot();
        result.setIdNom("New wedge");
        // The default geometry is the inclined wedge, so a new wedge gets the model-dependent
        // sizing in createSabotIncline.
        result.setGeometrieSabot(createSabotIncline());
        return result;
    }

    //TODO: Voir pour remplacer le code si c'est pertinent.
    @Override
    public Transducer createTransducer() {
        Transducer result = super.createTransducer();
        result.setIdNom("New probe");
        // A random UUID string identifies each new probe. The hard settings and the inclined wedge
        // read the global context's current transducer, not this new one, when a model is loaded;
        // so their pulse width and wedge size follow the probe already selected.
        result.setTransducerID(String.valueOf(UUID.randomUUID()));      //lié à la case à cocher de la sonde
        result.setSonde(createSonde());
        result.setRepereTransducer(createRepereTransducer());
        result.setReglageHardTransducer(createReglageHardTransducer());
        result.setSabot(createSabot());
        return result;
    }

    @Override
    public TransducerPositionning createTransducerPositionning() {
        TransducerPositionning result = super.createTransducerPositionning();
        // Inspection face P_1_A with orientation 90, the same orientation used by
        // createAcquisitionTransducerReference.
        result.setInspectionFace(EnumInspectionFace.P_1_A);
        result.setOrientation(90.);
        return result;
    }

    @Override
    public SabotIncline createSabotIncline() {
        SabotIncline result = super.createSabotIncline();
        result.setTypeOnde(EnumTypeOnde.ONDE_T);
        result.setAngle(36.1);
        result.setVitesse(2330.0);  //Vitesse transversale par défaut du sabot (Aciers)
        result.setRepereConvention(EnumRepereConvention.A);
        result.setHa(6.9);
        result.setA(17.0);

        // Width and length are set only when a model is loaded and the current probe has a value;
        // otherwise they keep the super-class values. Example: a probe cutting 10 wide and 12 long
        // gives a wedge 40 by 48.
        if (facade != null && facade.isModelLoaded() && facade.getGlobalContext()!=null && facade.getGlobalContext().getCurrentTransducerNode().getSondeNode().getValue() != null) {
            //Dimension suffisante pour couvrir toute la surface de contact sachant que l'angle d'incidence est de 36.1 à l'Acier -> x4 +¨Proche de la surface
            result.setLargeur(4*getCurrentTransducerNode().getSondeNode().getDecoupageNode().getLargeur());
            result.setLongueur(4*getCurrentTransducerNode().getSondeNode().getDecoupageNode().getLongueur());
        }
        return result;
    }

    //TODO: Valeurs par défaut et les contraintes avec le découpage de la sonde...
    @Override
    public SabotPlat createSabotPlat() {
        SabotPlat result = super.createSabotPlat();
        result.setHauteur(10.);
        result.setVitesse(2330.0);      //Vitesse par défaut du sabot
        // Width and length first copy the height of 10. When a model is loaded and a current
        // transducer node exists, they are replaced by the probe cutting's width and length at
        // scale 1, unlike the factor 4 used for inclined wedges.
        result.setLargeur(result.getHauteur());
        result.setLongueur(result.getHauteur());

        if(facade!=null && facade.isModelLoaded() && facade.getGlobalContext()!=null && facade.getGlobalContext().getCurrentTransducerNode()!=null){
            result.setLargeur(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getLargeur());
            result.setLongueur(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getLongueur());
        }
        return result;
    }

    //Force l'axe de balayage en codeur et l'axe d'incrément en auto
    @Override
    public ParamAcquisition createParamAcquisition() {
        ParamAcquisition result = super.createParamAcquisition();
        // Both axes come from the super-class creators and run in ALLER_RETOUR. The scan axis uses
        // the CODEUR trigger of one enum and the increment axis the AUTO trigger of another.
        result.setAxeBalayage(createAxeBalayage());
        result.getAxeBalayage().setSens(EnumSens.ALLER_RETOUR);
        result.getAxeBalayage().setTrigger(EnumBalayageTrigger.CODEUR);
        result.setAxeIncrement(createAxeIncrement());
        result.getAxeIncrement().setSens(EnumSens.ALLER_RETOUR);
        result.getAxeIncrement().setTrigger(EnumTrigger.AUTO);
        return result;
    }
    
    
    //A revoir (valeur pertinente + voir s'il faut mettre à null les autres chanfreins)
    @Override
    public WeldSTS createWeldSTS() {
        WeldSTS result = super.createWeldSTS();
        result.setOrientation(EnumOrientationWeld.AXIAL);
        // Axial weld with a chamfer from createChamferV, so it carries the symmetric template
        // values.
        result.setChamfer(createChamferV());
        return result;
    }

    @Override
    public ChamferXVV createChamferXVV() {
        ChamferXVV result = super.createChamferXVV();
        copyProperties(chamferModelSymmetric, result);
        // Template values are copied first; H is then set to 5, replacing the template's h of 8.
        result.setH(5.0);
        return result;
    }

    @Override
    public ChamferDoubleU createChamferDoubleU() {
        ChamferDoubleU result = super.createChamferDoubleU();
        copyProperties(chamferModelSymmetric, result);
        // H2 is set to 5 after the copy, the same value as the template's h2.
        result.setH2(5.0);
        return result;
    }

    @Override
    public ChamferDoubleV createChamferDoubleV() {
        ChamferDoubleV result = super.createChamferDoubleV();
        copyProperties(chamferModelSymmetric, result);
        result.setH2(5.0);
        return result;
    }

    @Override
    public ChamferJ createChamferJ() {
        ChamferJ result = super.createChamferJ();
        // The J, K, KUU, KUV, KVU and Y chamfers take the asymmetric template and are then
        // oriented LEFT. The template has no orientation property, so orientation must be set
        // after the copy.
        copyProperties(chamferModelAsymmetric, result);
        result.setOrientation(EnumOrientationChamfer.LEFT);
        return result;
    }

    @Override
    public ChamferK createChamferK() {
        ChamferK result = super.createChamferK();
        copyProperties(chamferModelAsymmetric, result);
        result.setOrientation(EnumOrientationChamfer.LEFT);
        return result;
    }

    @Override
    public ChamferKUU createChamferKUU() {
        ChamferKUU result = super.createChamferKUU();
        copyProperties(chamferModelAsymmetric, result);
        result.setOrientation(EnumOrientationChamfer.LEFT);
        return result;
    }

    @Override
    public ChamferKUV createChamferKUV() {
        ChamferKUV result = super.createChamferKUV();
        copyProperties(chamferModelAsymmetric, result);
        result.setOrientation(EnumOrientationChamfer.LEFT);
        return result;
    }

    @Override
    public ChamferKVU createChamferKVU() {
        ChamferKVU result = super.createChamferKVU();
        copyProperties(chamferModelAsymmetric, result);
        result.setOrientation(EnumOrientationChamfer.LEFT);
        return result;
    }

    @Override
    public ChamferStraight createChamferStraight() {
        ChamferStraight result = super.createChamferStraight();
        // The straight, U, V and X-family chamfers without extra setters receive only the
        // symmetric template copy.
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferU createChamferU() {
        ChamferU result = super.createChamferU();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferV createChamferV() {
        ChamferV result = super.createChamferV();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXUU createChamferXUU() {
        ChamferXUU result = super.createChamferXUU();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXUUU createChamferXUUU() {
        ChamferXUUU result = super.createChamferXUUU();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXUUV createChamferXUUV() {
        ChamferXUUV result = super.createChamferXUUV();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXUV createChamferXUV() {
        ChamferXUV result = super.createChamferXUV();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXVU createChamferXVU() {
        ChamferXVU result = super.createChamferXVU();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXVVU createChamferXVVU() {
        ChamferXVVU result = super.createChamferXVVU();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferXVVV createChamferXVVV() {
        ChamferXVVV result = super.createChamferXVVV();
        copyProperties(chamferModelSymmetric, result);
        return result;
    }

    @Override
    public ChamferY createChamferY() {
        ChamferY result = super.createChamferY();
        copyProperties(chamferModelAsymmetric, result);
        result.setOrientation(EnumOrientationChamfer.LEFT);
        return result;
    }

    @Override
    public Haz createHaz() {
        Haz result = super.createHaz();
        // Haz of type ALONG_BEVEL with width 10.
        result.setHazType(EnumHazType.ALONG_BEVEL);
        result.setWidth(10.0);
        return result;
    }

    @Override
    public BackStrip createBackStrip() {
        BackStrip result = super.createBackStrip();
        result.setH(10.0);
        result.setL(10.0);
        return result;
    }

    @Override
    public TeeWeldChamfer createTeeWeldChamfer() {
        TeeWeldChamfer result = super.createTeeWeldChamfer();
        result.setA(10.0);
        result.setHc(5.0);
        return result;

    }

    @Override
    public TeeWeld createTeeWeld() {
        TeeWeld result = super.createTeeWeld();
        // Both tee-weld chamfers start null, while each side gets its own back strip from
        // createBackStrip with H and L 10.
        result.setTeeWeldChamfer1(null);
        result.setTeeWeldChamfer2(null);
        result.setBackStrip1(createBackStrip());
        result.setBackStrip2(createBackStrip());
        return result;

    }

    @Override
    public Trimming createTrimming() {
        Trimming result = super.createTrimming();
        // Trimming at angle 70 with height and length 3.
        result.setAngle(70.0);
        result.setHeight(3.0);
        result.setLength(3.0);
        return result;
    }

    @Override
    public RepereControl createRepereControl() {
        RepereControl result = super.createRepereControl();
        // Coordinates are positional: three zeros followed by the three rows of a 3x3 identity
        // matrix, twelve values in all, so the append order must stay as written. The appends only
        // take effect if getCoord returns the object's own list.
        result.getCoord().add(0.);
        result.getCoord().add(0.);
        result.getCoord().add(0.);

        result.getCoord().add(1.);        //Echelle
        result.getCoord().add(0.);
        result.getCoord().add(0.);

        result.getCoord().add(0.);
        result.getCoord().add(1.);        //Echelle
        result.getCoord().add(0.);

        result.getCoord().add(0.);
        result.getCoord().add(0.);
        result.getCoord().add(1.);        //Echelle

        return result;
    }

    //Calibration de temps par défaut D1=80, D2=100
    @Override
    public CalibrationTemps createCalibrationTemps() {
        CalibrationTemps result = super.createCalibrationTemps();
        Porte p = createPorte();

        // Wave type ONDE_L, D1 80 and D2 100, window from 0 with depth 40. The gate is the
        // unchanged createPorte one, and the gain from createGain is zeroed.
        result.setTypeOnde(EnumTypeOnde.ONDE_L);
        result.setPorte(p);
        result.setD1(80.0);
        result.setD2(100.0);
        result.setDepart(0.0);
        result.setGain(createGain());
        result.getGain().setGainAnaElementaire(0.0);
        result.setProfondeur(40.0);       //Temps de parcour minimal

        // Same fixed connector as the zero calibration, whatever the platform.
        result.setConnector(EnumConnector.UT_LEMO_CHANNELS);
        return result;
    }

   @Override
    public CalibrationAmplitudeMulti createCalibrationAmplitudeMulti() {
        CalibrationAmplitudeMulti result = super.createCalibrationAmplitudeMulti();

        // Without a facade or a loaded model only the super-class defaults are returned; otherwise
        // a current salvo node is needed.
        if (facade == null || !facade.isModelLoaded()) {
            return result;
        }
        boolean isftp=ImpactTools.isBalayageFTP(facade.getGlobalContext().getCurrentRafaleNode().getValue());

        // When isBalayageFTP is true, the window is 0 with depth 14.86; otherwise it starts at
        // 22.64 with depth 61.92. The gate spans the middle half of the window: 3.72 to 11.15 for
        // FTP, otherwise 22.64 + 15.48 ≈ 38.12 to 22.64 + 46.44 ≈ 69.08.
        double depart=isftp ? 0. : 22.640117864343544;
        double profondeur=isftp ? 14.860681114551083 : 61.919504643962846;

        result.setDepart(depart);
        result.setProfondeur(profondeur);
        result.setGain(createGain());
        result.setDac(createDac());
        result.setDacMode(EnumDacMode.DIGITAL);
        // The DAC starts switched off here, unlike createAVG, which sets it on. The threshold is
        // ABSOLUTE at 0.05.
        result.setOn(false);

        Threshold threshold = new Threshold();
        threshold.setLevel(0.05);
        threshold.setType(EnumThresholdType.ABSOLUTE);

        result.setThreshold(threshold);
        result.setPorte(fr.pelnenia.impact.util.ObjectFactoryEx.createPorte(depart+profondeur*0.25, depart+profondeur*0.75,
                0.5, UiColorFactory.General.Gate.GATE_1));

        return result;
    }

    @Override
    public AVG createAVG() {
        AVG result = super.createAVG();

        // Start 20 and depth 60; gain and DAC come from the overridable creators, and the DAC mode
        // is digital.
        double depart=20.0;
        double profondeur=60.0;

        result.setDepart(depart);
        result.setProfondeur(profondeur);

        result.setGain(createGain());
        result.setDac(createDac());
        result.setDacMode(EnumDacMode.DIGITAL);

        Porte gate = new Porte();
        gate.setDtStart(0.);
        gate.setDetection(EnumModeDetection.PIC_MAX);
        gate.setSynchronisation(EnumTypeSynchronisation.NON);
        gate.setEnregistrement(EnumTypeEnregistrement.PIC);
        gate.setCouleur(Color.YELLOW.getRGB());
        SoundpathRange soundPathRange=new SoundpathRange();
        // This range has a start of 10 and an end of 40.
        soundPathRange.setStart(10.0);
        soundPathRange.setEnd(40.0);
        gate.setRange(soundPathRange);
        // Threshold from super.createThreshold, ABSOLUTE at 0.15, on a gate with DtStart 0,
        // PIC_MAX detection and no synchronisation.
        Threshold th = super.createThreshold();
        th.setLevel(0.15);
        th.setType(EnumThresholdType.ABSOLUTE);
        gate.setThreshold(th);

        result.setPorte(gate);

        // The SDH configuration from createConfigurationAVGSDH matches the SDH mode set next, and
        // the curve starts on.
        result.setConfigurationAVG(createConfigurationAVGSDH());
        result.setModeAVG(EnumAVGMode.SDH);
        result.setOn(true);

        return result;
    }

    @Override
    public ConfigurationAVGPlaneRadius createConfigurationAVGPlaneRadius() {
        ConfigurationAVGPlaneRadius result = super.createConfigurationAVGPlaneRadius();
        // Plane-radius configuration with radius 2 and thickness 5.
        result.setRadius(2.0);
        result.setThickness(5.0);
        return result;
    }

    @Override
    public ConfigurationAVGSDH createConfigurationAVGSDH() {
        ConfigurationAVGSDH result = super.createConfigurationAVGSDH();
        // SDH configuration at depth 25 with diameter 2; createAVG uses it.
        result.setDepth(25.0);
        result.setDiameter(2.0);
        return result;
    }

    @Override
    public CalibrationAmplitudeMono createCalibrationAmplitudeMono() {
        CalibrationAmplitudeMono result = super.createCalibrationAmplitudeMono();

        double depart=0.0;
        // Window 0 to 20 with the DAC displayed in DAC mode and digital. The gate helper gets
        // arguments 5, 15 and 0.5, so the gate lies inside the window.
        double profondeur=depart + 20.0;

        result.setDepart(depart);
        result.setProfondeur(profondeur);
        result.setGain(createGain());
        result.setDac(createDac());
        result.setDisplayDacMode(EnumDisplayDac.DAC);
        result.setDacMode(EnumDacMode.DIGITAL);
        result.setPorte(fr.pelnenia.impact.util.ObjectFactoryEx.createPorte(5.0, 15, 0.5, UiColorFactory.General.Gate.GATE_1));

        return result;
    }

    @Override
    public Motion createMotion() {
        // Motion is assembled from the reference and trajectory creators below; the trajectory's
        // first axis is an encoded axis.
        Motion node=super.createMotion();
        node.setReferences(createMotionReferences());
        node.setTrajectory(createMotionTrajectory());
        return node;
    }

    @Override
    public MotionReferences createMotionReferences(){
        MotionReferences node=super.createMotionReferences();
        // Specimen and group references are built with new, not through the super-class factory.
        // The transducer reference map comes from createMapAcquisitionTransducerReference, which
        // this class does not override.
        node.setSpecimenReference(createSpecimenReference());
        node.setGroupReference(createGroupReference());

        node.setMapTransducerReference(createMapAcquisitionTransducerReference());

        return node;
    }

    public SpecimenReference createSpecimenReference(){
        SpecimenReference node=new SpecimenReference();
        // The origin is the specimen centre.
        node.setOrigin(EnumOrigin.SPECIMEN_CENTER);
        return node;
    }

    public GroupReference createGroupReference(){
        GroupReference node=new GroupReference();
        node.setScanOffset(0.);
        node.setIndexOffset(0.);
        return node;
    }

    @Override
    public AcquisitionTransducerReference createAcquisitionTransducerReference(){
        // Built with new rather than through the super-class creator; offsets 0 and orientation
        // 90.
        AcquisitionTransducerReference node=new AcquisitionTransducerReference();
        node.setScanOffset(0.);
        node.setIndexOffset(0.);
        node.setOrientation(90.0);
        return node;
    }

    @Override
    public MotionTrajectory createMotionTrajectory(){
        MotionTrajectory node=super.createMotionTrajectory();
        node.setFirstAxis(createTrajectoryEncodedAxis());
        return node;
    }

    @Override
    public TrajectoryTimeAxis createTrajectoryTimeAxis() {
        TrajectoryTimeAxis node=super.createTrajectoryTimeAxis();
        // Duration 60 with step 1, giving 60 steps.
        node.setDuration(60.0);
        node.setStep(1.0);
        return node;
    }

    @Override
    public TrajectoryEncodedAxis createTrajectoryEncodedAxis() {
        TrajectoryEncodedAxis node=super.createTrajectoryEncodedAxis();
        // Input 0, end 100 with step 1 in millimetres, not inverted; the start keeps the
        // super-class value.
        node.setInput(0);
        node.setEnd(100.0);
        node.setStep(1.0);
        node.setInverted(false);
        node.setUnit(EnumUnit.MILIMETER);
        return node;
    }

    @Override
    public TrajectoryIncrementAxis createTrajectoryIncrementAxis() {
        TrajectoryIncrementAxis node=super.createTrajectoryIncrementAxis();
        // End 100 with step 10, giving 10 steps in millimetres, not inverted.
        node.setEnd(100.0);
        node.setStep(10.0);
        node.setInverted(false);
        node.setUnit(EnumUnit.MILIMETER);
        return node;
    }


    //--------------------------------------------------------------------------------
    // POJOS de chamfer :
    ////--------------------------------------------------------------------------------

    public static abstract class AChamferModel {
        /**
         * PropertyUtils copies only bean properties, that is, values exposed by these getters. A
         * public field without a matching getter is not copied, and a getter with no writable
         * counterpart on the target chamfer is skipped.
         */
        public double r=3.0;
        public double r1=5.0;
        public double r2=5.0;
        public double r3=2.0;
        public double s=3.0;

        public double h=8.0;
        public double h2=5.0;

        /**
         * idName, thicknessType and spacing are copied as well whenever the target chamfer has
         * matching setters.
         */
        public String idName="No name";
        public EnumThicknessType thicknessType=EnumThicknessType.A_EQUAL_TO_B;
        public double spacing=3.0;

        /**
         * Angles are abstract, so each template subclass supplies its own set.
         */
        public abstract double getAngle();

        public double getH() {
            return h;
        }

        public abstract double getAngle1();

        public abstract double getAngle2();

        public abstract double getAngle3();

        public double getR() {
            return r;
        }

        public double getR1() {
            return r1;
        }

        public double getR2() {
            return r2;
        }

        public double getR3() {
            return r3;
        }

        public double getS() {
            return s;
        }

        public double getH2() {
            return h2;
        }

        public String getIdName() {
            return idName;
        }

        public EnumThicknessType getThicknessType() {
            return thicknessType;
        }

        public double getSpacing() {
            return spacing;
        }
    }

    public static class ChamferModelSymmetric extends AChamferModel {
        /**
         * Symmetric template angles of 60, 50, 60 and 40, returned through the overridden getters.
         */
        public double angle=60;
        public double angle1=50;
        public double angle2=60;
        public double angle3=40;

        @Override
        public double getAngle() {
            return angle;
        }

        @Override
        public double getAngle1() {
            return angle1;
        }

        @Override
        public double getAngle2() {
            return angle2;
        }

        @Override
        public double getAngle3() {
            return angle3;
        }
    }
    public static class ChamferModelAsymmetric extends AChamferModel {
        /**
         * Asymmetric template with smaller angles of 30, 30, 25 and 20.
         */
        public double angle=30;
        public double angle1=30;
        public double angle2=25;
        public double angle3=20;
        @Override
        public double getAngle() {
            return angle;
        }


        @Override
        public double getAngle1() {
            return angle1;
        }

        @Override
        public double getAngle2() {
            return angle2;
        }

        @Override
        public double getAngle3() {
            return angle3;
        }
    }

    //For mocking
    @Override
    public ConfigSondeTOFD createConfigSondeTOFD() {
        return super.createConfigSondeTOFD();
    }

    /**
     * Arguments are source then target, the reverse of PropertyUtils.copyProperties(dest, orig),
     * so celui is the template and cetui the new chamfer. Any reflection failure is rethrown
     * unchecked, so the chamfer creator throws RuntimeException instead of returning.
     */
    private void copyProperties(Object celui, Object cetui) {
        try {
            PropertyUtils.copyProperties(cetui, celui);
        } catch(Exception e) {
            throw  new RuntimeException(e);
        }
    }

    @Override
    public LayoutConfigurable createLayoutConfigurable() {
        LayoutConfigurable o = super.createLayoutConfigurable();
        // Named New with type VIEW_1.
        o.setNom("New");
        o.setType(EnumLayoutConfigurableType.VIEW_1);
        return o;
    }

    //----------------------------------------------------------------------------
    // SCAN (CND compiléee et exportée)
    //----------------------------------------------------------------------------

    @Override
    public Scan createScan() {
        // Scan objects come entirely from the static util factory; these wrappers add no defaults
        // of their own.
        return fr.pelnenia.impact.util.ObjectFactoryEx.createScan();
    }

    public ScanAScan createScanAScan(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createScanAScan();
    }

    public ScanCScan createScanCScan(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createScanCScan();
    }

    public ScanSScan createScanSScan(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createScanSScan();
    }

    public JobDetails createJobDetails(){
        return fr.pelnenia.impact.util.ObjectFactoryEx.createJobDetails();
    }

    //Valeur par défaut de la wedge à double inclinaison
    @Override
    public WedgeTRL createWedgeTRL() {
        WedgeTRL result = super.createWedgeTRL();
        // Roof angle and squint 0, gap 5, InvertDec false and INDEPENDANT numbering.
        result.setRoofAngle(0.0);
        result.setGap(5.0);
        result.setSquint(0.0);
        result.setInvertDec(false);
        result.setNumberingMode(EnumNumberingDual.INDEPENDANT);
        return result;
    }

    @Override
    public GridVerification createGridVerification() {
        GridVerification result = super.createGridVerification();
        // AUTO mode, area offset 0.03, 20 horizontal increments and tolerance 2. One POSITIVE
        // threshold at 0.25 is appended to the list from getThreshold.
        result.setMode(EnumAutoManualMode.AUTO);
        result.setAreaOffset(0.03);
        result.setNbIncrement(20);
        result.setDirection(EnumIncrementDirection.HORIZONTAL);
        result.setTolerance(2);
        Threshold t=createThreshold();
        t.setType(EnumThresholdType.POSITIVE);
        t.setLevel(0.25);
        result.getThreshold().add(t);
        return result;
    }
    public SensitivityMap createSensitivityMap(){
        // Built with new, outside the super-class factory: OPTIMIZED resolution with a PONCTUAL
        // reflector oriented at -15.
        SensitivityMap result=new SensitivityMap();
        result.setMapResolution(EnumMapResolution.OPTIMIZED);
        result.setReflectorOrientation(-15.0);
        result.setReflectorType(EnumReflectorType.PONCTUAL);
        return result;
    }
}
