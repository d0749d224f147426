// Stand-in for com.bluestone.util.TESVersion, the version class of the Bluestone runtime (TES),
// not to be had. Its version string is "major.minor.micro" with an optional "MP<n>"; this one reads
// it from the system property tes.version.
package com.bluestone.util;

public class TESVersion {
	public String getVersion() {
		return System.getProperty("tes.version", "4.1.0MP0");
	}
}
