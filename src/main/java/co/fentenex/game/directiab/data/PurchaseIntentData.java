/*
 * Carries one purchase request from getBuyIntent to PurchaseActivity as a Serializable Intent
 * extra named INTENT_EXTRA_DATA.
 */
package co.fentenex.game.directiab.data;

import java.io.Serializable;

public class PurchaseIntentData implements Serializable {

    /**
     * Values are kept as given. getBuyIntent validates package and type before building this, but
     * the sku and developer payload are not checked and may be null.
     */
    private String packageName,sku,type,developerPayload;

    public PurchaseIntentData(String packageName, String sku, String type, String developerPayload) {
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
