/*
 * Lets the user find a nearby Bluetooth printer, test it, and save it together with a paper width
 * as the stored printer. A scan goes from checkAndScan through the permission request and
 * onRequestPermissionsResult to connectBlueTooth, which either asks the user to enable Bluetooth
 * (the answer comes back in onActivityResult) or calls scanBlue at once. Devices found during
 * discovery reach the registered receiver, which removes duplicates by address, adds them to
 * blueToothMap and blueToothBos, and shows them through putToList and BlueToothListAdapter. A tap
 * in the list sets selectBlueToothBo. The connect button then opens that device on a worker thread
 * and prints a test slip. On success it saves the name, address and paperType through StoreUtils
 * and leaves the screen.
 */
package com.quavania.app.android.osp.view.blue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.pos.BTPrinting;
import com.quavania.app.android.osp.pos.XPrinterFactory;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueToothActivity extends QMUIFragmentActivity {

    private static final int OPEN_SET_REQUEST_CODE = 100;

    // 获取当前手机的蓝牙对象
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Created by putToList when the first device is found and null until then, so putToList uses
     * it to tell the first build from a later refresh.
     */
    BlueToothListAdapter blueToothListAdapter;

    private RecyclerView recyclerView;
    private LinearLayout processLoading;
    private QMUIRoundButton scanButton;
    private QMUIRoundButton collectionButton;
    private QMUITopBarLayout mTopBar;
    private RadioGroup selectPaperTypeRadio;
    private RadioButton button80mm;
    private RadioButton button58mm;
    /**
     * Printer saved earlier, or null if there is none; read once in onCreate and used to preselect
     * the paper width and to mark the matching found device as collected.
     */
    private BlueToothStore inStore;

    /**
     * Both location permissions are checked before discovery, and checkAndScan requests them
     * together under request code 100.
     */
    private String[] permissions={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Keyed by device address, so a device reported several times during one discovery is added to
     * blueToothBos only once.
     */
    private Map<String, BlueToothBo> blueToothMap = new HashMap<>();
    /**
     * The same list object is handed to BlueToothListAdapter, so adding to it and calling
     * resetData is enough to refresh the rows.
     */
    List<BlueToothBo> blueToothBos = new ArrayList<>();
    /**
     * Current pick from the list; it is null when nothing is chosen, and the connect button
     * rejects that case.
     */
    BlueToothBo selectBlueToothBo;

    /**
     * Starts as 80mm and is changed by the radio group or by the stored printer's paper type.
     */
    private String paperType = "80mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_blue_tooth_mananger);
        scanButton = findViewById(R.id.scan_button);
        collectionButton = findViewById(R.id.collection_button);
        selectPaperTypeRadio = findViewById(R.id.selectPaperType);
        processLoading = findViewById(R.id.progress_loading);
        button80mm = findViewById(R.id.btn80);
        button58mm = findViewById(R.id.btn58);
        mTopBar = findViewById(R.id.topbar);
        recyclerView = findViewById(R.id.one_order_detail_info);
        inStore = StoreUtils.getBlueTooth(this);
        // The receiver is registered before any scan and listens only for ACTION_FOUND, so devices
        // are collected as soon as discovery starts.
        IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(receiver, intent);
        initWindowsLayout();
    }

    private void initWindowsLayout() {
        mTopBar.setTitle("连接打印机");
        // Closing Bluetooth printing asks for confirmation, then deletes the stored printer and
        // leaves the screen.
        mTopBar.addRightTextButton("关闭蓝牙打印", QMUIViewHelper.generateViewId())
                .setOnClickListener(v -> {
                    new QMUIDialog.MessageDialogBuilder(BlueToothActivity.this)
                            .setTitle("关闭蓝牙打印")
                            .setMessage("确定要关闭蓝牙打印吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(BlueToothActivity.this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "关闭", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    StoreUtils.removeBlueTooth(BlueToothActivity.this);
                                    popBackStack();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                });

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the permission or Bluetooth calls is shown as a generic
                // error, so the click does not crash the screen.
                try {
                    checkAndScan();
                } catch (Exception e) {
                    MessageUtils.showErrorInformation(BlueToothActivity.this, "未知异常");
                }

            }
        });
        collectionButton.setOnClickListener(view -> {
            // A connection needs both a selected device and a paper width.
            if (selectBlueToothBo == null) {
                MessageUtils.showErrorInformation(BlueToothActivity.this, "请选择一个打印机再连接");
                return;
            }
            if (StringUtils.isNullOrEmpty(paperType)) {
                MessageUtils.showErrorInformation(BlueToothActivity.this, "请选择纸张类型");
                return;
            }
            MessageUtils.showLoading(BlueToothActivity.this, "正在连接");
            // This handler is built on the main thread, so handleMessage runs there and may touch
            // the UI and the store. A message with what 2 carries an error text in obj, and any
            // other value of what counts as success.
            Handler callBackHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String msgInfo = (String) msg.obj;
                        MessageUtils.showErrorInformation(BlueToothActivity.this, msgInfo);
                    } else {
                        // The printer is saved only after a successful test print, using the name
                        // and address of the selected row and the current paperType.
                        StoreUtils.putBlueTooth(BlueToothActivity.this, new BlueToothStore(selectBlueToothBo.getName(), selectBlueToothBo.getAddress(), paperType));
                        MessageUtils.closeLoading();
                        popBackStack();
                    }
                }
            };
            // Opening the device and writing to it can block, so both run off the main thread and
            // report back through callBackHandler.
            new Thread(new Runnable() {
                public void run() {
                    BTPrinting mPos = new BTPrinting();
                    // Open is given the device address; if it returns false, the failure is
                    // reported and nothing is written.
                    if (!mPos.Open(selectBlueToothBo.getBluetoothDevice().getAddress())) {
                        callBackHandler.sendMessage(callBackHandler.obtainMessage(2, "蓝牙打印机连接失败"));
                        return;
                    } else {
                        try {
                            // A fixed two-byte command is written first, then a framed
                            // confirmation text, formatted by XPrinterFactory, is printed as the
                            // test slip.
                            byte[] data = {27, 64};
                            mPos.WriteNoFlush(data, 0, data.length);
                            XPrinterFactory xPrinterFactory = new XPrinterFactory();
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("-------------------\n");
                            stringBuffer.append("连接成功\n");
                            stringBuffer.append("-------------------\n\n\n\n");
                            byte[] bytes = xPrinterFactory.normalText(stringBuffer.toString(), 1, 0, false);
                            mPos.WriteNoFlush(bytes, 0, bytes.length);
                            // The test connection is closed before success is reported.
                            mPos.Close();
                        } catch (Exception e) {
                            callBackHandler.sendMessage(callBackHandler.obtainMessage(2, "蓝牙打印机连接失败"));
                            return;
                        }
                    }
                    // Reached only when Open succeeded and no write threw.
                    callBackHandler.sendMessage(callBackHandler.obtainMessage(1, "连接成功"));
                }
            }).start();
        });
        // A checked id that matches neither button leaves paperType unchanged.
        selectPaperTypeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (button80mm.getId() == checkedId) {
                    paperType = "80mm";
                } else if (button58mm.getId() == checkedId) {
                    paperType = "58mm";
                }
            }
        });
        // This restore runs after the listener is attached, and setChecked also fires that
        // listener, while paperType is set directly as well. A stored type other than 58mm or 80mm
        // leaves the default of 80mm.
        if (inStore != null) {
            if (StringUtils.equalString(inStore.getPaperType(), "58mm")) {
                button58mm.setChecked(true);
                paperType = "58mm";
            } else if (StringUtils.equalString(inStore.getPaperType(), "80mm")) {
                button80mm.setChecked(true);
                paperType = "80mm";
            }
        }
    }

    /**
     * 连接蓝牙模块
     */
    private void connectBlueTooth() {
        // Three outcomes are possible: with no adapter an unsupported error is shown, a disabled
        // adapter makes the user be asked to enable it under request code 451, and an enabled
        // adapter starts scanning at once.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        //蓝牙适配器
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            MessageUtils.showErrorInformation(BlueToothActivity.this, "本机不支持蓝牙");
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            // 请求打开 Bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // 请求开启 Bluetooth
            this.startActivityForResult(enableBtIntent,
                    451);
        } else {
            scanBlue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // scanBlue runs for request code 451 whatever the resultCode is.
        if (requestCode == 451) {
            scanBlue();
        }

    }

    /**
     * 开始查找
     */
    public boolean scanBlue() {
        // 判断是否在搜索,如果在搜索，就取消搜索
        if (mBluetoothAdapter.isDiscovering()) {
            // A discovery that is already running is cancelled first, so startDiscovery begins a
            // new one.
            mBluetoothAdapter.cancelDiscovery();
        }
        // The loading view also marks that nothing has been found yet: the receiver hides it when
        // an imaging device arrives, and the timer below checks it.
        processLoading.setVisibility(View.VISIBLE);
        // After the timer fires, this handler shows a not-found error only if the loading view is
        // still visible, and then hides the view.
        Handler callBackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (processLoading.getVisibility() == View.VISIBLE) {
                    MessageUtils.showErrorInformation(BlueToothActivity.this, "没有找到相应设备");
                    processLoading.setVisibility(View.GONE);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits 16000 ms on a background thread. For example, if a printer is found after
                // 5 s, the view is already hidden and the message has no effect.
                Utils.sleep(16000);
                if (callBackHandler != null) {
                    callBackHandler.sendMessage(callBackHandler.obtainMessage(1, ""));
                }
            }
        }).start();
        // 开始查找
        return mBluetoothAdapter.startDiscovery();
    }

    /**
     * The first call builds the list once, with layout manager, divider, adapter and scroll bar;
     * later calls only refresh it, so decorations are not added twice.
     */
    private void putToList() {
        if (blueToothListAdapter != null) {
            blueToothListAdapter.resetData(blueToothBos);
        } else {
            recyclerView.removeAllViews();
            RecyclerView.LayoutManager layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            blueToothListAdapter = new BlueToothListAdapter(BlueToothActivity.this, blueToothBos, new ClickOneBlueToothAction() {
                @Override
                public void onClick(BlueToothBo blueToothBo) {
                    selectBlueToothBo = blueToothBo;
                    // Toggles the tapped row by address and clears every other row. For example,
                    // tapping A selects A; tapping A again unselects it and sets selectBlueToothBo
                    // to null; tapping B after A selects B and clears A.
                    CollectionUtils.iterator(blueToothBos, (r, b, index) -> {
                        if (StringUtils.equalString(blueToothBo.getAddress(), b.getAddress())) {
                            b.setChoose(!b.isChoose());
                            if (b.isChoose()) {
                                selectBlueToothBo = blueToothBo;
                            } else {
                                selectBlueToothBo = null;
                            }
                        } else {
                            b.setChoose(false);
                        }
                    });
                    // The same list is passed back only to trigger a redraw of the highlight.
                    blueToothListAdapter.resetData(blueToothBos);
                }
            });
            recyclerView.setAdapter(blueToothListAdapter);
            QMUIRVDraggableScrollBar mQMUIRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            mQMUIRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);
            mQMUIRVDraggableScrollBar.attachToRecyclerView(recyclerView);

        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Rows fill the width and take the height of their content.
        return new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    /**
     *   找到设备
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 每找到一个设备，会执行一次该函数。device为该函数找到的设备。
            try {
                // Runs on the main thread for each discovered device. Only devices in the imaging
                // major class are listed, and each address is added once.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String pairedAddress = device.getAddress();
                    if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                        if (!blueToothMap.containsKey(pairedAddress)) {
                            String pairedName = device.getName();
                            String pairedValue = device.getAddress();
                            if (StringUtils.isNullOrEmpty(pairedName)) {
                                pairedName = "未知";
                            }
                            BlueToothBo blueToothBo = new BlueToothBo(pairedName, pairedValue, device);
                            // A device whose address equals the saved printer's address is flagged
                            // as collected, so the list shows it as connected.
                            if (inStore != null && StringUtils.equalString(pairedValue, inStore.getAddress())) {
                                blueToothBo.setCollected(true);
                            }
                            blueToothMap.put(pairedAddress, blueToothBo);
                            blueToothBos.add(blueToothBo);
                            putToList();
                        }
                        // Hidden for any imaging device, even one already listed, which stops the
                        // 16-second timeout from reporting that nothing was found.
                        processLoading.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // An exception while reading one device drops only that broadcast.
                return;
            }
        }
    };


    /**
     * 检查是否缺少任一权限
     */
    public boolean lacksPermission(String[] permissions){
        // Returns true at the first permission that is not granted, and false when the array is
        // empty or every permission is granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this,permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local isAllGranted holds the result of lacksPermission, so a false value means every
     * permission is granted and scanning goes ahead.
     */
    private void checkAndScan() {
        // 第一步 - 检查是否有相应的权限
        boolean isAllGranted = lacksPermission(permissions);

        // 第二步 - 如果有权限，直接执行 后续操作
        if(!isAllGranted){
            // 如果所有的权限都授予了, 继续执行后续操作，这里是开线程，搜索蓝牙
            connectBlueTooth();
        }else{
            // 第三步 - 如果没有权限，向用户申请权限
            int mRequestCode = 100;
            // The answer arrives in onRequestPermissionsResult with code 100, which goes on to
            // connectBlueTooth only when every permission is granted.
            ActivityCompat.requestPermissions(this,permissions,mRequestCode);
        }
    }

    // 申请权限后的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode即所声明的权限获取码，在requestPermissions时传入
        // 验证请求码
        if (requestCode ==100) {
            // 如果请求被取消了，那么结果数组就是空的
            if (grantResults.length > 0) {
                // One denied permission is enough to stop with an error.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    // 如果判断有权限未开启
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        // 一旦有权限获取失败, 则直接返回，并显示结果
                        MessageUtils.showErrorInformation(BlueToothActivity.this, "未拥有相应权限");
                        return;
                    }
                }
                connectBlueTooth();

            } else {
                // 申请权限失败，显示缺少权限
                MessageUtils.showErrorInformation(BlueToothActivity.this, "未拥有相应权限");
            }
        }
    }
}
