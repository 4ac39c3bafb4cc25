/*
 * Drives a Bluetooth Low Energy serial link with blocking calls built on the asynchronous GATT
 * API. Open connects, discovers services, enables notifications on one fixed characteristic and
 * keeps it as the write target. Write splits data into packets of up to 20 bytes and sends each
 * through WritePack. Read drains bytes that notifications have queued. mGattCallback records each
 * system callback into a Cb holder and sets its called flag. The blocking methods spin on those
 * flags and on isOpened, which the connection callback keeps current.
 */
package com.quavania.app.android.osp.pos;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.quavania.app.android.osp.common.FlagObject;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

// 操作步骤
//   1、设置回调类
//   2、调用。Open打开连接
//   3、调用。Write写入数据
//   4、调用。Read读取数据
//   5、调用。Isopened判断是否连接中
//   6、调用。Close关闭连接

@TargetApi(18)
public class BLEPrinting extends IO{
    /**
     * Open, WritePack, Write and the connection callback all store progress text in it, so it must
     * be set before Open is called.
     */
    public FlagObject flagObject=null;
    private static final String TAG = "BLEPrinting";
    private BluetoothGatt gatt=null;
    /**
     * Bytes pushed by notifications wait here until Read takes them; capacity is 128, and offer
     * drops any byte arriving while it is full.
     */
    private BlockingQueue<Byte> rxBuffer;
    /**
     * Set by Open only when the serial characteristic is found; WritePack returns -1 while it is
     * null.
     */
    private BluetoothGattCharacteristic txCharacteristic;
    /**
     * volatile because the GATT callback writes it while the caller's thread polls it in Open,
     * WritePack and Read.
     */
    private volatile boolean isOpened;
    private IOCallBack callBack;
    private CbConnectionStateChange cbCSC;
    private CbServicesDiscovered cbSD;
    private CbCharacteristicRead cbCR;
    private CbCharacteristicWrite cbCW;
    private CbCharacteristicChanged cbCC;
    private CbDescriptorRead cbDR;
    private CbDescriptorWrite cbDW;
    private CbReliableWriteCompleted cbRWC;
    private CbReadRemoteRssi cbRRR;
    /**
     * Service and characteristic of the serial link; DESC_UUID is the standard Client
     * Characteristic Configuration descriptor, written to turn notifications on.
     */
    private static final UUID SERV_UUID = UUID.fromString("e7810a71-73ae-499d-8c15-faa9aef0c3f2");
    private static final UUID CHAR_UUID = UUID.fromString("bef8d6c9-9c21-4c9e-b632-bd58c1009f9f");
    private static final UUID DESC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // callbacks, which have initialized values
    class CbConnectionStateChange {BluetoothGatt gatt; int status, newState; volatile boolean called=false;}
    /**
     * Each holder keeps the arguments of its last callback; a waiting method clears called, starts
     * the operation and polls until the callback sets it true.
     */
    class CbServicesDiscovered {BluetoothGatt gatt; int status; volatile boolean called=false;}
    class CbCharacteristicRead {BluetoothGatt gatt; BluetoothGattCharacteristic characteristic; int status; boolean called=false;}
    class CbCharacteristicWrite {BluetoothGatt gatt; BluetoothGattCharacteristic characteristic; int status; volatile boolean called=false;}
    class CbCharacteristicChanged {BluetoothGatt gatt; BluetoothGattCharacteristic characteristic; boolean called=false;}
    class CbDescriptorRead {BluetoothGatt gatt; BluetoothGattDescriptor descriptor; int status; boolean called=false;}
    class CbDescriptorWrite {BluetoothGatt gatt; BluetoothGattDescriptor descriptor; int status; boolean called=false;}
    class CbReliableWriteCompleted {BluetoothGatt gatt; int status; boolean called=false;}
    class CbReadRemoteRssi {BluetoothGatt gatt; int rssi, status; boolean called=false;}

