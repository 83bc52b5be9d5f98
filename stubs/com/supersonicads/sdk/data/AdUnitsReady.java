// Stand-in for the ad SDK's report of the rewarded-video ad units that are ready.
package com.supersonicads.sdk.data;

public class AdUnitsReady {

	private int numOfAdUnits;
	private int totalNumberCredits;
	private int firstCampaignCredits;

	public AdUnitsReady(int numOfAdUnits, int totalNumberCredits, int firstCampaignCredits) {
		this.numOfAdUnits = numOfAdUnits;
		this.totalNumberCredits = totalNumberCredits;
		this.firstCampaignCredits = firstCampaignCredits;
	}

	public int getNumOfAdUnits() {
		return numOfAdUnits;
	}

	public int getTotalNumberCredits() {
		return totalNumberCredits;
	}

	public int getFirstCampaignCredits() {
		return firstCampaignCredits;
	}
}
