package com.quavania.app.android.osp.net;

/**
 * A REST reply as the backend sends it: {code, msg, currentPage, totalPage, total, data, ext}.
 * Each response class narrows DATA and EXT to what its callers read; "0" is the success code.
 */
public class RestfulResult<DATA, EXT> implements RestfulResultAdapter<EXT> {

    private String code;

    private String msg;

    private Integer currentPage;

    private Integer totalPage;

    private Long total;

    private DATA data;

    private EXT ext;

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public DATA getData() {
        return data;
    }

    public void setData(DATA data) {
        this.data = data;
    }

    @Override
    public EXT getExt() {
        return ext;
    }

    public void setExt(EXT ext) {
        this.ext = ext;
    }
}