    // Constructor
    public BLEPrinting(){
        rxBuffer = new ArrayBlockingQueue<Byte>(128);
        isOpened = false;
        callBack = null;
        cbCSC = new CbConnectionStateChange();
        cbSD = new CbServicesDiscovered();
        cbCR = new CbCharacteristicRead();
        cbCW = new CbCharacteristicWrite();
        cbCC = new CbCharacteristicChanged();
        cbDR = new CbDescriptorRead();
        cbDW = new CbDescriptorWrite();
        cbRWC = new CbReliableWriteCompleted();
        cbRRR = new CbReadRemoteRssi();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean Open(String addr,Context context)
    {
        boolean result;
        // Find a remote device
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Each failed precondition returns false before any connection attempt, and the flag
        // object records how far the steps got, from "1" to "5".
        if(btAdapter==null) return false;
        flagObject.setValue("1");
        if(!btAdapter.isEnabled()) return false;
        flagObject.setValue("2");
        btAdapter.cancelDiscovery();
        flagObject.setValue("3");
        BluetoothDevice btDevice = btAdapter.getRemoteDevice(addr);
        flagObject.setValue("4");

        // Connect (for asynchronous)
        cbCSC.called = false;               // wait callback (1)
        // autoConnect false makes a direct attempt over LE transport; the outcome arrives later in
        // onConnectionStateChange.
        gatt = btDevice.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        flagObject.setValue("5");
        // Waits at most 10000 ms for the connection callback; on timeout isOpened is still false
        // and the half-open gatt is closed below.
        long tmStart = System.currentTimeMillis();
        while (cbCSC.called==false) {       // wait callback (1)
            WaitMs(10);
            long tmNow = System.currentTimeMillis();
            if (tmNow - tmStart > 10000) break;
        }
        // isOpened, not the called flag, decides success, since a callback reporting a disconnect
        // also sets called.
        if (isOpened==false) { if (gatt!=null) gatt.close(); return false; }

        // Discover services
        cbSD.called = false;                // wait callback (2)
        // false means the request could not be started, so no discovery callback will come.
        result = gatt.discoverServices();
        if (result==false) { gatt.close(); isOpened = false; return false; }
        // Loops only while the link stays up; a disconnect during discovery clears isOpened, ends
        // the loop and reaches the close at the end.
        while (isOpened) {
            if (cbSD.called==true) {// wait callback (2)
                // service discovery failed
                if (cbSD.status!=BluetoothGatt.GATT_SUCCESS) { gatt.close(); isOpened = false; return false; }
                // debug BLE
                DebugBle();

                // Find its serial service
                BluetoothGattService servSerial;
                servSerial = gatt.getService(SERV_UUID);
                // A missing service or characteristic does not fail Open: it still returns true,
                // but txCharacteristic is not updated here.
                if (servSerial!=null) {
                    // Find its characteristic
                    BluetoothGattCharacteristic chaSerial;
                    chaSerial = servSerial.getCharacteristic(CHAR_UUID);
                    if (chaSerial!=null) {
                        // Write notification characteristic
                        gatt.setCharacteristicNotification(chaSerial, true);
                        // Write notification descriptor
                        BluetoothGattDescriptor desc = chaSerial.getDescriptor(DESC_UUID);
                        // The descriptor write is started but not awaited; onDescriptorWrite
                        // records its result in cbDW, which nothing here reads.
                        if (desc!=null) {
                            desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(desc);
                            // wait callback (3)
                            // nothing
                        }
                        // only using for write
                        txCharacteristic = chaSerial;
                    }
                }

                // connection established properly
                if(isOpened) OnOpen();
                // OnOpen runs before the registered callback's OnOpen, and neither runs if the
                // link dropped during setup.
                if(isOpened&&callBack!=null) callBack.OnOpen();
                return isOpened;
            }
            WaitMs(10);
        }

        gatt.close();
        return false;
    }
    /**
     * Logs every service, characteristic and descriptor with UUIDs, instance ids, properties,
     * permissions and write type, reading gatt without changing it.
     */
    private void DebugBle(){
        List<BluetoothGattService> servList = gatt.getServices();
        for (int i=0; i<servList.size(); i++) {
            BluetoothGattService serv = servList.get(i);
            Log.i(TAG, "Service " + i);
            Log.i(TAG, "Uuid:" + serv.getUuid());
            Log.i(TAG, "InstanceId:" + serv.getInstanceId());
            Log.i(TAG, "Type:" + serv.getType());

            List<BluetoothGattCharacteristic> chaList = serv.getCharacteristics();
            for (int j=0; j<chaList.size(); j++) {
                BluetoothGattCharacteristic cha = chaList.get(j);
                Log.i(TAG, " Characteristic " + j);
                Log.i(TAG, " Uuid:" + cha.getUuid());
                Log.i(TAG, " InstanceId:" + cha.getInstanceId());
                Log.i(TAG, " Property:" + cha.getProperties());
                Log.i(TAG, " Permission:" + cha.getPermissions());
                Log.i(TAG, " WriteType:" + cha.getWriteType());
                Log.i(TAG, " Value:");
                List<BluetoothGattDescriptor> desList = cha.getDescriptors();
                for (int k=0; k<desList.size(); k++) {
                    BluetoothGattDescriptor des = desList.get(k);
                    Log.i(TAG, "  Descriptor " + k);
                    Log.i(TAG, "  Uuid:" + des.getUuid());
                    Log.i(TAG, "  Permission:" + des.getPermissions());
                    Log.i(TAG, "  Value:");
                }
            }
        }
    }

    public void Close()
    {
        // The state is read before it is cleared so OnClose fires only when the link was open, and
        // repeated Close calls report it once.
        boolean isNeedCb = isOpened;
        if(gatt!=null) gatt.close();
        isOpened = false;
        if (isNeedCb&&callBack!=null) callBack.OnClose();
    }

    @Override
    public boolean IsOpened(){return isOpened;}

    // Write one ble packet and return byte count, -1 mean error
    private int WritePack(byte[] pack,int retry)
    {
        int result;
        // Returns the packet length when the callback's value matches the packet. It returns -1
        // with no characteristic, on disconnect while waiting, or on a mismatched value. It
        // returns 0 when every retry fails.
        if(txCharacteristic==null) return -1;
        txCharacteristic.setValue(pack);
        for(int i=0; i<retry; i++) {
            // Write a pack
            cbCW.called = false;        //wait callback
            // A false return means the request was refused at once; it waits 20 ms and tries again
            // without waiting for a callback.
            result = gatt.writeCharacteristic(txCharacteristic) ? 1 : 0;
            if (result == 0) {
                // instant failed
                WaitMs(20);
                continue;
            }
            // There is no timeout here: the wait ends only on the write callback or on disconnect.
            while (true) {              // wait callback
                if (!isOpened) return -1;   // break loop to close error
                if (cbCW.called == true) break;
                WaitMs(5);
            }
            if (cbCW.status == BluetoothGatt.GATT_SUCCESS) {
                byte[] tmp = cbCW.characteristic.getValue();
                flagObject.setValue("value length + "+tmp.length+" pack length + "+pack.length);
                // A mismatch fails the packet at once without using the remaining retries.
                if (Arrays.equals(pack, tmp)){
                    return pack.length;
                }
                return -1;
            }
            // A non-success status waits 20 ms and retries; with retry 3 and three failed statuses
            // the method returns 0.
            WaitMs(20);
        }
        return 0;
    }
    @Override
    public int Write(byte[] wBuf,int offset,int cnt)
    {
        // Sends cnt bytes from offset in packets of at most 20 bytes; cnt 45 gives packets of 20,
        // 20 and 5, with idx moving 0, 20, 40, 45.
        int idx=0,i=0,writeSize;
        while (idx<cnt){
            i=cnt-idx>20 ? 20 :cnt-idx;
            byte[] pack = Arrays.copyOfRange(wBuf,idx+offset,idx+offset+i);
            flagObject.setValue("pack length + "+pack.length);
            Log.i(TAG, "idx:"+idx);
            // A 0 result means every retry failed, so the write fails as a disconnect does.
            writeSize = WritePack(pack,3);
            // Any failed packet ends the call with -1, leaving earlier packets already sent; on
            // success the full cnt is returned.
            if (writeSize<=0) return -1;
            idx += writeSize;
        }
        return cnt;
    }

    @Override
    public int Read(byte[] rBuf,int offset,int cnt,int timeoutMs)
    {
        // Copies queued bytes into rBuf from offset until cnt are taken, timeoutMs passes or the
        // link closes, polling without sleeping, and returns the count copied, which may be fewer
        // than cnt or 0.
        int idx=0;
        long tmStart = System.currentTimeMillis();
        while (System.currentTimeMillis()-tmStart < timeoutMs && isOpened){
            while(!rxBuffer.isEmpty()){
                rBuf[idx+offset] = rxBuffer.poll().byteValue();
                idx += 1;
                if(idx==cnt) break;
            }
            // Needed to leave the outer loop too, since the break above exits only the inner one.
            if(idx==cnt) break;
        }
        return idx;
    }

    /**
     * Busy-waits by checking the clock instead of sleeping, so the calling thread stays occupied
     * for the whole interval.
     */
    private  void WaitMs(long ms)
    {
        long tmStart = System.currentTimeMillis();
        while(true){
            long tmNow = System.currentTimeMillis();
            if (tmNow - tmStart >= ms) return;
        }
    }

    /**
     * Replaces any earlier callback; with null no open or close events are passed on.
     */
    public void SetCallBack(IOCallBack callBack)
    {
        this.callBack = callBack;
    }

    // bluetooth callbacks
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // Connect/Disconnect, will be called by system at Open()/Close(), update 'isOpened'
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange  status:"+status + " newState:"+newState);
            flagObject.setValue("6--"+status+"!!"+newState);
            // A disconnect clears isOpened, which ends the wait loops in Open, WritePack and Read,
            // and OnClose is called from this callback.
            if (newState==BluetoothGatt.STATE_DISCONNECTED) {
                isOpened = false;
                if(callBack!=null) callBack.OnClose();
            } else if (newState==BluetoothGatt.STATE_CONNECTED) {
                isOpened = true;
            }
            cbCSC.gatt = gatt;
            cbCSC.status = status;
            cbCSC.newState = newState;
            // called is set last so a waiting Open sees gatt, status and newState already stored.
            cbCSC.called = true;                    // callback (1)
        }

