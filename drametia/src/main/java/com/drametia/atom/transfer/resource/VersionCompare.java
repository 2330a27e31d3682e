/*
 * Compares dotted numeric version strings part by part.
 */
package com.drametia.atom.transfer.resource;

public class VersionCompare {
	
	/**
	 * 
	 * @param srcVersion
	 * @param tarVersion
	 * @return
	 * 1: srcVersion低于tarVersion
	 * 0： srcVersion等于tarVersion
	 * -1： srcVersion高于tarVersion
	 */
	public static int compareVersions(String srcVersion, String tarVersion){
		// Splits on literal dots; every part must parse as an int, or Integer.valueOf throws
		// NumberFormatException.
		String[] srcVers = srcVersion.split("\\.");
		String[] tarVers = tarVersion.split("\\.");
		int len = srcVers.length < tarVers.length ? srcVers.length : tarVers.length;
		// Parts are compared as numbers, so src 1.10 against tar 1.9 returns -1.
		for (int i = 0; i < len; i ++){
			int src = Integer.valueOf(srcVers[i]);
			int tar = Integer.valueOf(tarVers[i]);
			if (src < tar)
				return 1;
			else if (src > tar)
				return -1;
		}
		// Extra trailing parts count only if they are non-zero: 1.2 against 1.2.0 gives 0, and 1.2
		// against 1.2.1 gives 1.
		if (len < tarVers.length){
			for (int i = len; i < tarVers.length; i ++){
				int tar = Integer.valueOf(tarVers[i]);
				if (tar == 0)
					continue;
				return 1;
			}
		}
		if (len < srcVers.length){
			for (int i = len; i < srcVers.length; i ++){
				int tar = Integer.valueOf(srcVers[i]);
				if (tar == 0)
					continue;
				return -1;
			}
			return 0;
		}
		return 0;
	}

}
