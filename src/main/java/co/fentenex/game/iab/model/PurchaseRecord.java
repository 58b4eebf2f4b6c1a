package co.fentenex.game.iab.model;

import co.fentenex.game.iab.data.Purchase;
import co.abrtech.game.core.helper.JsonHelper;

import com.google.gson.annotations.SerializedName;

/**
 * A purchase record as read from JSON.
 *
 */
public class PurchaseRecord {
	@SerializedName("shouldConsume")
	private boolean shouldConsume;
	@SerializedName("purchase")
	private String purchaseJson;
	@SerializedName("signature")
	private String signature;
	@SerializedName("existing")
	private boolean existing;
	@SerializedName("status")
	private PurchaseStatus status;
	@SerializedName("storeToken")
	private String storeToken;

	/**
	 * Parses the stored JSON on every call, so each call returns a new Purchase object; Gson
	 * returns null when the JSON string is null.
	 */
	public Purchase getPurchase() {
		return JsonHelper.getGson().fromJson(getPurchaseJson(), Purchase.class);
	}

	public String getPurchaseJson() {
		return purchaseJson;
	}

	public String getSignature() {
		return signature;
	}

	public PurchaseStatus getStatus() {
		return status;
	}

	public String getStoreToken() {
		return storeToken;
	}

	public boolean isExisting() {
		return existing;
	}

	public boolean shouldConsume() {
		return shouldConsume;
	}

	/**
	 * Status of a purchase record.
	 * It can be ok or fake.
	 * It may be unknown also.
	 *
	 */
	public enum PurchaseStatus {
		/**
		 * Values are matched by name against the JSON "status" field.
		 */
		OK, FAKE, UNKNOWN
	}
}
