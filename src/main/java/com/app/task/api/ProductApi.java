/*
 * Interface with one no-argument method returning a ProductResponse.
 */
package com.app.task.api;

import com.app.task.api.model.ProductResponse;

public interface ProductApi {
    ProductResponse fetchProducts();
}
