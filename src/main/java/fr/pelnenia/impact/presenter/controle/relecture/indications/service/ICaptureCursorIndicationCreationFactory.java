/*
 * Declares the per-salvo factory that turns a creation consign and a view context into an
 * Indication, plus the two immutable consign types it accepts: one with min/max ranges and
 * position values, one with x, y and z bounds. Both consigns carry salvo, gate, skewId and an
 * optional view that CaptureCursorIndicationCreation uses to pick the view context.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.service;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.uimodel.Indication;

public interface ICaptureCursorIndicationCreationFactory {
	Indication buildIndication(ConsignCreation consign, IIbstViewContextImpact viewContext, ICaptureIndicationManager indicationManager);
	Indication buildIndication(SpecimenConsignCreation consign, IIbstViewContextImpact viewContext, ICaptureIndicationManager indicationManager);

	public  final class ConsignCreation {
		/**
		 * Marks a skewId that is not set; CaptureCursorIndicationCreation requires it when the
		 * view context's source id has no FDM part.
		 */
		public static final int UNDEFINED = -1;
		private final int salvo;
		private final int gate;
		private final int skewId;
		private final double balMin;
		private final double balMax;
		private final double incMin;
		private final double incMax;
		private final int shotIdMin;
		private final int shotIdMax;
		private final double tpsMinUs;
		private final double tpsMaxUs;
		private final double balPosData;
		private final double incPosData;
		private final int shotPosData;
		/**
		 * May be null; when its view essentials hold a view context, createIndication uses that
		 * context directly instead of searching the salvo.
		 */
		private final IView typeView;

		/**
		 * typeView comes fourth in the arguments though it is stored last; all values are kept as
		 * given, with no check that each min is below its max.
		 */
		public ConsignCreation(int salvo, int gate, int skewId, IView typeView,
							   double balMin, double balMax, double incMin, double incMax,
							   int shotIdMin, int shotIdMax, double tpsMinUs, double tpsMaxUs, double balPosData, double incPosData, int shotPosData) {
			this.salvo = salvo;
			this.gate = gate;
			this.skewId = skewId;
			this.balMin = balMin;
			this.balMax = balMax;
			this.incMin = incMin;
			this.incMax = incMax;
			this.shotIdMin = shotIdMin;
			this.shotIdMax = shotIdMax;
			this.tpsMinUs = tpsMinUs;
			this.tpsMaxUs = tpsMaxUs;
			this.balPosData = balPosData;
			this.incPosData = incPosData;
			this.shotPosData = shotPosData;
			this.typeView = typeView;
		}
		public IView getTypeView() {
			return typeView;
		}

		public int getShotPosData() {
			return shotPosData;
		}

		public double getBalPosData() {
			return balPosData;
		}

		public double getIncPosData() {
			return incPosData;
		}
		public int getSkewId() {
			return skewId;
		}
		public int getSalvo() {
			return salvo;
		}
		public int getGate() {
			return gate;
		}

		public double getBalMin() {
			return balMin;
		}

		public double getBalMax() {
			return balMax;
		}

		public double getIncMin() {
			return incMin;
		}

		public double getIncMax() {
			return incMax;
		}

		public int getShotIdMin() {
			return shotIdMin;
		}

		public int getShotIdMax() {
			return shotIdMax;
		}

		public double getTpsMinUs() {
			return tpsMinUs;
		}

		public double getTpsMaxUs() {
			return tpsMaxUs;
		}

	}

	public  final class SpecimenConsignCreation {
		/**
		 * Same meaning as ConsignCreation.UNDEFINED, for specimen skewIds.
		 */
		public static final int UNDEFINED = -1;

		private final int salvo;
		private final int gate;
		private final int skewId;

		private final double xMinMm;
		private final double xMaxMm;
		private final double yMinMm;
		private final double yMaxMm;
		private final double zMinMm;
		private final double zMaxMm;
		/**
		 * Only read at gate 29 as a filter on the candidate view contexts, never taken as the
		 * context itself.
		 */
		private final IView typeView;


		/**
		 * Like ConsignCreation, stores each bound as given, with the view as the fourth argument.
		 */
		public SpecimenConsignCreation( int salvo, int gate, int skewId, IView typeView,
									   double xMinMm, double xMaxMm, double yMinMm, double yMaxMm, double zMinMm, double zMaxMm) {
			this.salvo = salvo;
			this.gate = gate;
			this.skewId = skewId;
			this.xMinMm = xMinMm;
			this.xMaxMm = xMaxMm;
			this.yMinMm = yMinMm;
			this.yMaxMm = yMaxMm;
			this.zMinMm = zMinMm;
			this.zMaxMm = zMaxMm;

			this.typeView = typeView;
		}
		public IView getTypeView() {
			return typeView;
		}
		public int getSkewId() {
			return skewId;
		}

		public int getSalvo() {
			return salvo;
		}
		public int getGate() {
			return gate;
		}
		public double getXMinMm() {
			return xMinMm;
		}

		public double getXMaxMm() {
			return xMaxMm;
		}

		public double getYMinMm() {
			return yMinMm;
		}

		public double getYMaxMm() {
			return yMaxMm;
		}

		public double getZMinMm() {
			return zMinMm;
		}

		public double getZMaxMm() {
			return zMaxMm;
		}
	}
}
