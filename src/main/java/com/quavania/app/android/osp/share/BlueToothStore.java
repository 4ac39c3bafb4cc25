package com.quavania.app.android.osp.share;

/**
 * The chosen Bluetooth printer as stored by StoreUtils: its name, address and paper width
 * ("80mm" or "58mm").
 */
public class BlueToothStore {

    private String name;

    private String address;

    private String paperType;

    public BlueToothStore() {
    }

    public BlueToothStore(String name, String address, String paperType) {
        this.name = name;
        this.address = address;
        this.paperType = paperType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }
}
