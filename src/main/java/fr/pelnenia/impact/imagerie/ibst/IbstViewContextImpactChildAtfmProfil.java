package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.AtfmProfileShotUnitNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

/**
 * Child view context that links the third cursor axis of an ATFM inspection zone view to the
 * profile zone view through their shared physical position in millimetres.
 */
public class IbstViewContextImpactChildAtfmProfil extends ProxyViewContextImpact {
	private final IIbstViewContextImpact parentViewContext;
	private final RafaleNode rafaleNode;
	private IUnitNode shotUnitNode;

	public IbstViewContextImpactChildAtfmProfil(IIbstViewContextImpact parent, RafaleNode rafaleNode) {
		super(parent);
		this.parentViewContext = parent;
		this.rafaleNode = rafaleNode;
	}

	@Override
	public IPropertyValueNode<Double> buildProbeQteCurseur(int dim) {
		// Only axis 3 is remapped; every other axis keeps the parent's cursor unchanged.
		if (dim == 3) {
			PropertyValueNode node = new PropertyValueNode();
			// The zone geometry is read once, when the node is built, and captured as constants by
			// the converter below, so later ATFM changes are not reflected in an already built
			// node.
			ATFM atfmImpl = this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue();
			final int inspWidthPx = atfmImpl.getZoneInspectionFtpInfo().getCountOfPixelX();
			final double inspWidthMm = atfmImpl.getZoneInspectionWidth();
			final double inspOffsetMm = atfmImpl.getZoneInspectionXOffset();
			final int profWidthPx = atfmImpl.getZoneProfileFtpInfo().getCountOfPixelX();
			final double profWidthMm = atfmImpl.getZoneProfileWidth();
			final double profOffsetMm = atfmImpl.getZoneProfileXOffset();
			IBidirectionalDataConverter<Double, Double> converter = new IBidirectionalDataConverter<Double, Double>() {
				@Override
				public Double getConvertedValue(Double curseur) {
					/* Ainf(x) = RatioInsp * (x / Winsp - 0.5) + OffsetInsp
					 * Apro(y) = RatioPro * (y / Wpro - 0.5) + OffsetPro
					 * 
					 * Ainf(x) = Apro(y)
					 * RatioInsp * (x / Winsp - 0.5) + OffsetInsp = RatioPro * (y / Wpro - 0.5) + OffsetPro
					 * y = (((x / Winsp - 0.5) * RatioInsp + OffsetInsp - OffsetPro) / RatioPro + 0.5) * Wpro
					 */
					double xmm = (curseur / (inspWidthPx - 1) - 0.5) * inspWidthMm + inspOffsetMm;
					// Pixel 0 maps to the left edge of the zone and pixel width-1 to the right
					// edge, with the offset at the centre. Example: 101 px over 50 mm with offset
					// 10 gives pixel 50 at 10 mm, and with a profile of 201 px over 100 mm and
					// offset 0 that is pixel 120.
					double ymm = xmm - profOffsetMm;
					double yratio = ymm / profWidthMm + 0.5;
					double xpx = yratio * (profWidthPx - 1);
					return xpx;
				}				
				
				@Override
				public Double getRawValue(Double curseur) {
					/* Apro(y) = RatioPro * (y / Wpro - 0.5) + OffsetPro
					 * Ainf(x) = RatioInsp * (x / Winsp - 0.5) + OffsetInsp 
					 * 
					 * Apro(y) = Ainf(x)
					 * RatioPro * (y / Wpro - 0.5) + OffsetPro = RatioInsp * (x / Winsp - 0.5) + OffsetInsp
					 * x = (((y / Wpro - 0.5) * RatioPro + OffsetPro - OffsetInsp) / RatioInsp + 0.5) * Winsp
					 */
					double ymm = (curseur / (profWidthPx - 1) - 0.5) * profWidthMm + profOffsetMm;
					// Exact inverse of getConvertedValue with the two zones swapped, so a round
					// trip returns the starting pixel. A one-pixel zone divides by zero here and
					// yields infinity or NaN.
					double xmm = ymm - inspOffsetMm;
					double xratio = xmm / inspWidthMm + 0.5;
					double ypx = xratio * (inspWidthPx - 1);
					return ypx;
				}
			};
			// The returned node follows the parent's axis-3 probe cursor in both directions,
			// converting between inspection pixels and profile pixels.
			node.bindBidirectional(this.parentViewContext.getProbeQteCurseur(dim), converter);
			return node;
		} else {
			return super.buildProbeQteCurseur(dim);
		}
	}

