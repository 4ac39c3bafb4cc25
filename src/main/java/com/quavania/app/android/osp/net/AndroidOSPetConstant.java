/*
 * String constants for the backend base address, the channel and version identifiers, and HTTP
 * header names paired with their values.
 */
package com.quavania.app.android.osp.net;

public interface AndroidOSPetConstant {

    String HTTP_MAIN_DOMAIN_ID = "https://android.shop-backend.example";


    /**
     * 消息头部渠道标示
     */
    String CHANNEL_NAME = "OSP_APP_ANDROID";

    /**
     * 渠道标示参数名称
     */
    String CHANNEL_KEY = "channel";
    /**
     * 请求头标识uuid
     */
    String UUID = "uuid";
    /**
     * OSP的版本号
     */
    String E_VERSION = "EVersion";
    /**
     * OSP版本号
     */
    String E_VERSION_VALUE = "v1";
    /**
     * 软件的版本号
     */
    String SOFT_VERSION = "MHS21.OSP.A.V.1.1.5";

    String HTTP_ACCEPT = "Accept";

    String HTTP_ACCEPT_VALUE = "application/json; charset=utf-8";

    String CONTENT_ENCODING = "Accept-Encoding";

    String CONTENT_ENCODING_VALUE = "gzip, deflate, br";

    String AUTHORIZATION = "Authorization";

    /**
     * The prefix ends with a space, so prefix plus token gives "Bearer abc" for the token "abc".
     */
    String AUTHORIZATION_PREFIX = "Bearer ";

}
