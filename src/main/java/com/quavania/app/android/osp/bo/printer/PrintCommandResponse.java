package com.quavania.app.android.osp.bo.printer;

/**
 * The shop's print page for one business record, as HTML; the app renders it to a picture to
 * share or save.
 */
public class PrintCommandResponse {

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
