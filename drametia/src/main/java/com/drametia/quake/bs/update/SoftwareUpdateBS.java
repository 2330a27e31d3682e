/*
 * Decides how an installed program should be upgraded: either a list of patch files newer than the
 * client's version, or one full-package entry built from the latest catalogue record.
 * findAvailableSoftwareUpdates first checks the cached latest release against the client version.
 * Otherwise it fetches patches, keeps only exe.7z archives and rewrites their versions as "V" plus
 * number. It then keeps patches newer than the client, sorts them with the shared comparator and
 * keeps one patch per run of identical MD5. The size comparison picks patches or the full package,
 * and the remaining helpers resolve process paths and check whether patch files are already
 * downloaded.
 */
package com.drametia.quake.bs.update;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.download.composite.DownLoadTaskUtil;
import com.drametia.quake.market.model.Software;
import com.drametia.quake.market.model.SoftwareUpdate;
import com.drametia.quake.registry.RegistryUtil;
import com.drametia.quake.registry.SoftwareRegistryItem;
import com.drametia.quake.software.CacheManager;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.jaxrs.client.WebClient;

public class SoftwareUpdateBS {

	/**
	 * Separator between several process names in one Software record, and between the joined full
	 * paths that getSoftwareProcessNameByGuid returns.
	 */
	private static final String PROCESS_NAME_SPLIT = ";";

	/**
	 * Upper bound on total patch size as a fraction of the full package size, e.g. patches of 80
	 * MB against a 100 MB package give 0.8, which is not below the bound, so the full package is
	 * chosen.
	 */
	private static final double WEIGHT = 0.8;

	/**
	 * Applied by filterIllegalFile to exactly the last six characters of a download URL.
	 */
	private static final String EXT_PATTERN = "[E|e][X|x][E|e][\\.]7[Z|z]";

	/**
	 * Sorts updates oldest first, as required by compareMd5 and filterBigVersion, which both read
	 * the list in order.
	 */
	static class SoftwareUpdateCompare implements Comparator<SoftwareUpdate> {

		private SoftwareUpdateCompare() {
		}

		/**
		 * Orders versions by their numeric parts, falling back to their upper-cased text.
		 */
		@Override
		public int compare(SoftwareUpdate update1, SoftwareUpdate update2) {
			String v1 = update1.getVersion().toUpperCase();
			String v2 = update2.getVersion().toUpperCase();
			if (v1 == null) {
				return -1;
			}
			// isNeedVersion(v1, v2) is true when v2 is the newer one, so v1 sorts first; e.g.
			// V1.2.3 against V1.10 gives -1 because 2 < 10, where a plain text comparison would
			// put V1.10 first. Versions equal in every numeric part fall through to a text
			// comparison.
			if (isNeedVersion(v1, v2)) {
				return -1;
			}
			if (isNeedVersion(v2, v1)) {
				return 1;
			}
			return v1.compareTo(v2);
		}
	}

	private static Log logger = LogFactory.getLog(SoftwareUpdateBS.class);

	/**
	 * One stateless comparator instance shared by every sort here and handed out by getCompare.
	 */
	private static SoftwareUpdateCompare compare = new SoftwareUpdateCompare();

	/**
	 * 根据传入的旧版本信息以及软件GUID，查出所有可用的需要下载的升级补丁
	 * 如果无可用补丁或者大版本更新，则给出全量更新文件
	 * 
	 * @param guid
	 * @param version
	 * @return
	 */
	public static List<SoftwareUpdate> findAvailableSoftwareUpdates(String guid, String version) {
		// A null result means no client version or GUID was given, or the GUID is not in the
		// cache.
		if (StringUtil.hasEmpty(guid, version)) {
			return null;
		}
		logger.debug("根据guid从库中获取:" + guid);
		// 全量更新文件的比较版本获取从库里面动态获取
		Software software = CacheManager.getSoftwareByGuid(guid);
		if (software == null) {
			logger.debug("根据guid从库中获取不到");
			return null;
		}
		logger.debug("根据guid从库中获取到版本:" + software.getVersion());
		// A full package is returned when the catalogue's major or minor number is ahead, e.g.
		// catalogue V3.0.1 against client 2.9.5. It is also returned when the versions are equal
		// as text, or when the client string extends the catalogue one, e.g. V2.1 against V2.1.3.
		if (isNewestSoftwareBigVersion(software.getVersion(), version) || software.getVersion().equals(version)
				|| version.startsWith(software.getVersion() + ".")) {
			logger.debug("软件做了大版本更新 或 当前版本是最新版本");
			return buildSoftwareUpdateBySoftware(software, version);
		}
		logger.debug("从库中获取全部更新");
		List<SoftwareUpdate> updatesFromDB = getSoftwareUpdateModels(guid);
		List<SoftwareUpdate> updateVersions = filterVersion(version, updatesFromDB);
		// No newer patch exists but the catalogue release is newer, so the only way forward is the
		// full package.
		if (CollectionUtil.isEmpty(updateVersions) && software != null
				&& isNeedVersion(version, software.getVersion())) {
			return buildSoftwareUpdateBySoftware(software, version);
		}
		// 做MD5分割，如果同一个MD5值，取得那个当前版本最高的补丁
		List<SoftwareUpdate> result = filterByMd5(updateVersions);
		logger.debug("需升级的版本数：" + result.size());
		// When no patch is newer and the catalogue is not newer either, result is empty and the
		// size check passes, so an empty list is returned.
		if (isUpdateByPatches(result, software)) {
			return result;
		} else {
			return buildSoftwareUpdateBySoftware(software, version);
		}
	}

