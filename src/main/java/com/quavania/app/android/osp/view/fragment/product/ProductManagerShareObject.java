/*
 * Holds one catalog, brand and unit query action, each created on first request and reused
 * afterwards, so the screens given the same holder share those actions. Each getter is
 * synchronized on the holder, so concurrent first calls get the same instance.
 */
package com.quavania.app.android.osp.view.fragment.product;

import com.quavania.app.android.osp.http.brand.QueryAllBrandAction;
import com.quavania.app.android.osp.http.product.catalog.QueryProductCatalogAction;
import com.quavania.app.android.osp.http.unit.QueryAllUnitAction;

/**
 * Product management fragment object sharing
 **/
public class ProductManagerShareObject {

    private QueryProductCatalogAction queryProductCatalogAction;

    private QueryAllBrandAction queryAllBrandAction;

    private QueryAllUnitAction queryAllUnitAction;

    /**
     * Creates the action only on the first call; later calls return the same object.
     */
    public synchronized QueryProductCatalogAction getQueryProductCatalogAction(){
        if(null == this.queryProductCatalogAction){
            this.queryProductCatalogAction = new QueryProductCatalogAction();
        }
        return this.queryProductCatalogAction;
    }

    public synchronized QueryAllBrandAction getQueryAllBrandAction(){
        if(null == this.queryAllBrandAction){
            this.queryAllBrandAction = new QueryAllBrandAction();
        }
        return this.queryAllBrandAction;
    }

    public synchronized QueryAllUnitAction getQueryAllUnitAction(){
        if(null == this.queryAllUnitAction){
            this.queryAllUnitAction = new QueryAllUnitAction();
        }
        return this.queryAllUnitAction;
    }

}
