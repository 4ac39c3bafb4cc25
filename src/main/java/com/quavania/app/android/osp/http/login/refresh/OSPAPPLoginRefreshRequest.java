package com.quavania.app.android.osp.http.login.refresh;

/**
 * 我的：请求参数
 */

public class OSPAPPLoginRefreshRequest {

    /**
     * This object is converted to JSON by the refresh action and sent as the request body.
     */
    private String softVersion;//系统版本信息
    private String brand;//品牌

    /**
     * 获取 品牌
     * @return
     */
    public String getBrand()
    {
        return brand;
    }

    /**
     * 设置 品牌
     * @param brand
     */
    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    /**
     * 获取 系统版本信息
     * @return
     */
    public String getSoftVersion()
    {
        return softVersion;
    }

    /**
     * 设置 系统版本信息
     * @param softVersion
     */
    public void setSoftVersion(String softVersion)
    {
        this.softVersion = softVersion;
    }
}