	/**
	 * A package size of 0 always favours patches, which also avoids dividing by zero.
	 */
	private static boolean isUpdateByPatches(List<SoftwareUpdate> result, Software software) {
		long patchSize = calcTotalSize(result);
		long softwareSize = software.getSize();
		if (softwareSize == 0) {
			return true;
		}
		if ((double) patchSize / softwareSize < WEIGHT) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the declared sizes of all updates; null or empty gives 0.
	 */
	public static long calcTotalSize(List<SoftwareUpdate> updates) {
		if (CollectionUtil.isEmpty(updates)) {
			return 0;
		}
		long size = 0;
		for (SoftwareUpdate update : updates) {
			size += update.getSize();
		}
		return size;
	}

	/**
	 * 返回需升级的大版本，防止可能会错的情况（废弃）
	 * 
	 * @param updatesFromDB
	 * @return
	 */
	@Deprecated
	public static List<SoftwareUpdate> filterBigVersion(List<SoftwareUpdate> updatesFromDB) {
		List<SoftwareUpdate> bigVers = new ArrayList<SoftwareUpdate>();
		if (CollectionUtil.isEmpty(updatesFromDB)) {
			return null;
		}
		// Sorts the caller's list in place. The loop then keeps only the updates from the last
		// point where the major or minor number rose, e.g. 1.4, 1.5, 2.0, 2.0.1 leaves 2.0 and
		// 2.0.1.
		Collections.sort(updatesFromDB, compare);
		SoftwareUpdate initUpdate = updatesFromDB.get(0);
		int initVerTag0 = getVerAt(initUpdate, 0);
		int initVerTag1 = getVerAt(initUpdate, 1);
		bigVers.add(initUpdate);
		for (SoftwareUpdate update : updatesFromDB) {
			int newVerTag0 = getVerAt(update, 0);
			int newVerTag1 = getVerAt(update, 1);
			if (newVerTag0 > initVerTag0 || newVerTag1 > initVerTag1) {
				bigVers.clear();
				initVerTag1 = newVerTag1;
				initVerTag0 = newVerTag0;
			}
			if (!bigVers.contains(update)) {
				bigVers.add(update);
			}
		}
		return bigVers;
	}

	/**
	 * Compares only the first two numeric parts, major then minor, and returns true only when the
	 * catalogue version is strictly ahead in them.
	 */
	public static boolean isNewestSoftwareBigVersion(String softwareVer, String version) {
		if (StringUtil.hasEmpty(softwareVer, version)) {
			return false;
		}
		String[] softwareVers = getVersionNumberArray(softwareVer);
		String[] versions = getVersionNumberArray(version);
		// Versions with fewer than two parts, such as V3, are never treated as a major upgrade.
		if (softwareVers.length < 2 || versions.length < 2) {
			return false;
		}
		for (int i = 0; i < 2; i++) {
			int sVer = Integer.parseInt(softwareVers[i]);
			int cVer = Integer.parseInt(versions[i]);
			if (sVer > cVer) {
				return true;
			} else if (sVer < cVer) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 根据软件信息返回全量升级文件
	 * 
	 * @param software
	 * @param oldversion
	 * @return
	 */
	private static List<SoftwareUpdate> buildSoftwareUpdateBySoftware(Software software, String oldversion) {
		// The full-package entry copies the catalogue record and remembers the client's old
		// version, so callers handle it like a patch marked FULL_VERSION.
		SoftwareUpdate softwareUpdate = new SoftwareUpdate();
		softwareUpdate.setDescription(software.getDescription());
		softwareUpdate.setGuid(software.getGuid());
		softwareUpdate.setIconName(software.getIconName());
		softwareUpdate.setId(software.getId());
		softwareUpdate.setIssueDate(software.getIssueDate());
		softwareUpdate.setMd5(software.getMd5());
		softwareUpdate.setName(software.getName());
		softwareUpdate.setOldversion(oldversion);
		softwareUpdate.setPublished(software.isPublished());
		softwareUpdate.setSize(software.getSize());
		softwareUpdate.setType(software.getType());
		softwareUpdate.setUrlPath(software.getUrlPath());
		softwareUpdate.setVersion(software.getVersion());
		softwareUpdate.setUpdateType(SoftwareUpdate.UPDATE_TYPE.FULL_VERSION);
		List<SoftwareUpdate> list = new ArrayList<SoftwareUpdate>();
		list.add(softwareUpdate);
		return list;
	}

	/**
	 * 根据guid获取过滤后的补丁，并规范版本号格式
	 * 
	 * @param guid
	 * @return
	 */
	private static List<SoftwareUpdate> getSoftwareUpdateModels(String guid) {
		// Filtering by extension runs before version normalisation, so only the kept patches get
		// their version strings rewritten in place.
		List<SoftwareUpdate> updates = OnlineUpdateUtil.getFilteredSoftwareUpdatesByGuid(guid);
		List<SoftwareUpdate> filters = filterIllegalFile(updates);
		checkVersionStr(filters);
		return filters;
	}

	private static void checkVersionStr(List<SoftwareUpdate> updates) {
		if (CollectionUtil.isEmpty(updates)) {
			return;
		}
		for (SoftwareUpdate update : updates) {
			checkVer(update);
		}
	}

	private static void checkVer(SoftwareUpdate update) {
		update.setVersion(checkVer(update.getVersion()));
	}

	/**
	 * Normalises a version so that parsing is uniform, e.g. v1.2F becomes V1.2 and 2.0.3 becomes
	 * V2.0.3; null or empty becomes an empty string.
	 */
	public static String checkVer(String version) {
		if (StringUtil.isStringEmptyOrNull(version)) {
			return "";
		}
		return "V" + getVersionNumber(version);
	}

	/**
	 * Returns null for a null or empty input, which filterVersion then also passes through as
	 * null.
	 */
	private static List<SoftwareUpdate> filterIllegalFile(List<SoftwareUpdate> updates) {
		if (CollectionUtil.isEmpty(updates)) {
			return null;
		}
		List<SoftwareUpdate> filters = new ArrayList<SoftwareUpdate>();
		for (SoftwareUpdate update : updates) {
			String url = update.getUrlPath();
			// Only updates whose URL ends with the exe.7z extension, in any case, are kept.
			int start = url.length() - 6;
			// URLs shorter than six characters give a negative start and are dropped without
			// calling substring.
			if (start >= 0 && url.substring(start).matches(EXT_PATTERN)) {
				filters.add(update);
			}
		}
		return filters;
	}

	/**
	 * 过滤大于当前版本的补丁
	 * 
	 * @param version
	 * @return
	 */
	private static List<SoftwareUpdate> filterVersion(String version, List<SoftwareUpdate> updates) {
		// Keeps only updates whose version is strictly newer than the client's, skipping entries
		// with no version.
		if (CollectionUtil.isEmpty(updates) || StringUtil.isStringEmptyOrNull(version)) {
			return null;
		}
		List<SoftwareUpdate> result = new ArrayList<SoftwareUpdate>();
		for (SoftwareUpdate update : updates) {
			String comp = update.getVersion();
			if (StringUtil.isStringEmptyOrNull(comp)) {
				continue;
			}
			if (isNeedVersion(version, comp)) {
				result.add(update);
			}
		}
		return result;
	}

	private static String getVersionNumber(String verStr) {
		// Strips one leading v or V and one trailing X or F, so V2.1X becomes 2.1.
		char tag = verStr.charAt(0);
		if (tag == 'v' || tag == 'V') {
			verStr = verStr.substring(1);
		}
		if (verStr.toUpperCase().endsWith("X") || verStr.toUpperCase().endsWith("F")) {
			verStr = verStr.substring(0, verStr.length() - 1);
		}
		return verStr;
	}

	private static String[] getVersionNumberArray(String version) {
		String ver = getVersionNumber(version);
		return ver.split("\\.");
	}

	/**
	 * Returns -1 when the requested part is absent, e.g. asking part 1 of V3, so a missing minor
	 * number compares lower than any real one.
	 */
	private static int getVerAt(SoftwareUpdate update, int pos) {
		String[] vers = getVersionNumberArray(update.getVersion());
		if (pos < 0 || pos >= vers.length) {
			return -1;
		}
		return Integer.parseInt(vers[pos]);
	}

	/**
	 * True when ver is newer than curV.
	 */
	public static boolean isNeedVersion(String curV, String ver) {
		String[] curVs = getVersionNumber(curV).split("\\.");
		String[] vers = getVersionNumber(ver).split("\\.");
		// Only the shared leading parts are compared numerically; if all match, the version with
		// more parts counts as newer, e.g. 1.2 against 1.2.1 gives true.
		int len = curVs.length < vers.length ? curVs.length : vers.length;
		try {
			for (int i = 0; i < len; i++) {
				int curNum = Integer.parseInt(curVs[i]);
				int verNum = Integer.parseInt(vers[i]);
				if (curNum < verNum) {
					return true;
				} else if (curNum > verNum) {
					return false;
				}
			}
			if (curVs.length < vers.length) {
				return true;
			}
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static List<SoftwareUpdate> filterByMd5(List<SoftwareUpdate> updates) {
		if (CollectionUtil.isEmpty(updates)) {
			return new ArrayList<>();
		}
		// compareMd5 only merges neighbouring entries, so sorting by version first puts the
		// highest version at the end of each equal-MD5 run.
		Collections.sort(updates, compare);
		return compareMd5(updates);
	}

	/**
	 * For each run of consecutive updates with the same MD5 value, keeps only the last one. For
	 * MD5s A, A, B at indices 0 to 2 the result is entries 1 and 2.
	 */
	public static List<SoftwareUpdate> compareMd5(List<SoftwareUpdate> updates) {
		if (CollectionUtil.isEmpty(updates)) {
			return null;
		}
		List<SoftwareUpdate> finalResult = new ArrayList<SoftwareUpdate>();
		for (int i = 0; i < updates.size(); i++) {
			SoftwareUpdate need = updates.get(i);
			for (int j = i + 1; j < updates.size(); j++) {
				if (updates.get(i).getMd5Value().equals(updates.get(j).getMd5Value())) {
					need = updates.get(j);
				} else {
					// Moves the outer index so that after its increment it lands on j, the first
					// entry of the next run.
					i = j - 1;
					break;
				}
			}
			// When a run reaches the end of the list the outer index is not moved, so later passes
			// pick the same last entry again; this check stops it being added twice.
			if (!finalResult.contains(need)) {
				finalResult.add(need);
			}
		}
		return finalResult;
	}

	/**
	 * Returns the install location joined to each process name, e.g. C:\App\ with a.exe;b.exe
	 * gives C:/App/a.exe;C:/App/b.exe. No separator is added between path and name.
	 */
	public static String getSoftwareProcessNameByGuid(String guid) {
		if (StringUtil.isStringEmptyOrNull(guid)) {
			return null;
		}
		Software software = getSoftwareByGuid(guid);
		if (software == null) {
			return null;
		}
		String name = software.getProcessName();
		SoftwareRegistryItem ric = RegistryUtil.getRegistryItem(software.getGuid());
		String path = ric.getInstallLocation();
		if (name.contains(PROCESS_NAME_SPLIT)) {
			String[] names = name.split(PROCESS_NAME_SPLIT);
			// The regex matches one backslash, so every Windows separator becomes a forward slash.
			path = path.replaceAll("\\\\", "/");
			StringBuilder builder = new StringBuilder();
			for (String n : names) {
				builder.append(path + n + PROCESS_NAME_SPLIT);
			}
			String temp = builder.toString();
			// Drops the trailing separator added after the last name.
			return temp.substring(0, temp.length() - 1);
		} else {
			return path.replaceAll("\\\\", "/") + name;
		}
	}

	private static Software getSoftwareByGuid(String guid) {
		// Reads the record through the REST search service rather than the cache used by
		// findAvailableSoftwareUpdates.
		WebClient client = RestServiceFactory.createWebClient("softwareSearchService", "getSoftwareByGuid", guid);
		Software software = client.get(Software.class);
		return software;
	}

	/**
	 * 判断升级补丁文件在本地是否全部不存在
	 * 
	 * @param availableUdates
	 * @param localPathRoot
	 * @return
	 */
	public static boolean isAllFilesNotExists(List<SoftwareUpdate> availableUdates, String localPathRoot) {
		// An empty or null list yields false, not true.
		if (CollectionUtil.isEmpty(availableUdates)) {
			return false;
		}
		for (SoftwareUpdate update : availableUdates) {
			if (isPatchExistInLocal(update, localPathRoot)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断升级补丁文件在本地是否已存在
	 * 
	 * @param update
	 * @param localPathRoot
	 * @return
	 */
	public static boolean isPatchExistInLocal(SoftwareUpdate update, String localPathRoot) {
		// The root is joined directly to the file name, so it must already end with a path
		// separator.
		return new File(localPathRoot + DownLoadTaskUtil.getDownloadFileName(update.getUrlPath())).exists();
	}

	public static SoftwareUpdateCompare getCompare() {
		return compare;
	}

}
