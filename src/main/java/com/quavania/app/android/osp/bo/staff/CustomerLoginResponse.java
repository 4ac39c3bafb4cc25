package com.quavania.app.android.osp.bo.staff;

/**
 * What a successful login returns: the session token and the staff member who logged in.
 */
public class CustomerLoginResponse {
    private String token;

    private CustomerStaffDetail customerStaffDetail;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CustomerStaffDetail getCustomerStaffDetail() {
        return customerStaffDetail;
    }

    public void setCustomerStaffDetail(CustomerStaffDetail customerStaffDetail) {
        this.customerStaffDetail = customerStaffDetail;
    }
}
