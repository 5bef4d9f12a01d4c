/*
 * Holds the five strings of one promoted-app entry as PubAdsListJSONParser fills them. The banner
 * is stored as a full address, with Utils.strBanner already prepended.
 */
package ir.lormeto.Changecolorphoto.splashexit.pubads;

public class PubAdsList {
	/**
	 * Every field starts as null and is set only through the setters below.
	 */
	private String adsAppName, adsAppUrl, adsAppImage, adsBanner, adsDescription;

	public String getAdsAppImage() {
		return adsAppImage;
	}

	public String getAdsAppName() {
		return adsAppName;
	}

	public String getAdsAppUrl() {
		return adsAppUrl;
	}

	public String getAdsBanner() {
		return adsBanner;
	}

	public String getAdsDescription() {
		return adsDescription;
	}

	public void setAdsAppImage(String adsAppImage) {
		this.adsAppImage = adsAppImage;
	}

	public void setAdsAppName(String adsAppName) {
		this.adsAppName = adsAppName;
	}

	public void setAdsAppUrl(String adsAppUrl) {
		this.adsAppUrl = adsAppUrl;
	}

	public void setAdsBanner(String adsBanner) {
		this.adsBanner = adsBanner;
	}

	public void setAdsDescription(String adsDescription) {
		this.adsDescription = adsDescription;
	}

}
