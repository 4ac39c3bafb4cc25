package com.quavania.app.android.osp.view.blue;

import android.bluetooth.BluetoothDevice;

/**
 * One printer found by discovery, as a row of the printer list: its name, address and device,
 * whether the user picked it (choose) and whether it is the stored printer (collected).
 */
public class BlueToothBo {

    private String name;
    private String address;
    private BluetoothDevice bluetoothDevice;
    private boolean choose;
    private boolean collected;

    public BlueToothBo(String name, String address, BluetoothDevice bluetoothDevice) {
        this.name = name;
        this.address = address;
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
