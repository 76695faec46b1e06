package com.sellevio.utils.adboost.model;

import com.sellevio.utils.adboost.service.AdClickTracker;
import com.sellevio.utils.adboost.service.TaskRewardManager;
import com.sellevio.utils.common.CtrlChecker;
import com.sellevio.utils.common.NetUtils;
import com.sellevio.utils.common.RandomUtil;
import com.sellevio.utils.plugin.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The self ads of the config document, by adtype; "offer" ads are tasks (TaskData).
 */
public class MoreAdModel {
	private static volatile List<SelfAdData> ads = new ArrayList<>();

	public static void setAds(JSONArray items) throws Exception {
		List<SelfAdData> list = new ArrayList<>();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			SelfAdData ad = (SelfAdData) bind(item,
					"offer".equals(item.optString("adtype")) ? TaskData.class : SelfAdData.class);
			ad.cacheImage();
			list.add(ad);
		}
		ads = list;
	}

	/**
	 * A new instance of type whose fields take the item's values of the same name.
	 */
	private static Object bind(JSONObject item, Class<?> type) throws Exception {
		Object instance = type.getDeclaredConstructor().newInstance();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String name = f.getName();
				if (item.isNull(name) || Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				Class<?> t = f.getType();
				Object value;
				if (t == List.class) {
					Class<?> elementType = (Class<?>) ((ParameterizedType) f.getGenericType())
							.getActualTypeArguments()[0];
					JSONArray array = item.getJSONArray(name);
					List<Object> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						list.add(bind(array.getJSONObject(i), elementType));
					}
					value = list;
				} else if (t == int.class || t == Integer.class) {
					value = item.getInt(name);
				} else if (t == long.class) {
					value = item.getLong(name);
				} else if (t == boolean.class) {
					value = item.getBoolean(name);
				} else if (t == String.class) {
					value = item.getString(name);
				} else {
					value = bind(item.getJSONObject(name), t);
				}
				f.setAccessible(true);
				f.set(instance, value);
			}
		}
		return instance;
	}

	/**
	 * Copies of the ads of the type, leaving out apps already installed or taken as a task.
	 */
	public static ArrayList<SelfAdData> getAds(String adtype) {
		ArrayList<SelfAdData> list = new ArrayList<>();
		for (SelfAdData ad : ads) {
			if (adtype.equals(ad.adtype) && (ad.pkgname == null
					|| !NetUtils.isAppInstalled(ad.pkgname) && !TaskRewardManager.started(ad.pkgname))) {
				list.add((SelfAdData) ad.clone());
			}
		}
		return list;
	}

	public static boolean check(String adtype, String page) {
		return !AppInitializer.getInstance().isDisabled()
				&& AdBoostConfig.getInstance().canShow(adtype, page)
				&& !CtrlChecker.check(adtype, page, null);
	}

	public static boolean hasAd(String adtype) {
		return !getAds(adtype).isEmpty();
	}

	/**
	 * One ad of the type, picked at random by weight; null if there is none.
	 */
	public static SelfAdData getSelfAd(String adtype) {
		List<SelfAdData> list = getAds(adtype);
		int sum = 0;
		for (SelfAdData ad : list) {
			sum += ad.weight;
		}
		if (sum > 0) {
			int r = RandomUtil.nextInt(sum);
			for (SelfAdData ad : list) {
				r -= ad.weight;
				if (r < 0) {
					return ad;
				}
			}
		}
		return null;
	}

	/**
	 * Up to count native ads for the page (those with no pageid fit every page), in random order.
	 */
	public static List<SelfAdData> getSelfAdList(String pageId, int count) {
		List<SelfAdData> list = getAds("native");
		list.removeIf(ad -> ad.pageid != null && !ad.pageid.equals(pageId));
		Collections.shuffle(list);
		return list.subList(0, Math.min(count, list.size()));
	}

	public static List<TaskData> getTasks(int coin) {
		List<TaskData> tasks = new ArrayList<>();
		for (SelfAdData ad : getAds("offer")) {
			if (ad.coins >= coin) {
				tasks.add((TaskData) ad);
			}
		}
		return tasks;
	}

	public static boolean hasFollow() {
		for (TaskData task : getTasks(0)) {
			if ("follow".equals(task.tasktype)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasTask(String pkgName) {
		for (TaskData task : getTasks(0)) {
			if (pkgName.equals(task.pkgname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the offer task of the package: opens it and keeps it for its reward.
	 */
	public static void click(String pkgName, int isnotify) {
		for (TaskData task : getTasks(0)) {
			if (pkgName.equals(task.pkgname)) {
				task.taskStartTime = System.currentTimeMillis() / 1000;
				TaskRewardManager.add(task);
				AdClickTracker.click(AppInitializer.appContext, task, task.adtype);
				return;
			}
		}
	}
}
