/*
 * Maps hardware platform and MUX identifiers to product types, and lists the simulated systems the
 * application can emulate. getProductType is a nested switch that throws for any combination not
 * listed. SimulationSystem pairs each emulated platform and MUX with a display key, a hardware-id
 * resource path and a licensed flag, and offers lookup by platform and MUX and a filtered listing.
 */
package unnamed;

import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.m2m.capture.review.platform.EProductType;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.IResourceBundleKey;

import java.util.HashSet;
import java.util.Set;

public final class ProductTypes {

	private ProductTypes() {}
	
	/**
	 * The real and emulated variants of a platform share a branch, and PC_NO_EMU shares the
	 * PANTHER branch. For example, SALAMANDER_EMU with MUX_32x128 returns GEKKO_32x128, SALAMANDER
	 * with MUX_64x64 returns GEKKO_64x64 and MANTIS with MUX_64x64 throws. A null argument makes
	 * the switch throw NullPointerException.
	 */
	public static EProductType getProductType(EnumPlatform hwPlatformId, EnumMuxUS hwMuxUSId) {
		switch (hwPlatformId) {
		case GEKKO:
		case GEKKO_EMU:
			switch (hwMuxUSId) {
			case MUX_64x64:
				return EProductType.GEKKO_64x64;
			default:
				throw new RuntimeException("Invalid platform !");
			}
		case SALAMANDER:
		case SALAMANDER_EMU:
			switch (hwMuxUSId) {
			case MUX_64x64:
				return EProductType.GEKKO_64x64;
			case MUX_32x128:
				return EProductType.GEKKO_32x128;
			case MUX_64x128:
				return EProductType.GEKKO_64x128;
			default:
				throw new RuntimeException("Invalid platform !");
			}
		case MANTIS:
		case MANTIS_EMU:
			switch (hwMuxUSId) {
			case MUX_16x64:
				return EProductType.MANTIS_16x64;
			default:
				throw new RuntimeException("Invalid platform !");
			}
		case PANTHER:
		case PANTHER_EMU:
		case PC_NO_EMU:
			switch (hwMuxUSId) {
			case MUX_64x64:
				return EProductType.PANTHER_64x64;
			case MUX_32x128:
				return EProductType.PANTHER_32x128;
			case MUX_64x128:
				return EProductType.PANTHER_64x128;
			case MUX_16x64:
				return EProductType.PANTHER_16x64;
			case MUX_64x256:
				return EProductType.PANTHER_64x256;
			case MUX_128x256:
				return EProductType.PANTHER_128x256;
			case MUX_128x128:
				return EProductType.PANTHER_128x128;
			case MUX_256x256:
				return EProductType.PANTHER_256x256;
			default:
				throw new RuntimeException("Invalid platform !");
			}
		default:
			throw new RuntimeException("Invalid platform !");
		}
	}
	
	/**
	 * Each constant bundles a localized name key, a hardware-id file path, its emulated platform
	 * and MUX, and whether getSystems(false) includes it.
	 */
	public enum SimulationSystem implements IActivable, ILicenseInfo, IResourceBundleKey {

		GEKKO_64x64(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_C_64_64, "raw/hwid_Gekko_RevC_64x64.raw", EnumPlatform.GEKKO_EMU, EnumMuxUS.MUX_64x64, false),
		SALAMANDER_32x128(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_D_32_128, "raw/hwid_Salamander_RevD_32x128.raw", EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_32x128, true),
		SALAMANDER_64x128(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_D_64_128, "raw/hwid_Salamander_RevD_64x128.raw", EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128, true),
		SALAMANDER_64x64(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_D_64_64, "raw/hwid_Salamander_RevD_64x64.raw", EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x64, true),
		MANTIS_16x64(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_MANTIS_16_64, "raw/hwid_Mantis_RevC_16x64.raw", EnumPlatform.MANTIS_EMU, EnumMuxUS.MUX_16x64, true),
		PANTHER_32x128(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_32_128, "raw/hwid_Desktop_RevA_32x128.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_32x128, true),
		PANTHER_64x128(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_64_128, "raw/hwid_Desktop_RevA_64x128.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_64x128, true),
		PANTHER_64x256(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_64_256, "raw/hwid_Desktop_RevA_64x256.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_64x256, false),
		PANTHER_128x256(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_128_256, "raw/hwid_Desktop_RevA_128x256.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_128x256, false),
		PANTHER_64x64(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_64_64, "raw/hwid_Desktop_RevA_64x64.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_64x64, true),
		PANTHER_128x128(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_128_128, "raw/hwid_Desktop_RevA_128x128.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_128x128, true),
		PANTHER_256x256(LocalizedResources.Specific.Home.InfoSystem.ProductName.LBL_PANTHER_256_256, "raw/hwid_Desktop_RevA_256x256.raw", EnumPlatform.PANTHER_EMU, EnumMuxUS.MUX_256x256, false),
		;

		private IResourceBundleKey displayName;
		/**
		 * Starts true for every constant and changes only through setActive. Enum constants are
		 * single instances, so the flag is shared by every user of the constant.
		 */
		private boolean active = true;
		private String hwidPath;
		private EnumPlatform platform;
		private EnumMuxUS muxUS;
		/**
		 * Read only by getSystems; isLicenseAvailable does not consult it.
		 */
		private boolean licensed;

		private SimulationSystem(IResourceBundleKey displayName, String hwidPath, EnumPlatform platform, EnumMuxUS muxUS, boolean licensed) {
			this.displayName = displayName;
			this.hwidPath = hwidPath;
			this.platform = platform;
			this.muxUS = muxUS;
			this.licensed = licensed;
		}

		private boolean isLicensed() {
			return licensed;
		}

		@Override
		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		@Override
		public boolean isLicenseAvailable() {
			// Reports a license as available for every constant, whatever its licensed flag.
			return true;
		}

		@Override
		public String getKey() {
			// Delegates to the display-name key, so each constant serves as the resource key for
			// its own label.
			return displayName.getKey();
		}

		public String getHwidPath() {
			return hwidPath;
		}

		public EnumPlatform getPlatform() {
			return platform;
		}

		public EnumMuxUS getMuxUS() {
			return muxUS;
		}

		/**
		 * Scans in declaration order and returns the first constant whose platform and MUX both
		 * match by identity; for example, (PANTHER_EMU, MUX_64x128) finds PANTHER_64x128. Every
		 * constant stores an emulated platform, so a real platform such as PANTHER never matches
		 * and the method throws.
		 */
		public static SimulationSystem find(EnumPlatform platform, EnumMuxUS muxUS) {
			for (SimulationSystem system : values()) {
				if (system.getPlatform() == platform && system.getMuxUS() == muxUS) {
					return system;
				}
			}
			throw new RuntimeException("Simulation System not found");
		}

		/**
		 * With all set to true, all 12 constants are returned. With false, only the 8 licensed
		 * ones are returned, leaving out GEKKO_64x64, PANTHER_64x256, PANTHER_128x256 and
		 * PANTHER_256x256. The result is a new HashSet, so its iteration order is not the
		 * declaration order.
		 */
		public static Set<SimulationSystem> getSystems(boolean all) {
			Set<SimulationSystem> set = new HashSet<SimulationSystem>();
			for (SimulationSystem system : values()) {
				if (all) 
					set.add(system);
				else {
					if (system.isLicensed()) 
						set.add(system);
				}
			}
			return set;
		}
	}

}
