/*
 * Fetches a QR code image address from a query action, shows the image with a caption, and lets
 * the user share it through WeChat or save it to the gallery. onCreateView registers the result
 * handler, reads the screen width into x, builds the views and only then starts the query. A
 * successful result reaches putImage, which loads the image, keeps its address in weChatUrl and
 * reveals the share button. The button opens a bottom sheet whose item tags go through printImage
 * to a background download in getBitmap, followed by a share or a save on the main thread.
 */
package com.quavania.app.android.osp.view.fragment.showwechatpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.showwechatqrcode.QueryCustomerCommonQRCodeAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.activity.wxshare.WeChatShareUtil;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.ImageUtils;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ShowWeChatCommonPictureFragment extends BaseFragment{

    private View root;
    private QMUITopBarLayout mTopBar;
    private QueryCustomerCommonQRCodeAction queryCustomerCommonQRCodeAction;
    private SimpleDraweeView simpleDraweeView;
    private TextView commonWord;
    private QMUIRoundButton shareButton;
    private LinearLayout commonShare;

    /**
     * Stays empty until putImage receives a non-empty address; printImage returns early on an
     * empty value, so no sheet action works before that.
     */
    private String weChatUrl = "";

    @Override
    protected View onCreateView() {

        // Inflated with a null parent, so layout params set on the root inside the XML are not
        // applied from a parent here.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_show_qr_code,null);
        queryCustomerCommonQRCodeAction = new QueryCustomerCommonQRCodeAction();
        // The handler is registered here, before initData sends the query, so the listener is
        // already in place when the query goes out.
        registerAPI();
        mTopBar = (QMUITopBarLayout)root.findViewById(R.id.qr_code_tobar);
        commonShare = (LinearLayout)root.findViewById(R.id.share_common_linear);
        Display defaultDisplay = getActivity().getWindowManager()
                .getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        // Must be set before initFrame, which sizes the image from it.
        x = size.x;
        initTopBar();
        // Runs before initData because putImage writes to simpleDraweeView, commonWord and
        // shareButton, which exist only once initFrame has run.
        initFrame();
        initData();
        return root;
    }

    private void initFrame() {
        // The square image side is derived from the screen width x and the factor 0.8, so the
        // image always fills a fixed share of the screen width whatever the device.
        Integer temp = CalculateNumber.getInstance().add(x).multiply(0.8).getInteger();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(temp,temp);
        lp.topMargin = 20;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        simpleDraweeView = new SimpleDraweeView(getContext());
        simpleDraweeView.setLayoutParams(lp);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                // 这里可以进行构建简单的属性赋值
                .setFadeDuration(300) // 设置渐现动画时间
                .build();
        // The placeholder shows until putImage sets a URI, and it stays there if the load never
        // succeeds.
        hierarchy.setPlaceholderImage(R.mipmap.zwt);
        // Tap to retry lets the user reload a failed image. Passing the old controller lets Fresco
        // reuse it instead of building from scratch.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller);
        // Children are added in order, so the image sits above the caption and the caption sits
        // above the share button.
        commonShare.addView(simpleDraweeView);
        commonWord = new TextView(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        commonWord.setLayoutParams(lp1);
        commonWord.setGravity(Gravity.CENTER);
        commonWord.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        commonShare.addView(commonWord);
        shareButton = new QMUIRoundButton(getContext(),null, R.attr.qmui_tab_sign_count_view);
        shareButton.setText("分享二维码");
        shareButton.setBackgroundColor(getResources().getColor(R.color.app_color_blue));
        shareButton.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        shareButton.setHeight(100);
        shareButton.setTextSize(16);
        // Hidden until a valid address arrives, so the sheet can't open while weChatUrl is still
        // empty.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showSimpleBottomSheetGrid();
            }
        });
        commonShare.addView(shareButton);
    }

    private void registerAPI() {
        queryCustomerCommonQRCodeAction.registerDataNotification(new HandlerProxy(){

            @Override
            public void handleMessage(Message msg) {
                // Code 2 is the error path. Every other code is taken as success, with the image
                // address as a String in obj.
                if(msg.what == 2){
                    MessageUtils.showErrorHandler(getContext(),msg);
                }else{
                    String dataurl = (String) msg.obj;
                    putImage(dataurl);
                }
            }
        });
    }

    private void putImage(String dataUrl) {
        // A null or empty address shows an error and leaves the placeholder, caption and hidden
        // button as they were.
        if(StringUtils.isNotNullAndEmpty(dataUrl)){
            Uri uri = Uri.parse(dataUrl);
            simpleDraweeView.setImageURI(uri);
            commonWord.setText("扫一扫关注公众号，并点击收到的小程序，进行绑定");
            if(uri!=null){
                // The only place weChatUrl is written, and it is what every share and save action
                // downloads.
                this.weChatUrl = dataUrl;
                shareButton.setVisibility(View.VISIBLE);
            }
        }else{
            MessageUtils.showErrorInformation(getActivity(),"二维码加载失败");
        }

    }

    private void initData() {
        queryCustomerCommonQRCodeAction.queryCommonQRCode(getActivity());
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("公众号二维码");
    }

    /**
     * Same flow as shareAction, except that sharePic gets 1 here instead of 0; the sheet maps its
     * moment item to this method.
     */
    private void shareMomentAction(final String url) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The download can finish after the fragment is detached; getContext is then null,
                // and the result is dropped with no message.
                if (getContext() == null) {
                    return;
                }
                if (bitmap != null) {
                    // Stores the instance in a static field on WeChatShareUtil, which is shared
                    // with any other code that reads it.
                    WeChatShareUtil.weChatShareUtil = WeChatShareUtil.getInstance(getContext());
                    if (WeChatShareUtil.weChatShareUtil.isSupportWX()) {
                        if (!WeChatShareUtil.weChatShareUtil.sharePic(bitmap, 1))
                            MessageUtils.showErrorInformation(getContext(), "分享失败");
                    } else {
                        MessageUtils.showErrorInformation(getContext(), "手机不支持分享");
                    }
                } else {
                    MessageUtils.showErrorInformation(getContext(), "分享失败");
                }
            }
        }.execute();
    }

    private void shareAction(final String url) {
        new AsyncTask<Void, Void, Bitmap>(){

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (getContext() == null) {
                    return;
                }
                if (bitmap != null) {
                    WeChatShareUtil.weChatShareUtil = WeChatShareUtil.getInstance(getContext());
                    if(WeChatShareUtil.weChatShareUtil.isSupportWX()){
                        if(!WeChatShareUtil.weChatShareUtil.sharePic(bitmap,0))
                            MessageUtils.showErrorInformation(getContext(), "分享失败");
                    }else {
                        MessageUtils.showErrorInformation(getContext(), "手机不支持分享");
                    }
                } else {
                    MessageUtils.showErrorInformation(getContext(), "分享失败");
                }
            }
        }.execute();
    }

    private void saveImage(final String url) {
        // The context is captured here on the main thread, while the fragment is still attached,
        // because the background task can't rely on getContext later.
        if (getContext() == null) {
            return;
        }
        // The application context outlives this page, so a save still finishes after it closes.
        final Context context = getContext().getApplicationContext();

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return getBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // No detach check is needed here, unlike the share tasks, because the application
                // context is still valid after the page closes.
                if (bitmap != null) {
                    if (ImageUtils.saveImageToGallery(context, bitmap)) {
                        MessageUtils.showSuccessInformation(context, "图片保存成功");
                    } else {
                        MessageUtils.showErrorInformation(context, "图片保存失败");
                    }
                } else {
                    MessageUtils.showErrorInformation(context, "图片保存失败");
                }
            }
        }.execute();
    }

    /**
     * Routes a sheet action name to one of three handlers. An empty or null url does nothing, and
     * an unknown name falls through all branches and also does nothing.
     */
    private void printImage(String action_name, String url) {

        if(StringUtils.isNullOrEmpty(url)){
            return;
        }
        if (StringUtils.equalString(action_name, "TAG_SHARE_LOCAL")) {
            // Saving goes through a permission check first. The two share paths start their
            // download at once.
            saveImageToLocalPermission(url);
        } else if (StringUtils.equalString(action_name, "TAG_SHARE_WECHAT_FRIEND")) {
            shareAction(url);
        } else if (StringUtils.equalString(action_name, "TAG_SHARE_WECHAT_MOMENT")) {
            shareMomentAction(url);
        }
    }

    //通过url转为bitmap
    public Bitmap getBitmap(String path) {
        // Called from doInBackground, so the network work stays off the main thread. It returns
        // null on any exception or on an image that can't be decoded, and the callers treat null
        // as failure.
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            // A URL whose connection is not HTTP throws a ClassCastException here, which the catch
            // below turns into a null result.
            HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
            // Reading a header already opens the connection, so the connect call after it has no
            // further effect. The value is -1 when the server sends no length, which is why the
            // buffer size is chosen conditionally.
            int contentLength = httpURLConnection.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = contentLength > 0
                    ? new BufferedInputStream(is, contentLength)
                    : new BufferedInputStream(is);
            // BitmapFactory returns null rather than throwing when the bytes are not an image.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Screen width in pixels, filled in by onCreateView before initFrame reads it.
     */
    int x = 0;


    private void showSimpleBottomSheetGrid() {
        // The third argument of addItem becomes the item view's tag, read back in the click
        // handler. The three items use tags 0, 1 and 4.
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.mipmap.icon_more_operation_share_friend, "分享到微信", 0, 0)
                .addItem(R.mipmap.icon_more_operation_share_moment, "分享到朋友圈", 1, 0)
                .addItem(R.mipmap.icon_more_operation_save, "保存到本地", 4, 1)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed before dispatch, so it closes even when
                        // printImage returns early on an empty address.
                        dialog.dismiss();
                        // Friend sharing is tag 0, moment sharing tag 1 and saving tag 4, matching
                        // the addItem calls above.
                        int tag = (int) itemView.getTag();
                        switch (tag){
                            case 0:
                                printImage("TAG_SHARE_WECHAT_FRIEND",weChatUrl);
                                break;
                            case 1:
                                printImage("TAG_SHARE_WECHAT_MOMENT",weChatUrl);
                                break;
                            case 2:
                                Toast.makeText(getActivity(),"分享到微博",Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(),"分享到私信",Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                printImage("TAG_SHARE_LOCAL",weChatUrl);
                                break;
                        }
                    }
                })
                .build().show();
    }

    private void saveImageToLocalPermission(final String url) {
        // When the storage permission is missing, the save moves into a callback held by the
        // shared PermissionCallBackInFragment instance. It runs only if that callback fires after
        // requestPhoto asks for the permission.
        if(RequestPermission.lacksPermission(getContext(),RequestPermission.CAMERA_PERMISSION_STORAGE)){
            PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                @Override
                public void callback() {
                    saveImage(url);
                }
            });
            RequestPermission.requestPhoto(getActivity());
        }else{
            // With the permission already held, the download and save start at once.
            saveImage(url);
        }
    }

}