        // Discover services, will be called by system after calling gatt.discoverServices()
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered  status:"+status);
            cbSD.gatt = gatt;
            cbSD.status = status;
            // Open reads status once it sees called, and a non-success status makes Open return
            // false.
            cbSD.called=true;                       // callback (2)
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicRead  status:"+status);
            // The read, descriptor, reliable-write and RSSI holders are filled in, but no method
            // here reads them.
            cbCR.gatt = gatt;
            cbCR.characteristic = characteristic;
            cbCR.status = status;
            cbCR.called = true;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite  status:"+status);
            cbCW.gatt = gatt;
            cbCW.characteristic = characteristic;
            cbCW.status = status;
            // Set last, after status and characteristic, which WritePack reads as soon as it sees
            // this flag.
            cbCW.called = true;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "onCharacteristicChanged ");

            // Each notification's bytes are queued in order for Read; when the queue is full,
            // offer returns false and that byte is lost.
            byte[] data = characteristic.getValue();
            for (int i=0; i<data.length; i++){
                rxBuffer.offer(data[i]);
            }
            cbCC.gatt = gatt;
            cbCC.characteristic = characteristic;
            cbCC.called = true;
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorRead  status:"+status);
            cbDR.gatt = gatt;
            cbDR.descriptor = descriptor;
            cbDR.status = status;
            cbDR.called = true;
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorWrite  status:"+status);
            cbDW.gatt = gatt;
            cbDW.descriptor = descriptor;
            cbDW.status = status;
            cbDW.called = true;
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onReliableWriteCompleted  status:"+status);
            cbRWC.gatt = gatt;
            cbRWC.status = status;
            cbRWC.called = true;
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.i(TAG, "onReadRemoteRssi  rssi:"+rssi + " status:"+status);
            cbRRR.gatt = gatt;
            cbRRR.rssi = rssi;
            cbRRR.status = status;
            cbRRR.called = true;
        }
    };
}
