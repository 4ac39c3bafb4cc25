/*
 * Shows one image from a URL full screen in a zoomable PhotoDraweeView under a top bar. The URL
 * must be set with setImageUrl before the view is created, because onCreateView inflates the
 * layout, finds the two views and then runs the top bar, load and tap setup in that order. Fresco
 * loads the image, and when the final image arrives its width and height are passed to the view.
 * Both the back button and a tap on the photo pop the fragment off the back stack.
 */
package com.quavania.app.android.osp.view.fragment.bigimage;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class BigImageFragment extends BaseFragment {

    private View root;
    private QMUITopBarLayout mTopBar;
    /**
     * Read only once, by initData during onCreateView, so setting it later does not reload the
     * image.
     */
    private String imageUrl;

    private PhotoDraweeView mPhotoDraweeView;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_big_image_view, null);
        this.mTopBar = root.findViewById(R.id.fragment_big_image_view_title);
        this.mPhotoDraweeView = root.findViewById(R.id.photoView);
        this.initTopBar();
        // Must run after both views are found, since initData and initEvent use mPhotoDraweeView.
        this.initData();
        this.initEvent();
        return root;
    }

    private void initTopBar() {
        this.mTopBar.addLeftBackImageButton().
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        this.mTopBar.setTitle("预览");
    }

    private void initData() {
        // A null or empty URL shows an error message and leaves the view without an image.
        if (TextUtils.isEmpty(imageUrl)) {
            MessageUtils.showErrorInformation(getActivity(), "图片获取失败");
        } else {
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(imageUrl);////需要加载的图片
            // Passing the current controller lets Fresco reuse it instead of starting from a fresh
            // one.
            controller.setOldController(mPhotoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null || mPhotoDraweeView == null) {
                        return;
                    }
                    mPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            mPhotoDraweeView.setController(controller.build());
        }
    }

    private void initEvent() {
        //图片的单击事件
        mPhotoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                popBackStack();
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
