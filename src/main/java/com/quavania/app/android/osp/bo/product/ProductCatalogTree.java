/*
 * Models one product catalog node whose children list holds nodes of the same type, so a whole
 * tree nests in one JSON document. Parent code and level are stored beside it, but nothing here
 * builds the tree or checks that they agree with the children.
 */
package com.quavania.app.android.osp.bo.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * On serialization, null fields and an empty children list are dropped, so leaf nodes appear with
 * no children key at all.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ProductCatalogTree {
    /**
     * Jackson ignores this field both ways, so the id never reaches JSON and is not filled from
     * it.
     */
    @JsonIgnore
    private Long id;
    private String productCatalogParentCode;
    private String productCatalogCode;
    private String productCatalogName;
    private Integer productCatalogPriority;
    private String productCatalogRemark;
    private Integer level;
    private List<ProductCatalogTree> children;//用于存放下级分类

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so edits through it change this node; null if never set.
     */
    public List<ProductCatalogTree> getChildren() {
        return children;
    }

    public void setChildren(List<ProductCatalogTree> children) {
        this.children = children;
    }

    public String getProductCatalogParentCode() {
        return productCatalogParentCode;
    }

    public void setProductCatalogParentCode(String productCatalogParentCode) {
        this.productCatalogParentCode = productCatalogParentCode;
    }

    public String getProductCatalogCode() {
        return productCatalogCode;
    }

    public void setProductCatalogCode(String productCatalogCode) {
        this.productCatalogCode = productCatalogCode;
    }

    public String getProductCatalogName() {
        return productCatalogName;
    }

    public void setProductCatalogName(String productCatalogName) {
        this.productCatalogName = productCatalogName;
    }

    public Integer getProductCatalogPriority() {
        return productCatalogPriority;
    }

    public void setProductCatalogPriority(Integer productCatalogPriority) {
        this.productCatalogPriority = productCatalogPriority;
    }

    public String getProductCatalogRemark() {
        return productCatalogRemark;
    }

    public void setProductCatalogRemark(String productCatalogRemark) {
        this.productCatalogRemark = productCatalogRemark;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