	@Override
	public IPropertyValueNode<Double> buildProbe2QteCurseur(int dim) {
		// Same mapping as buildProbeQteCurseur: the parent's second probe cursor is in inspection
		// pixels, and this node exposes profile pixels.
		if (dim == 3) {
			PropertyValueNode node = new PropertyValueNode();
			ATFM atfmImpl = this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue();
			final int inspWidthPx = atfmImpl.getZoneInspectionFtpInfo().getCountOfPixelX();
			final double inspWidthMm = atfmImpl.getZoneInspectionWidth();
			final double inspOffsetMm = atfmImpl.getZoneInspectionXOffset();
			final int profWidthPx = atfmImpl.getZoneProfileFtpInfo().getCountOfPixelX();
			final double profWidthMm = atfmImpl.getZoneProfileWidth();
			final double profOffsetMm = atfmImpl.getZoneProfileXOffset();
			IBidirectionalDataConverter<Double, Double> converter = new IBidirectionalDataConverter<Double, Double>() {
				@Override
				public Double getConvertedValue(Double curseur) {
					/* Ainf(x) = RatioInsp * (x / Winsp - 0.5) + OffsetInsp
					 * Apro(y) = RatioPro * (y / Wpro - 0.5) + OffsetPro
					 * 
					 * Ainf(x) = Apro(y)
					 * RatioInsp * (x / Winsp - 0.5) + OffsetInsp = RatioPro * (y / Wpro - 0.5) + OffsetPro
					 * y = (((x / Winsp - 0.5) * RatioInsp + OffsetInsp - OffsetPro) / RatioPro + 0.5) * Wpro
					 */
					double xmm = (curseur / (inspWidthPx - 1) - 0.5) * inspWidthMm + inspOffsetMm;
					double ymm = xmm - profOffsetMm;
					double yratio = ymm / profWidthMm + 0.5;
					double xpx = yratio * (profWidthPx - 1);
					return xpx;
				}				
				
				@Override
				public Double getRawValue(Double curseur) {
					/* Apro(x) = RatioPro * (x / Wpro - 0.5) + OffsetPro
					 * Ainf(y) = RatioInsp * (y / Winsp - 0.5) + OffsetInsp 
					 * 
					 * Apro(x) = Ainf(y)
					 * RatioPro * (x / Wpro - 0.5) + OffsetPro = RatioInsp * (y / Winsp - 0.5) + OffsetInsp
					 * y = (((x / Wpro - 0.5) * RatioPro + OffsetPro - OffsetInsp) / RatioInsp + 0.5) * Winsp
					 */
					double ymm = (curseur / (profWidthPx - 1) - 0.5) * profWidthMm + profOffsetMm;
					double xmm = ymm - inspOffsetMm;
					double xratio = xmm / inspWidthMm + 0.5;
					double ypx = xratio * (inspWidthPx - 1);
					return ypx;
				}
			};
			node.bindBidirectional(this.parentViewContext.getProbe2QteCurseur(dim), converter);
			return node;
		} else {
			return super.buildProbe2QteCurseur(dim);
		}
	}

	@Override
	public IUnitNode getNumTirUnitNode() {
		// Built lazily once and then reused; the transducer reference is looked up from the global
		// context at that point.
		if (this.shotUnitNode == null) {
			shotUnitNode = new AtfmProfileShotUnitNode(this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),
					DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode(),
					this.getTransducerReferenceNode());
		}
		return shotUnitNode;
	}

	private AcquisitionTransducerReferenceNode getTransducerReferenceNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode()
				.getMapTransducerReferenceNode().getElementNode(this.rafaleNode.getTransducerEmissionNode());
	}
}
