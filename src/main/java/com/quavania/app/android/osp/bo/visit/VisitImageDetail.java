package com.quavania.app.android.osp.bo.visit;

import android.widget.EditText;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A picture taken during a visit, with its remark. The remark's editor is kept on the bean
 * while the visit page shows it and is never sent.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VisitImageDetail {
    private String visitCode;

    private String image;

    private String remark;

    @JsonIgnore
    private EditText editText;

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
