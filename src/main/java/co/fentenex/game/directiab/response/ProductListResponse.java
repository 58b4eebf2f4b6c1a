/*
 * Extends ErrorResponse with a list of product details that Gson reads from the JSON key list; the
 * list is null when that key is absent.
 */
package co.fentenex.game.directiab.response;

import co.abrtech.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse extends ErrorResponse {

    @SerializedName("list")
    private List<SkuDetailInfo> products;

    public List<SkuDetailInfo> getProducts() {
        return products;
    }

    public void setProducts(List<SkuDetailInfo> products) {
        this.products = products;
    }
}
