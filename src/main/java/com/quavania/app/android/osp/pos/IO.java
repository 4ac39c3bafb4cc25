package com.quavania.app.android.osp.pos;

/**
 * Base of the printer links (Bluetooth classic, BLE, USB): raw bytes written to and read from an
 * open link.
 */
public abstract class IO {

    /**
     * Hook a link runs once its connection is up, before its own IOCallBack. Nothing is needed at
     * this level.
     */
    protected void OnOpen() {
    }

    /**
     * Writes count bytes of buffer from offset.
     * @return bytes written, or -1 on failure
     */
    public abstract int Write(byte[] buffer, int offset, int count);

    /**
     * Reads up to count bytes into buffer from offset, waiting at most timeout ms.
     * @return bytes read, or -1 on failure
     */
    public abstract int Read(byte[] buffer, int offset, int count, int timeout);

    public abstract boolean IsOpened();
}
