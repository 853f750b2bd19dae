/*
 * Turns a single model into ATFM hardware settings. Trigger, coder, PRF and calibration are set
 * first. The emission wedge geometry then gives an x offset and a tilt angle, which, with the
 * water height, place the water (profile) zone and the material (inspection) zone. Profiler
 * options, tilt and gains are copied last. The boolean node given at construction decides the
 * profiler bypass depth.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.util.ATFMTools;
import fr.m2m.hal.settings.data.implementations.base.TransducerEmission;
import fr.m2m.hal.settings.data.implementations.base.TransducerReception;
import fr.m2m.hal.settings.data.implementations.base.ZoneATFMMaterial;
import fr.m2m.hal.settings.data.implementations.base.ZoneATFMWater;
import fr.m2m.hal.settings.data.implementations.full.FullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

public class SettingsGeneratorDataProducerATFM implements ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]>
{
	/**
	 * Read on each create() call. True sets profiler_bypass_depth to NaN; false sets it to the
	 * water height.
	 */
	private final IRONode<Boolean> profileEnableNode;

	public SettingsGeneratorDataProducerATFM(IRONode<Boolean> profileEnableNode)
	{
		super();
		this.profileEnableNode = profileEnableNode;
	}

	@Override
	public IFullSettingsData create(IImmutableModelImpact[] source)
	{
		IImmutableModelImpact model;
		// Exactly one salvo is accepted; an empty or longer array throws.
		if (source.length == 1)
		{
			model = source[0];
		}
		else
		{
			throw new RuntimeException("ATFM mode works only with one salvo.");
		}

		FullSettingsDataATFM res = new FullSettingsDataATFM();

		// -- data ---------------------------
		res.trigger = SettingsGeneratorDataProducerTools.createTrigger(model);
		res.coder = SettingsGeneratorDataProducerGeneric.createCoder(model);
		res.acquisitionAutoStop = model.isAcquisitionAutoStopped();
		// The model PRF is scaled by 1e-6, so a value of 1000 becomes 0.001.
		res.prf = model.getPRF() * 1.e-6;
		res.transducerCalibration = SettingsGeneratorDataProducerGeneric.createTransducerCalibration(model);

		// -- geometry ----------------------
		GeometrieSabot g = model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSabot().getGeometrieSabot();
		EnumRepereSabot rep = model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getRepereTransducer().getRepereSabot();
		// y is the emission transducer's water height. It is added to both zone depths and copied
		// as each zone's waterHeight.
		double y = ATFMTools.getWaterHeight(model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION));
		double x;
		double a;
		// x is the horizontal offset of the reference point chosen by rep, and a is the tilt. A
		// flat wedge has zero tilt. Its x is half the length at AVANT, zero at EMERGENCE and minus
		// half at ARRIERE; a length of 40 at ARRIERE gives x = -20.
		if (g instanceof SabotPlat)
		{
			SabotPlat s = (SabotPlat) g;
			switch (rep)
			{
			case AVANT:
				x = s.getLongueur() / 2;
				break;
			case EMERGENCE:
				x = 0.0;
				break;
			case ARRIERE:
				x = -s.getLongueur() / 2;
				break;
			default:
				throw new UnsupportedOperationException();
			}
			a = 0.0;
		}
		else
			// sabot incline
			if (g instanceof SabotIncline)
			{
				// For an inclined wedge, x is measured from B: AVANT gives B, EMERGENCE gives B -
				// A, and ARRIERE gives B - length. With B = 30 and A = 12 at EMERGENCE, x = 18.
				SabotIncline s = (SabotIncline) g;
				switch (rep)
				{
				case AVANT:
					x = s.getB();
					break;
				case EMERGENCE:
					x =s.getB()-s.getA();
					break;
				case ARRIERE:
					x=s.getB()-s.getLongueur();
					break;
				default:
					throw new UnsupportedOperationException();
				}
				// The tilt is the wedge angle, negated when the multi-element cut has X inversion.
				// Any other cut type throws.
				if (model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getDecoupage() instanceof DecMulti)
				{
					DecMulti d = (DecMulti) (model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getDecoupage());
					a = (d.isXinversion() ? -1.0 : 1.0) * s.getAngle();
				}
				else
				{
					throw new UnsupportedOperationException();
				}
			}
			else
			{
				// Geometries other than a flat or inclined wedge are rejected.
				throw new RuntimeException("ATFM can work only with a wedge");
			}

		// -- transducers
		TransducerEmission te = SettingsGeneratorDataProducerGeneric.createTransducerEmission(model);
		TransducerReception tr = SettingsGeneratorDataProducerGeneric.createTransducerReception(model);
		res.transducerEmission = te;
		res.transducerReception = tr;
		// The cast requires the emission probe's cut to be a DecMultiLineaire; any other type
		// raises ClassCastException.
		res.transducer_pitch = ((DecMultiLineaire) model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getDecoupage()).getPitch();
		res.samplingDelay = model.getDigitDelay();
		// Sampling depth is digit depth times sampling period; 1000 samples at 0.01 gives 10.
		res.samplingDepth = model.getDigitDepth() * model.getSamplingPeriod();

		// -- ATFM image zone
		ATFM atfm = model.getATFM();
		// Each zone's raw grid step [x, z] comes from its width, height and time-of-flight counts
		// along X and Y.
		double[] Sprofile = ATFMTools.getStep(atfm.getZoneProfileWidth(), atfm.getZoneProfileHeight(), atfm.getZoneProfileFtpInfo().getCountOfTofX(), atfm.getZoneProfileFtpInfo().getCountOfTofY());
		double[] Spiece = ATFMTools.getStep(atfm.getZoneInspectionWidth(), atfm.getZoneInspectionHeight(), atfm.getZoneInspectionFtpInfo().getCountOfTofX(), atfm.getZoneInspectionFtpInfo().getCountOfTofY());

		// -- water zone

		ZoneATFMWater zw = new ZoneATFMWater();
		res.waterZone = zw;
		zw.speed = model.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSabot().getGeometrieSabot().getVitesse();
		// A zone centre adds the zone's X offset to the wedge offset x, and adds the water height
		// y to the zone depth.
		zw.center_x = x + atfm.getZoneProfileXOffset();
		zw.center_z = atfm.getZoneProfileDepth() + y;
		zw.waterHeight = y;
		zw.size_x = atfm.getZoneProfileWidth();
		zw.size_z = atfm.getZoneProfileHeight();
		zw.raw_step_x = Sprofile[0];
		zw.raw_step_z = Sprofile[1];
		zw.interpolation_x = atfm.getOptions().getWaterZone().getInterpolationX();
		zw.interpolation_z = atfm.getOptions().getWaterZone().getInterpolationZ();

		// -- material zone
		ZoneATFMMaterial zm = new ZoneATFMMaterial();
		res.materialZone = zm;
		// The transverse-wave speed is used only for an inclined wedge whose wave type is ONDE_T;
		// every other case uses the longitudinal speed.
		if (g instanceof SabotIncline && ((SabotIncline) g).getTypeOnde() == EnumTypeOnde.ONDE_T)
		{
			zm.speed = model.getVitessePieceOndeT();
		}
		else
		{
			zm.speed = model.getVitessePieceOndeL();
		}
		zm.center_x = x + atfm.getZoneInspectionXOffset();
		zm.center_z = atfm.getZoneInspectionDepth() + y;
		zm.waterHeight = y;
		zm.size_x = atfm.getZoneInspectionWidth();
		zm.size_z = atfm.getZoneInspectionHeight();
		zm.raw_step_x = Spiece[0];
		zm.raw_step_z = Spiece[1];
		zm.interpolation_x = atfm.getOptions().getMaterialZone().getInterpolationX();
		zm.interpolation_z = atfm.getOptions().getMaterialZone().getInterpolationZ();
		zm.envelopEnabled = model.isEnvelopMode();

		// -- config
		res.profiler_polynom_order = atfm.getOptions().getWaterZone().getProfilerPolynomOrder();
		res.profiler_polynom_range = atfm.getOptions().getWaterZone().getProfilerPolynomRange();
		res.profiler_amplitude_threshold = atfm.getOptions().getWaterZone().getProfilerAmplitudeThreshold();
		res.profiler_bypass_depth = (profileEnableNode.getValue() ? Double.NaN : y);
		res.transducer_tilt = a;

		// -- gains
		res.analogicGainOnElementaryChannel = model.getGain().getGainAnaElementaire();
		res.firstNumericGainOnSum = model.getGain().getGainNumSomme();
		res.secondNumericGainOnSum = model.getGain().getGainNumAjustement();
		res.numericGainOnSumOfProfil = model.getGainNumATFMProfil();

		return res;
	}

}
