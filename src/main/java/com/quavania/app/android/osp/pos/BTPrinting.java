package com.quavania.app.android.osp.pos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.quavania.app.android.osp.view.blue.BlueToothConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth classic printer link: an RFCOMM socket to the printer's address on the serial-port
 * service (BlueToothConstant.BLUE_UUID). Open blocks while connecting, so callers use a worker
 * thread.
 */
public class BTPrinting extends IO {

    private static final String TAG = "BTPrinting";

    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private boolean isOpened = false;

    public BTPrinting() {
    }

    /**
     * Connects to the printer with this MAC address. It never throws: any failure (no adapter,
     * adapter off, bad address, refused connection) gives false.
     * @param address MAC address, e.g. "00:11:22:33:44:55"
     * @return true when the link is open
     */
    public boolean Open(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                return false;
            }
            // A running discovery slows the RFCOMM connect down, so it is stopped first.
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BlueToothConstant.BLUE_UUID));
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            isOpened = true;
        } catch (Exception e) {
            Log.e(TAG, "open " + address + " failed", e);
            Close();
            return false;
        }
        this.OnOpen();
        return true;
    }

    /**
     * Flushes what was written and closes the link. Safe to call when not open.
     */
    public void Close() {
        try {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close output failed", e);
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close input failed", e);
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close socket failed", e);
        }
        outputStream = null;
        inputStream = null;
        socket = null;
        isOpened = false;
    }

    /**
     * Writes to the socket's stream without flushing it; Close flushes.
     * @return count, or -1 when not open or the write failed
     */
    public int WriteNoFlush(byte[] buffer, int offset, int count) {
        if (outputStream == null) {
            return -1;
        }
        try {
            outputStream.write(buffer, offset, count);
            return count;
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            return -1;
        }
    }

    @Override
    public int Write(byte[] buffer, int offset, int count) {
        int written = WriteNoFlush(buffer, offset, count);
        if (written < 0) {
            return -1;
        }
        try {
            outputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "flush failed", e);
            return -1;
        }
        return written;
    }

    /**
     * Collects what the printer sends until count bytes arrived or timeout ms passed.
     */
    @Override
    public int Read(byte[] buffer, int offset, int count, int timeout) {
        if (inputStream == null) {
            return -1;
        }
        int read = 0;
        long start = System.currentTimeMillis();
        try {
            while (read < count && System.currentTimeMillis() - start < timeout) {
                if (inputStream.available() > 0) {
                    int n = inputStream.read(buffer, offset + read, count - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "read failed", e);
            return -1;
        }
        return read;
    }

    @Override
    public boolean IsOpened() {
        return isOpened;
    }
}
