/*
 * Shows one image full-screen for preview. The caller must pass the image address through
 * setImageUrl before the fragment builds its view, because onCreateView reads it only once.
 * onCreateView inflates the layout, adds a back button to the top bar, starts loading the image
 * through a Fresco controller and makes any tap on the photo close the page. When the final image
 * arrives, its size is passed to the zoomable view. An empty or null address shows an error
 * message instead of loading.
 */
package com.quavania.app.android.osp.view.fragment.feedback;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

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

public class SystemFeedBackFragment extends BaseFragment {

    private String imageUrl;

    private View root;

    private QMUITopBarLayout mTopBar;

    private PhotoDraweeView mPhotoDraweeView;

    @Override
    protected View onCreateView() {
        // Inflated with a null parent, so the view is not attached here; the returned root is what
        // the base fragment places on screen.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_big_image_view, null);

        mTopBar = root.findViewById(R.id.fragment_big_image_view_title);
        mPhotoDraweeView = root.findViewById(R.id.photoView);

        // Both views must be looked up first, because initData and initEvent use mPhotoDraweeView.
        initTopBar();
        // imageUrl is read only here, so a later setImageUrl call does not reload the picture.
        initData();
        initEvent();

        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("预览");
    }

    private void initData() {
        if(!TextUtils.isEmpty(imageUrl)){
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(imageUrl);
            // Passing the view's current controller lets Fresco reuse it rather than build a new
            // one from scratch.
            controller.setOldController(mPhotoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null || mPhotoDraweeView == null) {
                        return;
                    }
                    // Gives the zoomable view the real pixel size so its scaling fits the decoded
                    // image; this is skipped when no image info arrived.
                    mPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            mPhotoDraweeView.setController(controller.build());
        }else{
            // TextUtils.isEmpty is true for both null and "", so either case ends here.
            MessageUtils.showErrorInformation(getActivity(),"图片获取失败");
        }
    }

    private void initEvent(){
        mPhotoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                popBackStack();
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
