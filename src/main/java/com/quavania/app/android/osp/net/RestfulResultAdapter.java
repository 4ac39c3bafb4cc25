/*
 * Reads a REST reply's code, message, paging counts, payload and optional extra.
 */
package com.quavania.app.android.osp.net;

public interface RestfulResultAdapter<EXT> {

    String getCode();

    String getMsg();

    Integer getCurrentPage();

    Integer getTotalPage();

    Long getTotal();

    Object getData();

    default EXT getExt() {
        return null;
    }

}
