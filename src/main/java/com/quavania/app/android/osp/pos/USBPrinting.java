/*
 * Moves printer data over USB host bulk transfers as an IO implementation. Open keeps the manager
 * and device, requires permission, picks the first interface with a bulk OUT endpoint (a bulk IN
 * endpoint is optional), opens the device and claims that interface; Write, Read and Ctl return -1
 * until a connection exists. Write spreads a payload over repeated bulk transfers, Read does a
 * single transfer with the caller's timeout, and Close releases the interface and connection. An
 * optional IOCallBack hears about opens and closes.
 */
package com.quavania.app.android.osp.pos;

import android.annotation.TargetApi;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

/**
 *   This is USB Printing
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class USBPrinting extends IO {

	private UsbManager mUsbManager = null;
	private UsbDevice mUsbDevice = null;
	private UsbInterface mUsbInterface = null;
	private UsbEndpoint mUsbEndpointOut = null;
	private UsbEndpoint mUsbEndpointIn = null;
	private UsbDeviceConnection mUsbDeviceConnection = null;
	/**
	 * Set true only at the end of a successful Open; Close clears it and uses its prior value to
	 * decide on OnClose.
	 */
	private boolean isOpened = false;
	private IOCallBack cb = null;
	
	public USBPrinting(){
		
	}
	
	/**
	 *  open usb device
	 * @param mUsbManager  systemService(Context.USB_SERVICE)
	 * @param mUsbDevice usb device
	 * @return boolean
	 */
	public boolean Open(final UsbManager mUsbManager, final UsbDevice mUsbDevice){

		if (mUsbManager == null)
			return false;
		
		if (mUsbDevice == null)
			return false;
		
		this.mUsbManager = mUsbManager;
		this.mUsbDevice = mUsbDevice;
		
		if (!this.mUsbManager.hasPermission(this.mUsbDevice)) {
			return false;
		}
		
		this.mUsbInterface = null;
		for (int i = 0; i < this.mUsbDevice.getInterfaceCount(); i++) {
			this.mUsbInterface = this.mUsbDevice.getInterface(i);
			this.mUsbEndpointOut = null;
			this.mUsbEndpointIn = null;
			// Within one interface, takes the bulk OUT and bulk IN endpoints and stops once both
			// are found.
			for (int j = 0; j < this.mUsbInterface.getEndpointCount(); j++) {
				UsbEndpoint ep = this.mUsbInterface.getEndpoint(j);
				if ((ep.getDirection() == UsbConstants.USB_DIR_OUT)
						&& (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)) {
					this.mUsbEndpointOut = ep;
				} else if ((ep.getDirection() == UsbConstants.USB_DIR_IN)
						&& (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)) {
					this.mUsbEndpointIn = ep;
				}
				if (this.mUsbEndpointOut != null && this.mUsbEndpointIn != null) {
					break;
				}
			}
			// Stops at the first interface with a bulk OUT endpoint, even without a bulk IN one.
			if (this.mUsbEndpointOut != null)
				break;
		}
		
		// Null only when the device has no interfaces.
		if (this.mUsbInterface == null)
			return false;
		
		if (this.mUsbEndpointOut == null)
			return false;
		
		this.mUsbDeviceConnection = this.mUsbManager.openDevice(this.mUsbDevice);
		if (this.mUsbDeviceConnection == null)
			return false;
		
		// Passing true forces the claim from any kernel driver; on failure the connection is
		// closed so Write and Read return -1.
		if (!this.mUsbDeviceConnection .claimInterface(this.mUsbInterface, true)) {
			this.mUsbDeviceConnection.close();
			this.mUsbDeviceConnection = null;
			return false;
		}
		
		this.isOpened = true;
		
		if (this.isOpened){
			this.OnOpen();
		}
		
		if (this.isOpened && cb != null){
			cb.OnOpen();
		}
		
		return true;
	}
	
	/**
	 * close
	 */
	public void Close(){
		boolean callback = this.isOpened;
		
		// Releases only when both were set; the fields keep their objects after closing.
		if (this.mUsbInterface != null) {
			if (this.mUsbDeviceConnection != null) {
				this.mUsbDeviceConnection.releaseInterface(this.mUsbInterface);
				this.mUsbDeviceConnection.close();
			}
		}
		
		this.isOpened = false;
		
		// OnClose fires only if this call actually closed an open device.
		if (callback && cb != null){
			cb.OnClose();
		}
	}
	
	/**
	 *  package write
	 * @param data data
	 * @param off offset in data
	 * @param len byte count
	 * @return bytes written, or a negative value on failure
	 */
	private int WritePackage(byte[] data, int off, int len){
		if (this.mUsbEndpointOut == null) {
			return -1;
		}

		if (this.mUsbDeviceConnection == null) {
			return -1;
		}
		// Copies the slice because bulkTransfer reads from index 0; the 5000 ms timeout bounds
		// each transfer.
		byte[] tmp = new byte[len];
		System.arraycopy(data, off, tmp, 0, len);
		return this.mUsbDeviceConnection.bulkTransfer(this.mUsbEndpointOut, tmp,
				tmp.length, 5000);
	}
	
	/**
	 * over plus write
	 */
	@Override
	public int Write(byte[] data, int off, int len) {
		int offset = 0;
		int write = 0;
		// A short transfer advances offset and the rest is sent again: for 10000 bytes of which
		// 4096 go through, the next call sends 5904 from off + 4096. Any negative result returns
		// -1 without reporting bytes already sent.
		while (offset < len) {		
			write = this.WritePackage(data, off + offset, len - offset);
			if (write < 0){
				return -1;
			}
			offset += write;			
		}
		return offset;
	}

	/**
	 * over plus read
	 */
	@Override
	public int Read(byte[] data, int off, int len, int timeout) {
		if (this.mUsbEndpointIn == null) {
			return -1;
		}

		if (this.mUsbDeviceConnection == null) {
			return -1;
		}
		// Only the bytes actually received are copied into data at off.
		byte[] tmp = new byte[len];
		int read = this.mUsbDeviceConnection.bulkTransfer(this.mUsbEndpointIn, tmp,
				tmp.length, timeout);
		if (read < 0){
			return read;
		}
		System.arraycopy(tmp, 0, data, off, read);
		return read;
	}

	/**
	 * write control data
	 */
	public int Ctl(int type,int request,int value,int index,byte[] data, int off, int len){
		if (this.mUsbDeviceConnection == null)
			return -1;
		
		// Passes the arguments through unchanged and returns controlTransfer's result.
		return this.mUsbDeviceConnection.controlTransfer(type, request, value, index, data, off, len);	
	}

	/**
	 * is open
	 */
	@Override
	public boolean IsOpened() {
		return isOpened;
	}

	/**
	 * set call back
	 */
	public void SetCallBack(IOCallBack cb) {
		// Set this before Open to receive OnOpen.
		this.cb = cb;
	}
}
