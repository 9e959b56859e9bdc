/*
 * Chooses which platform's ration serves the next ad for one ad place, keeping each platform's
 * shows within a per-cycle quota derived from its weight. The constructor loads the place's
 * config, sets the cycle length to the sum of all quotas and seeds the counts from ShowCountStore
 * for the ad type's platforms. getRation draws a weighted random ration among those still under
 * quota, and recordShow advances the counts in memory and in storage. Both reset everything once
 * the cycle is used up, and count changes happen under the instance's monitor.
 */
package com.obtatec.adsdk.business.ration;

import android.content.Context;

import com.obtatec.adsdk.business.AdManager;
import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.config.AdPlace;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.ErrorAdplaceIdException;
import com.obtatec.adsdk.utils.AdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RationManager {
	private static final String TAG = "AcmeAdPlaceRationsManager";

	protected volatile AdPlace adPlace = null;

	/**
	 * Per-platform shows in the current cycle, filled only with the platforms PlatformsByType
	 * lists for the ad type. Every ration's platform needs an entry here, because
	 * getSuitableRations and recordShow unbox the stored value directly.
	 */
	private HashMap<AdPlatformDefine, Integer> platformShowCounts = new HashMap<AdPlatformDefine, Integer>();

	private int totalShowCount = 0;

	private ShowCountStore showStore;

	/**
	 * Cycle length in shows; the constructor replaces the initial 10 with the result of
	 * computeShowCycle.
	 */
	private volatile int showCycle = 10;

	private AdTypeDefine adType;

	public RationManager(Context context, String adPlaceId,AdTypeDefine adType) throws ErrorAdplaceIdException {
		adPlace = AdManager.getInstance(context, null).getAdPlace(adPlaceId,adType);
		showStore = new ShowCountStore(context, adPlaceId);
		this.adType=adType;
		// computeShowCycle needs adPlace assigned, and loadShowData needs adType set first because
		// it iterates that type's platform list.
		showCycle = computeShowCycle();
		loadShowData();
	}

	/**
	 * Copies the sorted rations and drops each one whose platform has reached its quota, keeping
	 * the order of the rest. For example, weight 30 gives a quota of 3, so a platform already
	 * shown 3 times is removed.
	 */
	private List<AdRation> getSuitableRations(
			HashMap<AdPlatformDefine, Integer> platformShowed) {
		List<AdRation> sortedRations = new ArrayList<AdRation>(
				adPlace.getSortedRations());
		Iterator<AdRation> itoratAllPlatform = sortedRations.iterator();
		while (itoratAllPlatform.hasNext()) {
			AdRation ration = itoratAllPlatform.next();
			int platformHasShowed = platformShowed.get(ration.getPlatform());
			int rationWeightMax = toShowTimes(ration.getWeight());
			if (platformHasShowed >= rationWeightMax) {
				AdLogger.logd(
						TAG,
						AdLogger.formatMethodTag("getSuitabledRationList")
								+ "platform " + ration.getPlatform()
								+ " has showed " + platformHasShowed
								+ "  >=  max" + rationWeightMax);
				itoratAllPlatform.remove();
			}
		}

		return sortedRations;
	}

	/**
	 * Returns the ration with the highest score, or null when the place has none. Only a strictly
	 * larger score replaces the current pick, so on a tie the earliest ration in sorted order
	 * wins.
	 */
	private AdRation getTopRation() {
		List<AdRation> sortedRations = adPlace.getSortedRations();
		if (sortedRations.size() == 0) {
			return null;
		} else if (sortedRations.size() == 1) {
			return sortedRations.get(0);
		} else {
			// pick the highest score ration
			double max = sortedRations.get(0).getScore();
			AdRation top = sortedRations.get(0);
			for (AdRation ration : sortedRations) {
				double currentScore = ration.getScore();
				if (currentScore > max) {
					max = currentScore;
					top = ration;
				}
			}
			return top;
		}
	}

	/**
	 * Zeroes the in-memory counts and total and wipes the persisted store, which starts a new
	 * cycle.
	 */
	private void resetShowData() {
		totalShowCount = 0;
		AdLogger.logd(TAG,
				"adplace " + adPlace.getAdPlaceId() + " reset show data");
		for (AdPlatformDefine platform : platformShowCounts.keySet()) {
			platformShowCounts.put(platform, 0);
		}
		showStore.clearAll();
	}

	private void loadShowData() {
		for (AdPlatformDefine platform : PlatformsByType.getPlatformsForType(adType)) {
			int showCount = showStore.getShowCount(platform);
			AdLogger.logd(
					TAG,
					"adplace " + adPlace.getAdPlaceId() + "  , " + platform
							+ " showed : " + showCount);
			platformShowCounts.put(platform, showCount);
			totalShowCount += showCount;
		}
		AdLogger.logd(
				TAG,
				"adplace " + adPlace.getAdPlaceId()
						+ "  ,  total showed time = " + totalShowCount);
	}

	/**
	 * Adds up every ration's quota. For example, weights 50, 30 and 20 give 5 + 3 + 2 = 10 shows
	 * per cycle.
	 */
	private int computeShowCycle() {
		int cycle = 0;
		for (AdRation ration : adPlace.getSortedRations()) {
			cycle += toShowTimes(ration.getWeight());
		}
		AdLogger.logd(
				TAG,
				"adplace " + adPlace.getAdPlaceId() + "  ,  ShowedCycle = "
						+ cycle);
		return cycle;
	}

	private int sumWeights(List<AdRation> sortedRations) {
		int sum = 0;
		for (AdRation ration : sortedRations) {
			sum += ration.getWeight();
		}
		return sum;
	}

	/**
	 * Converts a weight into a per-cycle quota of about weight/10, rounded half up, with at least
	 * one show for any weight that isn't a multiple of ten. Traces: 25 gives 2.5, which rounds to
	 * 3; 4 gives 0.4, which rounds to 0 and is raised to 1; 0 stays 0 because 0 % 10 is 0.
	 */
	private int toShowTimes(int weight) {
		int max = 0;

		if (weight % 10 == 0) {
			max = weight / 10;
		} else {
			float test = (float) weight / 10;
			max = Math.round(test);
			if (max == 0) {
				max = 1;
			}
		}
		return max;
	}

	/**
	 * Picks a ration other than currentRation at random, weighted by the others' weights. A random
	 * point in [0, total weight minus current weight) is compared against running sums. For
	 * example, with others weighted 20 and 30 and a draw of 25, the floor of 20 is below 25, then
	 * 50 reaches it, so the second is returned.
	 */
	public AdRation pickWeightedRation(AdRation currentRation) {
		AdPlace adPlace = this.adPlace;
		// if size==1,then not to change adplatform
		if (adPlace.getSortedRations().size() == 1) {
			return currentRation;
		}
		// random mechanism
		List<AdRation> rations = new ArrayList<AdRation>(
				adPlace.getSortedRations());
		rations.remove(currentRation);
		int totalWeight = adPlace.getTotalWeight();
		totalWeight -= currentRation.getWeight();

		double randomWeight = new Random().nextDouble() * totalWeight;
		double floor = 0.0;
		AdRation previous = currentRation;
		for (AdRation rationItem : rations) {
			floor += rationItem.getWeight();
			if (floor >= randomWeight) {
				return rationItem;
			} else {
				previous = rationItem;
				continue;
			}
		}
		// Reached when no running sum reaches the draw. It returns the last ration examined, or
		// currentRation if the list had none left.
		return previous;

	}

	/**
	 * Returns null when the place's total weight is zero. With no shows yet in the cycle it
	 * returns the top-scoring ration. Otherwise it draws by weight among the under-quota rations,
	 * and when none remain it resets the cycle and returns the top ration.
	 */
	public AdRation getRation() {
		if (adPlace.getTotalWeight() == 0) {
			return null;
		}
		List<AdRation> sortedRations;
		// Only reading the counts needs the lock; the weighted draw then works on the private list
		// returned by getSuitableRations.
		synchronized (this) {
			if (totalShowCount == 0) {
				return getTopRation();
			}
			sortedRations = getSuitableRations(platformShowCounts);
		}

		if (sortedRations.size() != 0) {
			Random ran = new Random();
			int totalWeight = sumWeights(sortedRations);
			// Example: remaining weights 40 and 10 sum to 50. A draw of 45.0 passes the first
			// ration at floor 40 and lands on the second at floor 50.
			double randomWeight = ran.nextDouble() * totalWeight;
			double floor = 0.0;
			for (AdRation ration : sortedRations) {
				floor += ration.getWeight();
				if (floor >= randomWeight) {
					return ration;
				} else {
					continue;
				}
			}
			// Used only if the draw lies above the final running sum; the last ration is then
			// chosen.
			return sortedRations.get(sortedRations.size() - 1);
		}
		AdLogger.logd(TAG,
				"getRation, no suitabled ration, all platform has showed?");
		synchronized (this) {
			resetShowData();
			return getTopRation();
		}
	}

	/**
	 * Counts one show of platform. When the incremented total reaches showCycle, the whole cycle
	 * is reset instead, so the show that completes the cycle is not stored per platform; with a
	 * cycle of 10, the tenth call clears all counts. Otherwise the store and the map both receive
	 * the old count plus one.
	 */
	public synchronized void recordShow(AdPlatformDefine platform) {
		totalShowCount++;
		if (totalShowCount >= showCycle) {
			resetShowData();
		} else {
			int platformCount = platformShowCounts.get(platform);
			showStore.incrementShowCount(platformCount, platform);
			platformShowCounts.put(platform, platformCount + 1);
		}
	}

}
