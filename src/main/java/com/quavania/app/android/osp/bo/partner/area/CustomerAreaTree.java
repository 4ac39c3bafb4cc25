/*
 * Models a customer area as a node in a tree: each node carries its code, name, priority, remark
 * and depth level, the code of its parent, and a list of child nodes of the same type, so a whole
 * hierarchy nests inside one root object. The downward children list and the upward parent code
 * are not linked by any code here, so whoever builds the tree must set both consistently.
 */
package com.quavania.app.android.osp.bo.partner.area;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CustomerAreaTree {

    /**
     * The annotation excludes id from JSON in both directions, so it is never read from or written
     * to the wire and can only be set from Java code.
     */
    @JsonIgnore
    private Long id;

    private String customerAreaCode;

    private String customerAreaName;

    private Integer customerAreaPriority;

    private String customerAreaRemark;

    private Integer level;

    /**
     * A null or empty list is omitted from output, so a leaf node serializes without a children
     * property; serialization recurses through this list into every nested node.
     */
    private List<CustomerAreaTree> children ;

    private String customerAreaParentCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<CustomerAreaTree> getChildren() {
        return children;
    }

    public void setChildren(List<CustomerAreaTree> children) {
        this.children = children;
    }

    public String getCustomerAreaParentCode() {
        return customerAreaParentCode;
    }

    public void setCustomerAreaParentCode(String customerAreaParentCode) {
        this.customerAreaParentCode = customerAreaParentCode;
    }

    public String getCustomerAreaCode() {
        return customerAreaCode;
    }

    public void setCustomerAreaCode(String customerAreaCode) {
        this.customerAreaCode = customerAreaCode;
    }

    public String getCustomerAreaName() {
        return customerAreaName;
    }

    public void setCustomerAreaName(String customerAreaName) {
        this.customerAreaName = customerAreaName;
    }

    public Integer getCustomerAreaPriority() {
        return customerAreaPriority;
    }

    public void setCustomerAreaPriority(Integer customerAreaPriority) {
        this.customerAreaPriority = customerAreaPriority;
    }

    public String getCustomerAreaRemark() {
        return customerAreaRemark;
    }

    public void setCustomerAreaRemark(String customerAreaRemark) {
        this.customerAreaRemark = customerAreaRemark;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
