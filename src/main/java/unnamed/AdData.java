/*
 * Holds one ad's fields read from a JSON object together with two images that are set later
 * through the setters, and both image getters return null until then. fromJson builds the whole
 * object in one pass; destroy only drops the image references and leaves the parsed fields in
 * place.
 */
package unnamed;

import android.graphics.Bitmap;

import org.json.JSONObject;

/** One house ad as the SeldeVex ad server describes it, with its downloaded images. */
public class AdData {

  private String adUnitId;
  private String mainImageUrl;
  private String secondImageUrl;
  private String clickUrl;
  private String targetPackage;
  private int clickLimit;
  private int displayLimit;
  private Bitmap mainImage;
  private Bitmap secondImage;

  /** Reads the {@code data} object of the server's reply; a limit of 0 means no limit. */
  public static AdData fromJson(JSONObject json) throws Exception {
    AdData data = new AdData();
    // getString throws when the key is missing, so fromJson fails instead of returning an ad
    // without a unit id, main image url or click url.
    data.adUnitId = json.getString("adUnitId");
    data.mainImageUrl = json.getString("mainImageUrl");
    // Optional keys that are absent become null, so callers must check the second image url and
    // the target package before use.
    data.secondImageUrl = json.optString("secondImageUrl", null);
    data.clickUrl = json.getString("clickUrl");
    data.targetPackage = json.optString("targetPackage", null);
    // optInt gives 0 for a missing or non-numeric value, and the fromJson contract reads 0 as no
    // limit.
    data.clickLimit = json.optInt("clickLimit");
    data.displayLimit = json.optInt("displayLimit");
    return data;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public String getMainImageUrl() {
    return mainImageUrl;
  }

  public String getSecondImageUrl() {
    return secondImageUrl;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public String getTargetPackage() {
    return targetPackage;
  }

  public int getClickLimit() {
    return clickLimit;
  }

  public int getDisplayLimit() {
    return displayLimit;
  }

  public Bitmap getMainImage() {
    return mainImage;
  }

  public void setMainImage(Bitmap mainImage) {
    this.mainImage = mainImage;
  }

  public Bitmap getSecondImage() {
    return secondImage;
  }

  public void setSecondImage(Bitmap secondImage) {
    this.secondImage = secondImage;
  }

  /** Releases the images. */
  public void destroy() {
    // After this call getMainImage and getSecondImage return null until the setters run again.
    mainImage = null;
    secondImage = null;
  }
}
