/*
 * Builds a product form that either creates a product or edits one passed in through
 * setProductDetail, and saves it through SaveProductInformationAction. onCreateView wires
 * everything in a fixed order: picture launchers, response handlers, title bar, save button, form
 * rows and picture popup, then data loading and form filling. Each unit tier has a name, sale
 * price, purchase price and bar code. The two upper tiers also have a factor to the small unit,
 * which focus changes use to recompute prices. Uploaded picture URLs are kept in imageUri and
 * become the avatar and description images on save; the page then closes and reports to the
 * AddProductCallBack.
 */
package com.quavania.app.android.osp.view.fragment.product;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.PictureExecuteCallbackAdapter;
import com.quavania.app.android.osp.PictureExecuteCallbackFragment;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.product.brand.BrandDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.product.info.AddProductInformationRequest;
import com.quavania.app.android.osp.http.product.info.SaveProductInformationAction;
import com.quavania.app.android.osp.net.UploadFileAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.common.SelectProductCatalogFragment;
import com.quavania.app.android.osp.view.common.brand.SelectBrandData;
import com.quavania.app.android.osp.view.common.brand.SelectProductBrandFragment;
import com.quavania.app.android.osp.view.common.unit.SelectProductUnitFragment;
import com.quavania.app.android.osp.view.common.unit.SelectUnitData;
import com.quavania.app.android.osp.view.component.tree.TreeData;
import com.quavania.app.android.osp.view.fragment.bigimage.BigImageFragment;
import com.quavania.app.android.osp.view.fragment.common.ImageUtils;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.factory.DataBuildFactory;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.quavania.app.android.osp.view.fragment.util.scan.CallBackBarCode;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PictureExecuteCallbackAdapter so that it can be registered with
 * PictureExecuteCallbackFragment before each crop and receive the cropped picture through
 * uCropCallBack, since the crop screen is started on the activity rather than on this fragment.
 */
public class AddNewProductFragment extends BaseFragment implements PictureExecuteCallbackAdapter {
    /**
     * Supplies the brand and unit query actions. A caller may inject one through the setter before
     * the view is created; otherwise onCreateView creates a fresh one, so the field is non-null
     * from view creation on.
     */
    private ProductManagerShareObject productManagerShareObject;
    private QMUITopBarLayout mTopBar;
    private View root;
    /**
     * Picker data: the catalog tree built from the cached catalog trees, and the brand and unit
     * lists delivered by the query handlers. Each is handed as-is to its selection page, so it can
     * still be null if a picker is opened before its answer arrives.
     */
    private List<TreeData> rootTreeData;
    private List<BrandDetail> brandDetails;
    private List<UnitDefinedDetail> unitDefinedDetails;

    private EditText productNameEditText;

    private EditText productNumberEditText;

    private EditText catalogEditText;

    private EditText brandEditText;

    private EditText specificationNumberEditText;

    private EditText smallUnitEditText;

    private EditText smallSalePriceEditText;

    private EditText smallWholePrice;

    private EditText smallBarCode;

    private EditText bigUnitEditText;

    private EditText largeUnitEditText;

    private TextView smallUnitTextView;
    /**
     * The selected unit names and the catalog and brand codes are what the save request reads, not
     * the text of the matching EditTexts. Only the pickers and putEditProductData set them.
     */
    private String smallUnitName;
    private String catalogCode;
    private String catalogName;
    private String brandCode;
    private String brandName;
    private String largeUnitName;
    private String bigUnitName;

    private TextView bigUnitTextView;
    private EditText bigSalePriceEditText;
    private EditText bigWholePrice;
    private EditText bigBarCode;
    /**
     * Conversion factors: how many small units one middle (bigToSmall) or large (largeToSmall)
     * unit holds. The price recomputations multiply or divide by their text.
     */
    private EditText bigToSmallEditText;
    private TextView largeUnitTextView;

    /**
     * Labels after each factor that show the small unit's name, so a row reads as an equation
     * counted in small units.
     */
    private TextView bigExchangeTextView;
    private TextView largeExchangeTextView;
    private EditText largeSalePriceEditText;
    private EditText largeWholePrice;
    private EditText largeBarCode;
    private EditText largeToSmallEditText;
    /**
     * Sends create or update requests; its answer reaches the handler registered in registerAPI.
     */
    private SaveProductInformationAction saveProductInformationAction;

    private LinearLayout parent;
    private QMUIDialog.CheckableDialogBuilder choosePhotoOrCamera;
    /**
     * Set only by copyProductDetail after a successful save: newProduct when no product was held,
     * editProduct when one was. They choose whether the callback gets addProduct or modProduct;
     * with neither set, leaving the page reports nothing.
     */
    private boolean newProduct = false;
    private boolean editProduct = false;
    private QMUIRoundButton submitButton;
    /**
     * URLs of the uploaded or existing pictures, in display order. Index 0 becomes the avatar and
     * 1 to 6 the description images when the request is built. removeAction and putEditProductData
     * replace the list rather than editing it.
     */
    private List<String> imageUri;
    /**
     * The camera tile. It is hidden once seven pictures are held and shown again when a removal
     * drops the count below seven.
     */
    private LinearLayout photoArea;
    private AddProductCallBack addProductCallBack;
    private ProductDetail productDetail;

    private HorizontalScrollView scrollViewPlaceHolder;
    private LinearLayout picturePlaceHolder;
    /**
     * Each of these flags turns true when its picker data has been stored by the matching build
     * method.
     */
    boolean selectBrand = false;

    boolean selectCatalog = false;

    boolean selectUnit = false;
    private QMUIPopup sideMoreButtonPopup;
    private int pageWidth = 0;
    /**
     * Crop output file of the picture in progress. It is set when a gallery or camera result
     * arrives and read by coveToFile for the upload.
     */
    private File imageUrlTemp = null;
    /**
     * Content URI of the camera capture file. It is handed to the camera app and later used as the
     * crop source.
     */
    private Uri pUri = null;
    private ActivityResultLauncher<Intent> pickPictureLauncher;
    private ActivityResultLauncher<Uri> takePictureLauncher;
    /**
     * Bar code preset by setBarCode; initData copies it into the small-unit bar code only when no
     * product is held.
     */
    private String barCode;

    @Override
    protected View onCreateView() {
        // The layout is inflated without a parent. Every form row is then added in code to the
        // productEditArea container held in parent.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_new_product, null);
        saveProductInformationAction = new SaveProductInformationAction();
        // Keeps an injected share object, so a caller can supply its own query actions before the
        // view exists.
        if (this.productManagerShareObject == null) {
            this.productManagerShareObject = new ProductManagerShareObject();
        }
        mTopBar = root.findViewById(R.id.topbar);
        parent = root.findViewById(R.id.productEditArea);
        submitButton = root.findViewById(R.id.save_product_info);

        // Stores the full display width, system bars included, in pageWidth.
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        pageWidth = displayMetrics.widthPixels;

        // The list must exist before initEditArea renders it and before any upload appends to it.
        imageUri = new ArrayList<>();
        // Order matters here. Launchers are registered while the view is created, the response
        // handlers are in place before initData starts the queries, and the form rows exist before
        // initData fills them.
        registerPictureResults();
        registerAPI();
        initTopBar();
        initOtherInfo();
        initEditArea();
        initPopup();
        initData();
        return root;
    }


    /**
     * Builds the photo-source popup shown from the camera tile. Position 0 takes a photo and
     * position 1 opens the gallery, matching the which values in operatorUploadBefore.
     */
    private void initPopup(){
        List<String> list = new ArrayList<>();
        list.add("\u62cd\u7167\u4e0a\u4f20");
        list.add("\u4ece\u76f8\u518c\u4e2d\u9009\u53d6");

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 2) {
                    sideMoreButtonPopup.dismiss();
                }else {
                    operatorUploadBeforeAction(position);
                }
            }
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, list);

        // A 250 by 300 dp list popup with a shadow, a small top offset and the default skin, shown
        // anchored at the tapped camera tile by buildPhotoArea.
        sideMoreButtonPopup = listPopup(
                getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 250),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
        ;

    }

    /**
     * Wraps the adapter in a QMUIWrapContentListView whose second constructor argument is its
     * maximum height, then places it in a popup of the given width. Scroll bar and footer dividers
     * are turned off.
     */
    public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        QMUIWrapContentListView listView = new QMUIWrapContentListView(context, height);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width).view(listView);
    }

    /**
     * Loads picker data and fills the form; it must run after initEditArea, because
     * putEditProductData writes into the EditTexts created there.
     */
    private void initData() {
        // The catalog tree comes synchronously from the CommonData cache. Brands and units are
        // queried and arrive later through the handlers registered in registerAPI.
        buildTreeData(CommonData.getProductCatalogTrees());
        this.productManagerShareObject.getQueryAllBrandAction().queryAllBrand(getActivity());
        this.productManagerShareObject.getQueryAllUnitAction().queryAllUnit(getActivity());
        putEditProductData();
        // A preset bar code only seeds a new product. When editing, the stored small-unit bar code
        // written by putEditProductData is kept.
        if (productDetail == null && StringUtils.isNotNullAndEmpty(barCode)) {
            smallBarCode.setText(barCode);
        }
    }

    /**
     * Registers the three response handlers. For the brand and unit queries, what == 2 is treated
     * as a failure: the error is shown and any loading indicator closed. Any other what carries
     * the result list in obj, which is stored for the pickers.
     */
    private void registerAPI() {
        this.productManagerShareObject.getQueryAllBrandAction().registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                    MessageUtils.closeLoading();
                } else {
                    List<BrandDetail> brandDetails = (List<BrandDetail>) msg.obj;
                    buildBrandData(brandDetails);
                }
            }
        });

        this.productManagerShareObject.getQueryAllUnitAction().registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                    MessageUtils.closeLoading();
                } else {
                    List<UnitDefinedDetail> unitDefinedDetails = (List<UnitDefinedDetail>) msg.obj;
                    buildUnits(unitDefinedDetails);
                }
            }
        });

        // The save handler first closes the loading shown by saveNow. On success it asks the
        // product page to reload and then hands the returned product to saveCallback.
        saveProductInformationAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    ReloadCommonData.reloadProductPage(getActivity());
                    ProductDetail parentData = (ProductDetail) msg.obj;
                    saveCallback(parentData);
                }
            }
        });
    }

    /**
     * Sets up the back button, the title and the photo-source dialog.
     */
    private void initTopBar() {
        // Back closes the page first and then reports the held product, but only when a save on
        // this page has set newProduct or editProduct.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
                if (newProduct) {
                    if (addProductCallBack != null) {
                        addProductCallBack.addProduct(productDetail);
                    }
                } else if (editProduct) {
                    if (addProductCallBack != null) {
                        addProductCallBack.modProduct(productDetail);
                    }
                }
            }
        });
        // The title is the product name when editing a named product, and a fixed title otherwise.
        // saveCallback updates it after a save.
        if (productDetail != null) {
            if (StringUtils.isNotNullAndEmpty(productDetail.getProductName())) {
                mTopBar.setTitle(productDetail.getProductName());
            } else {
                mTopBar.setTitle("\u5546\u54c1\u6863\u6848");
            }
        } else {
            mTopBar.setTitle("\u5546\u54c1\u6863\u6848");
        }
        // Builds the two-item photo-source dialog that showSingleChoiceDialog shows.
        choosePhotoOrCamera
                = new QMUIDialog.CheckableDialogBuilder(getActivity());
        String[] items = new String[]{"\u62cd\u7167\u4e0a\u4f20", "\u4ece\u76f8\u518c\u4e2d\u9009\u62e9"};
        choosePhotoOrCamera
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create(R.style.QMUI_Dialog);
    }

    /**
     * Routes a popup choice through the storage-and-camera permission check. When a permission is
     * missing, the choice is stored as a callback on the PermissionCallBackInFragment singleton
     * for the permission result, and a request is started. Otherwise the choice runs at once. The
     * popup is dismissed in both cases.
     */
    private void operatorUploadBeforeAction(int which){
        if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION_STORAGE)) {
            PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                @Override
                public void callback() {
                    operatorUploadBefore(which);
                }
            });
            RequestPermission.requestPhoto(getActivity());
        } else {
            operatorUploadBefore(which);
        }
        sideMoreButtonPopup.dismiss();
    }

    private void operatorUploadBefore(int which){
        // Refuses a new picture once seven are held, showing an error message before any camera or
        // gallery is opened.
        if ( CollectionUtils.getSize(imageUri) >= 7) {
            MessageUtils.showErrorInformation(getContext(), "\u6700\u591a\u53ea\u80fd\u4e0a\u4f207\u5f20\u56fe\u7247");
            return;
        }
        if (which == 0) {
            openCamera();
        } else if (which == 1) {
            openPic();
        }
    }

    /**
     * The save button validates first. A null request means a message was already shown, so
     * nothing else happens. Otherwise a confirm dialog opens, and only its save action calls
     * saveNow with the request built before the dialog appeared.
     */
    private void initOtherInfo() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProductInformationRequest addProductInformationRequest = buildAddProductInformationRequest();
                if (addProductInformationRequest == null) {
                    return;
                }
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity());
                builder.setTitle("\u4fdd\u5b58")
                        .setMessage("\u786e\u8ba4\u4fdd\u5b58\uff1f")
                        .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .addAction("\u53d6\u6d88", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "\u4fdd\u5b58", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                saveNow(addProductInformationRequest);
                            }
                        })
                        .create(R.style.QMUI_Dialog)
                        .show();
            }
        });
    }

    /**
     * Converts the cached catalog trees into TreeData for the catalog picker and marks catalog
     * data as loaded.
     */
    private void buildTreeData(List<ProductCatalogTree> productCatalogTrees) {
        this.rootTreeData = DataBuildFactory.buildProductCatalogTreeData(productCatalogTrees);
        selectCatalog = true;
    }

    /**
     * Stores the brand list delivered by the query handler for gotoBrandPage.
     */
    private void buildBrandData(List<BrandDetail> brandDetails) {
        this.brandDetails = brandDetails;
        selectBrand = true;
    }

    /**
     * Stores the unit list delivered by the query handler for gotoUnitTypePage.
     */
    private void buildUnits(List<UnitDefinedDetail> unitDefinedDetails) {
        this.unitDefinedDetails = unitDefinedDetails;
        selectUnit = true;
    }

    /**
     * Rows are appended to parent in this order, so the screen shows the pictures, the camera
     * tile, the base information, the small unit, and then the large (c) unit before the middle
     * (b) unit. putPictureToPlaceHolder runs last to set the strip's visibility from imageUri,
     * which is still empty at this point.
     */
    private void initEditArea() {
        buildPictureArea();
        buildPhotoArea();
        buildEditBaseInformation();
        buildSmallUnitArea();
        buildLargeUnitArea();
        buildBigUnitArea();
        putPictureToPlaceHolder();
    }

    /**
     * Creates the horizontally scrolling picture strip, 380 px high, holding a horizontal row of
     * thumbnails. It stays hidden until there is at least one picture.
     */
    private void buildPictureArea() {
        scrollViewPlaceHolder = new HorizontalScrollView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 380);
        scrollViewPlaceHolder.setLayoutParams(layoutParams);

        picturePlaceHolder = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 380);
        picturePlaceHolder.setLayoutParams(layoutParams1);
        picturePlaceHolder.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        picturePlaceHolder.setOrientation(LinearLayout.HORIZONTAL);
        picturePlaceHolder.setPadding(10, 5, 10, 5);
        scrollViewPlaceHolder.addView(picturePlaceHolder);
        scrollViewPlaceHolder.setVisibility(View.GONE);

        parent.addView(scrollViewPlaceHolder);
    }

    /**
     * Rebuilds the strip from scratch on each call. All thumbnails are removed and one column per
     * URL is added in list order; the strip is hidden when the list is empty.
     */
    private void putPictureToPlaceHolder() {
        picturePlaceHolder.removeAllViews();
        if (CollectionUtils.isEmpty(imageUri)) {
            scrollViewPlaceHolder.setVisibility(View.GONE);
        } else {
            scrollViewPlaceHolder.setVisibility(View.VISIBLE);

            CollectionUtils.iterator(this.imageUri, (collection, item, flag) -> {
                LinearLayout linearLayout = buildOnePic(item);
                picturePlaceHolder.addView(linearLayout);
            });
        }
    }

    /**
     * Asks for confirmation before removing. Only the confirm action calls removeAction, and an
     * empty list returns before the dialog.
     */
    private void removePicture(String imageUrl) {
        if (CollectionUtils.isEmpty(this.imageUri)) {
            return;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity());
        builder.setTitle("\u5220\u9664")
                .setMessage("\u786e\u5b9a\u5220\u9664\u8fd9\u5f20\u56fe\u7247\u5417\uff1f")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("\u53d6\u6d88", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "\u786e\u5b9a", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        removeAction(imageUrl);
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Builds a new list without the first URL equal to imageUrl. Once a match is found, install
     * keeps every later entry, further equal URLs included. Example: [u1, u2, u1] minus u1 gives
     * [u2, u1]. The strip is then redrawn, and the camera tile shown again if fewer than seven
     * remain.
     */
    private void removeAction(String imageUrl) {
        List<String> tempUrl = new ArrayList<>();
        boolean install = false;
        for (int i = 0; i < imageUri.size(); i++) {
            String url = imageUri.get(i);
            if (install) {
                tempUrl.add(url);
                continue;
            }
            if (StringUtils.equalString(url, imageUrl)) {
                install = true;
            } else {
                tempUrl.add(url);
            }
        }
        imageUri = tempUrl;
        putPictureToPlaceHolder();
        if (photoArea != null && imageUri.size() < 7) {
            photoArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one 300 by 520 px column for a picture: a 260 px square Fresco view with a
     * placeholder, a 300 ms fade and tap-to-retry, which opens the full-size viewer on tap. Below
     * it is a small remove label that starts the removal dialog.
     */
    private LinearLayout buildOnePic(String imageUrl) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setLayoutParams(new LinearLayout.LayoutParams(300, 520));
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(260, 260);
        layoutParams.topMargin = 20;
        layoutParams.gravity = Gravity.CENTER;
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        simpleDraweeView.setLayoutParams(layoutParams);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300);
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(R.mipmap.zwt);

        Uri uri = Uri.parse(imageUrl);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController()).build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBigImage(imageUrl);
            }
        });

        TextView removeTag = new TextView(getContext());
        LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParam.gravity = Gravity.CENTER;
        textLayoutParam.topMargin = 20;
        removeTag.setLayoutParams(textLayoutParam);
        removeTag.setGravity(Gravity.CENTER);
        removeTag.setText("\u5220\u9664");
        removeTag.setTextSize(12);
        removeTag.setTextColor(getResources().getColor(R.color.bridge_color));
        removeTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePicture(imageUrl);
            }
        });

        parent.addView(simpleDraweeView);
        parent.addView(removeTag);
        return parent;
    }

    /**
     * Builds the camera tile, whose image opens the photo-source popup, and keeps it in photoArea
     * so the picture count can show or hide it.
     */
    private void buildPhotoArea() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(180, 180);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = 20;
        layoutParams.topMargin = 20;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.photo));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sideMoreButtonPopup.show(v);
            }
        });

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParam.gravity = Gravity.CENTER;
        textLayoutParam.leftMargin = 20;
        textView.setLayoutParams(textLayoutParam);
        textView.setGravity(Gravity.LEFT);
        textView.setText("\u62cd\u7167\u4e0a\u4f20");
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));

        linearLayout.addView(imageView);
        linearLayout.addView(textView);

        photoArea = linearLayout;
        parent.addView(linearLayout);
    }

    /**
     * Adds the base-information header and the rows for name, number, catalog, brand and
     * specification. Each row helper also stores its EditText in a field for later reading.
     */
    private void buildEditBaseInformation() {
        LinearLayout base = ViewFactory.createLineLinearLayoutVertical(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "\u57fa\u672c\u4fe1\u606f");
        textView.setPadding(5, 5, 0, 5);
        textView.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        base.addView(textView);
        parent.addView(base);
        parent.addView(addProductNameInput());
        parent.addView(addProductNumberInput());
        parent.addView(addProductCatalogSelect());
        parent.addView(addProductBrandSelect());
        parent.addView(addSpecificationNumberInput());
    }

    /**
     * Builds the small-unit section: a unit picker with sale price, a purchase price and a bar
     * code. The bar code field itself is set inside createBarCodeInput by the type "a".
     */
    private void buildSmallUnitArea() {
        LinearLayout base = ViewFactory.createLineLinearLayoutVertical(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "\u5c0f\u5355\u4f4d");
        textView.setPadding(5, 5, 0, 5);
        textView.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        base.addView(textView);
        parent.addView(base);

        parent.addView(addProductUnitSelect());
        parent.addView(addUnitPurchasePrice("a"));
        FlagObject<EditText> barCode = new FlagObject<>();
        parent.addView(createBarCodeInput(barCode, "a"));
    }

    /**
     * The large-unit section passes type "c" throughout, so its widgets land in the large* fields.
     */
    private void buildLargeUnitArea() {
        LinearLayout base = ViewFactory.createLineLinearLayoutVertical(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "\u5927\u5355\u4f4d");
        textView.setPadding(5, 5, 0, 5);
        textView.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        base.addView(textView);
        parent.addView(base);

        parent.addView(createLeftLinearLayoutForInputSelect(false, "c"));
        parent.addView(addUnitPurchasePrice("c"));
        FlagObject<EditText> barCode = new FlagObject<>();
        parent.addView(createBarCodeInput(barCode, "c"));
    }

    /**
     * The middle-unit section passes type "b", so its widgets go to the big* fields.
     */
    private void buildBigUnitArea() {
        LinearLayout base = ViewFactory.createLineLinearLayoutVertical(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "\u4e2d\u5355\u4f4d");
        textView.setPadding(5, 5, 0, 5);
        textView.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        base.addView(textView);
        parent.addView(base);

        parent.addView(createLeftLinearLayoutForInputSelect(false, "b"));
        parent.addView(addUnitPurchasePrice("b"));
        FlagObject<EditText> barCode = new FlagObject<>();
        parent.addView(createBarCodeInput(barCode, "b"));
    }

    private LinearLayout addProductNameInput() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "\u5546\u54c1\u540d\u79f0", true);
        // ViewFactory returns the row and hands the created EditText back through the FlagObject,
        // which is how each input field is captured.
        FlagObject<EditText> flagObject = new FlagObject<>();
        LinearLayout right = ViewFactory.createRightLinearLayoutEditorName(getActivity(), "", flagObject);
        productNameEditText = flagObject.getValue();
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    private LinearLayout addProductNumberInput() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "\u7f16\u53f7", false);
        FlagObject<EditText> flagObject = new FlagObject<>();
        LinearLayout right = ViewFactory.createRightLinearLayoutEditorName(getActivity(), "", flagObject);
        productNumberEditText = flagObject.getValue();
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    private LinearLayout addSpecificationNumberInput() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "\u89c4\u683c\u578b\u53f7", false);
        FlagObject<EditText> flagObject = new FlagObject<>();
        LinearLayout right = ViewFactory.createRightLinearLayoutEditorName(getActivity(), "", flagObject);
        specificationNumberEditText = flagObject.getValue();
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * The catalog is chosen on a picker page opened by the area's listener. The EditText only
     * displays the chosen name, while catalogCode is what gets saved.
     */
    private LinearLayout addProductCatalogSelect() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "\u5546\u54c1\u76ee\u5f55", true);
        FlagObject<EditText> flagObject = new FlagObject<>();
        ViewFactory.AreaSelectListener areaSelectListener = new ViewFactory.AreaSelectListener() {
            @Override
            public void callBack(View view) {
                gotoCatalogSelectPage();
            }
        };
        LinearLayout right = ViewFactory.createRightAreaSelectLinearLayoutEditor(getActivity(), flagObject, areaSelectListener);
        catalogEditText = flagObject.getValue();
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * The brand is chosen on a picker page. The EditText shows the name, while brandCode is what
     * gets saved.
     */
    private LinearLayout addProductBrandSelect() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "\u54c1\u724c", false);
        FlagObject<EditText> flagObject = new FlagObject<>();
        ViewFactory.AreaSelectListener areaSelectListener = new ViewFactory.AreaSelectListener() {
            @Override
            public void callBack(View view) {
                gotoBrandPage();
            }
        };
        LinearLayout right = ViewFactory.createRightAreaSelectLinearLayoutEditor(getActivity(), flagObject, areaSelectListener);
        brandEditText = flagObject.getValue();
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * The small-unit row is built by ViewFactory, with the unit picker on the left and the sale
     * price on the right. Leaving the sale price field pushes the new price to the middle and
     * large tiers through updateSalePrice("a").
     */
    private LinearLayout addProductUnitSelect() {
        FlagObject<EditText> flagObject = new FlagObject<>();
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        ViewFactory.AreaSelectListener areaSelectListener = new ViewFactory.AreaSelectListener() {
            @Override
            public void callBack(View view) {
                gotoUnitTypePage("a");
            }
        };
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputSelect(getActivity(), true, flagObject, areaSelectListener);
        smallUnitEditText = flagObject.getValue();
        FlagObject<EditText> flagObject1 = new FlagObject<>();
        FlagObject<TextView> flagObjectText = new FlagObject<>();
        LinearLayout right = ViewFactory.createRightLinearLayoutForInput(getActivity(), "\u5143", false, flagObject1, flagObjectText);
        smallSalePriceEditText = flagObject1.getValue();
        smallSalePriceEditText.setGravity(Gravity.CENTER);
        // Decimal number keyboard for the price. The text is parsed only when prices are
        // recomputed or the request is built.
        smallSalePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        smallSalePriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateSalePrice("a");
                }
            }
        });
        smallUnitTextView = flagObjectText.getValue();
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * Creates a purchase-price row and stores its EditText in the small, big or large
     * purchase-price field chosen by type; an unknown type sets no field. The listener reruns
     * updateWholePrice for that tier on every focus change, both gaining and losing focus.
     */
    private LinearLayout addUnitPurchasePrice(String type) {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "\u8fdb\u4ef7", false);
        FlagObject<EditText> flagObject = new FlagObject<>();
        LinearLayout right = ViewFactory.createRightLinearLayoutEditorName(getActivity(), "", flagObject);
        if (StringUtils.equalString("a", type)) {
            smallWholePrice = flagObject.getValue();
            smallWholePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            smallWholePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateWholePrice("a");
                }
            });
        } else if (StringUtils.equalString("b", type)) {
            bigWholePrice = flagObject.getValue();
            bigWholePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            bigWholePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateWholePrice("b");
                }
            });
        } else if (StringUtils.equalString("c", type)) {
            largeWholePrice = flagObject.getValue();
            largeWholePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            largeWholePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateWholePrice("c");
                }
            });
        }
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    public ProductManagerShareObject getProductManagerShareObject() {
        return productManagerShareObject;
    }

    /**
     * Takes effect only when called before the view is created, since onCreateView registers the
     * handlers and starts the queries on whatever object is held then.
     */
    public void setProductManagerShareObject(ProductManagerShareObject productManagerShareObject) {
        this.productManagerShareObject = productManagerShareObject;
    }

    /**
     * Opens the brand picker with the loaded list. Picking a brand stores its name and code and
     * shows the name. A null pick sets all three to empty strings, so save then sends an empty
     * brand code.
     */
    final void gotoBrandPage() {
        SelectProductBrandFragment selectProductCatalogFragment = new SelectProductBrandFragment();
        selectProductCatalogFragment.setBrandDetails(this.brandDetails);
        selectProductCatalogFragment.setSelectBrandData(new SelectBrandData() {
            @Override
            public void selectBrand(BrandDetail brandDetail) {
                if (brandDetail != null) {
                    brandName = brandDetail.getBrandName();
                    brandCode = brandDetail.getBrandCode();
                    if (brandEditText != null) {
                        brandEditText.setText(brandName);
                    }
                } else {
                    brandName = "";
                    brandCode = "";
                    if (brandEditText != null) {
                        brandEditText.setText("");
                    }
                }
            }
        });
        startFragment(selectProductCatalogFragment);
    }

    /**
     * Opens the unit picker for tier a, b or c. A picked unit sets that tier's name, field and
     * price-suffix label; a null pick clears them. Fields change only when the tier's EditText
     * exists.
     */
    final void gotoUnitTypePage(final String unitType) {
        SelectProductUnitFragment selectProductUnitFragment = new SelectProductUnitFragment();
        selectProductUnitFragment.setUnitType(unitType);
        selectProductUnitFragment.setUnitDefinedDetails(unitDefinedDetails);
        selectProductUnitFragment.setSelectUnitData(new SelectUnitData() {
            @Override
            public void selectUnit(UnitDefinedDetail unitDefinedDetail) {
                if (unitDefinedDetail != null) {
                    if (StringUtils.equalString("a", unitType)) {
                        if (smallUnitEditText != null) {
                            smallUnitEditText.setText(unitDefinedDetail.getUnitDefinedName());
                            smallUnitName = unitDefinedDetail.getUnitDefinedName();
                            // A null unit name becomes "", so the name check and labels below see
                            // an empty string rather than null.
                            if (smallUnitName == null) {
                                smallUnitName = "";
                            }
                            if (smallUnitTextView != null) {
                                if (StringUtils.isNullOrEmpty(smallUnitName)) {
                                    smallUnitTextView.setText("");
                                } else {
                                    // The price-suffix label joins a fixed prefix and the unit
                                    // name. It stays empty when there is no name.
                                    smallUnitTextView.setText("\u5143/" + smallUnitName);
                                }
                            }
                            // The small unit's name is copied into both exchange labels, because
                            // the middle and large factors are counted in small units.
                            if (largeExchangeTextView != null) {
                                largeExchangeTextView.setText(smallUnitName);
                            }
                            if (bigExchangeTextView != null) {
                                bigExchangeTextView.setText(smallUnitName);
                            }
                        }
                    } else if (StringUtils.equalString("b", unitType)) {
                        if (bigUnitEditText != null) {
                            bigUnitEditText.setText(unitDefinedDetail.getUnitDefinedName());
                            bigUnitName = unitDefinedDetail.getUnitDefinedName();
                            if (StringUtils.isNotNullAndEmpty(bigUnitName)) {
                                if (bigUnitTextView != null) {
                                    bigUnitTextView.setText("\u5143/" + bigUnitName);
                                }
                            } else {
                                if (bigUnitTextView != null) {
                                    bigUnitTextView.setText("");
                                }
                            }

                        }
                    } else if (StringUtils.equalString("c", unitType)) {
                        if (largeUnitEditText != null) {
                            largeUnitEditText.setText(unitDefinedDetail.getUnitDefinedName());
                            largeUnitName = unitDefinedDetail.getUnitDefinedName();
                            if (StringUtils.isNotNullAndEmpty(largeUnitName)) {
                                if (largeUnitTextView != null) {
                                    largeUnitTextView.setText("\u5143/" + largeUnitName);
                                }
                            } else {
                                if (largeUnitTextView != null) {
                                    largeUnitTextView.setText("");
                                }
                            }
                        }
                    }
                } else {
                    if (StringUtils.equalString("a", unitType)) {
                        if (smallUnitEditText != null) {
                            smallUnitEditText.setText("");
                            smallUnitName = "";
                            if (smallUnitTextView != null) {
                                smallUnitTextView.setText("");
                            }
                            if (largeExchangeTextView != null) {
                                largeExchangeTextView.setText("");
                            }
                            if (bigExchangeTextView != null) {
                                bigExchangeTextView.setText("");
                            }
                        }
                    } else if (StringUtils.equalString("b", unitType)) {
                        if (bigUnitEditText != null) {
                            bigUnitEditText.setText("");
                            bigUnitName = "";
                            if (bigUnitTextView != null) {
                                bigUnitTextView.setText("");
                            }
                        }
                    } else if (StringUtils.equalString("c", unitType)) {
                        if (largeUnitEditText != null) {
                            largeUnitEditText.setText("");
                            largeUnitName = "";
                            if (largeUnitTextView != null) {
                                largeUnitTextView.setText("");
                            }
                        }
                    }
                }
            }
        });
        startFragment(selectProductUnitFragment);
    }

    /**
     * Opens the catalog picker over rootTreeData. The picked node's code is what save sends; the
     * name only fills the display field.
     */
    final void gotoCatalogSelectPage() {
        SelectProductCatalogFragment selectProductCatalogFragment = new SelectProductCatalogFragment();
        selectProductCatalogFragment.setTreeData(this.rootTreeData);
        selectProductCatalogFragment.setClickTreeNodeCallBack(new SelectProductCatalogFragment.ClickTreeNodeCallBack() {
            @Override
            public void onClick(String code, String name) {
                catalogName = name;
                catalogCode = code;
                if (catalogEditText != null) {
                    catalogEditText.setText(name);
                }
            }
        });
        startFragment(selectProductCatalogFragment);
    }

    /**
     * Builds a bar code row with a label, an input and a scan icon, weighted 4:10:2. The input
     * goes into barCodeObj and into the small, big or large bar code field chosen by type. A
     * non-empty scan result replaces the input's text; an empty one leaves it unchanged.
     */
    private LinearLayout createBarCodeInput(FlagObject<EditText> barCodeObj, String type) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,4);
        layoutParams.gravity= Gravity.RIGHT | Gravity.BOTTOM;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.RIGHT);
        textView.setText("\u6761\u7801");
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        linearLayout.setLayoutParams(linearLayoutParams);

        EditText barCode = new EditText(getContext());
        barCodeObj.setValue(barCode);
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
        editParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        barCode.setLayoutParams(editParam);
        barCode.setTextSize(15);
        barCode.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        if (StringUtils.equalString("a", type)) {
            this.smallBarCode = barCode;
        } else if (StringUtils.equalString("b", type)) {
            this.bigBarCode = barCode;
        } else if (StringUtils.equalString("c", type)) {
            this.largeBarCode = barCode;
        }

        LinearLayout action = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2);
        action.setLayoutParams(layoutParams1);
        action.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(80, 80);
        imageLayout.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageLayout);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the scanner launch is parked in the permission
                // callback singleton and a request is made. With permission, the scanner opens at
                // once. Both paths share the same result handling.
                if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION)){
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                        @Override
                        public void callback() {
                            ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                            scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                                @Override
                                public void callback(String data) {
                                    if (StringUtils.isNotNullAndEmpty(data)) {
                                        barCode.setText(data);
                                    }
                                }
                            });
                            startFragment(scanBarCodeFragment);
                        }
                    });
                    RequestPermission.requestCameraPermission(getActivity());
                }else{
                    ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                    scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                        @Override
                        public void callback(String data) {
                            if (StringUtils.isNotNullAndEmpty(data)) {
                                barCode.setText(data);
                            }
                        }
                    });
                    startFragment(scanBarCodeFragment);
                }
            }
        });

        action.addView(imageView);

        linearLayout.addView(textView);
        linearLayout.addView(barCode);
        linearLayout.addView(action);
        return linearLayout;
    }

    /**
     * Builds the middle (b) or large (c) unit row, which reads as 1 [unit] = [factor] [small unit]
     * [sale price] [price suffix], weighted 1, 2, 1, 1, 1, 2, 2. Each created widget is stored in
     * the b or c field set chosen by type.
     */
    public LinearLayout createLeftLinearLayoutForInputSelect(boolean necessary, String type) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parm1.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(parm1);
        linearLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView1 = new TextView(getContext());
        LinearLayout.LayoutParams parm2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        parm2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        textView1.setLayoutParams(parm2);
        textView1.setGravity(Gravity.RIGHT);
        textView1.setText("1");
        textView1.setTextSize(15);
        textView1.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));

        TextView textView2 = new TextView(getContext());
        LinearLayout.LayoutParams parm3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        parm3.gravity = Gravity.CENTER | Gravity.BOTTOM;
        textView2.setLayoutParams(parm3);
        textView2.setGravity(Gravity.CENTER);
        textView2.setText("=");
        textView2.setTextSize(15);
        textView2.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));

        EditText editText = new EditText(getContext());
        LinearLayout.LayoutParams parm5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        parm5.gravity = Gravity.CENTER | Gravity.BOTTOM;
        editText.setLayoutParams(parm5);
        editText.setTextSize(15);
        if (StringUtils.equalString("c", type)) {
            this.largeUnitEditText = editText;
        } else if (StringUtils.equalString("b", type)) {
            this.bigUnitEditText = editText;
        }

        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        // The unit field cannot take focus, so its name can only come from the unit picker opened
        // by the click below.
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUnitTypePage(type);
            }
        });


        EditText toSmall = new EditText(getContext());
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        parm5.gravity = Gravity.CENTER | Gravity.BOTTOM;
        toSmall.setLayoutParams(lp5);
        toSmall.setTextSize(15);
        toSmall.setGravity(Gravity.CENTER);
        toSmall.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        if (StringUtils.equalString("c", type)) {
            this.largeToSmallEditText = toSmall;
            this.largeToSmallEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Leaving a factor field recomputes both upper tiers from the small unit's prices,
            // which act as the base. Example: a small sale price of 2.5 and a large factor of 24
            // give a large sale price of 60.
            this.largeToSmallEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        updateSalePrice("a");
                        updateWholePrice("a");
                    }
                }
            });
        } else if (StringUtils.equalString("b", type)) {
            this.bigToSmallEditText = toSmall;
            this.bigToSmallEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.bigToSmallEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        updateSalePrice("a");
                        updateWholePrice("a");
                    }
                }
            });
        }

        TextView textView4 = new TextView(getContext());
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        parm2.gravity = Gravity.CENTER | Gravity.BOTTOM;
        textView4.setLayoutParams(lp4);
        textView4.setGravity(Gravity.CENTER);
        textView4.setText("");
        textView4.setTextSize(15);
        textView4.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        if (StringUtils.equalString("c", type)) {
            this.largeExchangeTextView = textView4;
        } else if (StringUtils.equalString("b", type)) {
            this.bigExchangeTextView = textView4;
        }


        // The tier's sale price. Leaving it derives the small price from it and then the other
        // upper tier's price from that small price.
        EditText salePrice = new EditText(getContext());
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        lp6.gravity = Gravity.CENTER | Gravity.BOTTOM;
        salePrice.setLayoutParams(lp6);
        salePrice.setTextSize(15);
        salePrice.setGravity(Gravity.CENTER);
        if (StringUtils.equalString("c", type)) {
            this.largeSalePriceEditText = salePrice;
            this.largeSalePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.largeSalePriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        updateSalePrice("c");
                    }
                }
            });
        } else if (StringUtils.equalString("b", type)) {
            this.bigSalePriceEditText = salePrice;
            this.bigSalePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.bigSalePriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        updateSalePrice("b");
                    }
                }
            });
        }
        salePrice.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));

        // Price-suffix label for this tier, filled by the unit picker and putEditProductData.
        TextView textView5 = new TextView(getContext());
        LinearLayout.LayoutParams lp5_ = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        lp5_.gravity = Gravity.CENTER | Gravity.BOTTOM;
        textView5.setLayoutParams(lp5_);
        textView5.setGravity(Gravity.CENTER);
        textView5.setText("");
        textView5.setTextSize(15);
        textView5.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        if (StringUtils.equalString("c", type)) {
            this.largeUnitTextView = textView5;
        } else if (StringUtils.equalString("b", type)) {
            this.bigUnitTextView = textView5;
        }

        linearLayout.addView(textView1);
        linearLayout.addView(editText);
        linearLayout.addView(textView2);
        linearLayout.addView(toSmall);
        linearLayout.addView(textView4);
        linearLayout.addView(salePrice);
        linearLayout.addView(textView5);
        return linearLayout;
    }

    // type: "a" = small unit, "b" = middle unit, "c" = large unit
    private void updateSalePrice(String type) {
        // Tier a is the source: each upper tier's price becomes the small price times its factor,
        // written only when that factor is filled. Example: small 2.5 with factors 12 and 24 gives
        // middle 30 and large 60.
        if (StringUtils.equalString("a", type)) {
            if (smallSalePriceEditText != null && StringUtils.isNotNullAndEmpty(smallSalePriceEditText.getText().toString())) {
                String smallSale = smallSalePriceEditText.getText().toString();
                if (bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(bigToSmallEditText.getText().toString())) {
                    CalculateNumber calculateNumber = CalculateNumber.getInstance().add(smallSale).multiply(bigToSmallEditText.getText().toString());
                    bigSalePriceEditText.setText(calculateNumber.getNumberString());
                }
                if (largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(largeToSmallEditText.getText().toString())) {
                    CalculateNumber calculateNumber = CalculateNumber.getInstance().add(smallSale).multiply(largeToSmallEditText.getText().toString());
                    largeSalePriceEditText.setText(calculateNumber.getNumberString());
                }
            }
        } else if (StringUtils.equalString("b", type)) {
            // From the middle price, the small price is the middle price divided by the middle
            // factor. The large price is that result times the large factor. Without a middle
            // factor, nothing is derived for the large tier. Example: middle 30 with factors 12
            // and 24 gives small 2.5 and large 60.
            if (bigSalePriceEditText != null && StringUtils.isNotNullAndEmpty(bigSalePriceEditText.getText().toString())) {
                String bigSalePrice = bigSalePriceEditText.getText().toString();


                CalculateNumber calculateNumber = null;

                if (bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(bigToSmallEditText.getText().toString())) {
                    calculateNumber = CalculateNumber.getInstance().add(bigSalePrice).divide(bigToSmallEditText.getText().toString());
                    smallSalePriceEditText.setText(calculateNumber.getNumberString());
                }

                if (largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(largeToSmallEditText.getText().toString())) {
                    if (calculateNumber != null) {
                        // Seeds a new CalculateNumber with the small price just derived, rather
                        // than re-reading the small field.
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(calculateNumber).multiply(largeToSmallEditText.getText().toString());
                        largeSalePriceEditText.setText(calculateNumber1.getNumberString());
                    }

                }
            }
        } else if (StringUtils.equalString("c", type)) {
            // Mirror of tier b with the roles swapped: small is the large price divided by the
            // large factor, and middle is that small price times the middle factor. Example: large
            // 60 with factors 24 and 12 gives small 2.5 and middle 30.
            if (largeSalePriceEditText != null && StringUtils.isNotNullAndEmpty(largeSalePriceEditText.getText().toString())) {
                String largeSalePrice = largeSalePriceEditText.getText().toString();

                CalculateNumber calculateNumber = null;

                if (largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(largeToSmallEditText.getText().toString())) {
                    calculateNumber = CalculateNumber.getInstance().add(largeSalePrice).divide(largeToSmallEditText.getText().toString());
                    smallSalePriceEditText.setText(calculateNumber.getNumberString());
                }

                if (bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(bigToSmallEditText.getText().toString())) {
                    if (calculateNumber != null) {
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(calculateNumber).multiply(bigToSmallEditText.getText().toString());
                        bigSalePriceEditText.setText(calculateNumber1.getNumberString());
                    }

                }
            }
        }
    }

    /**
     * Applies the same derivation as updateSalePrice to the purchase-price fields, using the same
     * two factors. Example: a small purchase price of 2 with a middle factor of 12 gives a middle
     * purchase price of 24.
     */
    private void updateWholePrice(String type) {
        if (StringUtils.equalString("a", type)) {
            if (smallWholePrice != null && StringUtils.isNotNullAndEmpty(smallWholePrice.getText().toString())) {
                String smallWholePrice_ = smallWholePrice.getText().toString();
                if (bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(bigToSmallEditText.getText().toString())) {
                    CalculateNumber calculateNumber = CalculateNumber.getInstance().add(smallWholePrice_).multiply(bigToSmallEditText.getText().toString());
                    bigWholePrice.setText(calculateNumber.getNumberString());
                }
                if (largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(largeToSmallEditText.getText().toString())) {
                    CalculateNumber calculateNumber = CalculateNumber.getInstance().add(smallWholePrice_).multiply(largeToSmallEditText.getText().toString());
                    largeWholePrice.setText(calculateNumber.getNumberString());
                }
            }
        } else if (StringUtils.equalString("b", type)) {
            if (bigWholePrice != null && StringUtils.isNotNullAndEmpty(bigWholePrice.getText().toString())) {
                String bigWholePrice_ = bigWholePrice.getText().toString();
                CalculateNumber calculateNumber = null;
                if (bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(bigToSmallEditText.getText().toString())) {
                    calculateNumber = CalculateNumber.getInstance().add(bigWholePrice_).divide(bigToSmallEditText.getText().toString());
                    smallWholePrice.setText(calculateNumber.getNumberString());
                }
                if (largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(largeToSmallEditText.getText().toString())) {
                    if (calculateNumber != null) {
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(calculateNumber).multiply(largeToSmallEditText.getText().toString());
                        largeWholePrice.setText(calculateNumber1.getNumberString());
                    }
                }
            }
        } else if (StringUtils.equalString("c", type)) {
            if (largeWholePrice != null && StringUtils.isNotNullAndEmpty(largeWholePrice.getText().toString())) {
                String largeWholePrice_ = largeWholePrice.getText().toString();
                CalculateNumber calculateNumber = null;
                if (largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(largeToSmallEditText.getText().toString())) {
                    calculateNumber = CalculateNumber.getInstance().add(largeWholePrice_).divide(largeToSmallEditText.getText().toString());
                    smallWholePrice.setText(calculateNumber.getNumberString());
                }
                if (bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(bigToSmallEditText.getText().toString())) {
                    if (calculateNumber != null) {
                        CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(calculateNumber).multiply(bigToSmallEditText.getText().toString());
                        bigWholePrice.setText(calculateNumber1.getNumberString());
                    }
                }
            }
        }
    }

    private void showSingleChoiceDialog() {
        choosePhotoOrCamera
                .setCheckedIndex(1000)
                .show();
    }

    private void scanAIImage() {

    }

    /**
     * Appends the URL returned by the upload, redraws the strip, and hides the camera tile once
     * seven pictures are held.
     */
    private void addImageToList(String url) {
        if (imageUri.size() >= 7) {
            MessageUtils.showErrorInformation(getActivity(), "\u6700\u591a\u53ea\u80fd\u4e0a\u4f207\u5f20\u56fe\u7247");
        }
        imageUri.add(url);
        putPictureToPlaceHolder();
        if (imageUri.size() >= 7) {
            if (photoArea != null) {
                photoArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for any app that can pick an image; the result arrives in pickPictureLauncher's
     * callback.
     */
    private void openPic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        pickPictureLauncher.launch(intent);
    }

    /**
     * Registers the gallery and camera results. This must be done while the page is created, not
     * later from a click.
     */
    private void registerPictureResults() {
        pickPictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Without result data nothing happens. Otherwise the picked content URI is
                        // cropped into a new file from ImageUtils.getOSPDirect, which is
                        // remembered in imageUrlTemp for the upload.
                        Intent data = result.getData();
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            final File imageUrl = ImageUtils.getOSPDirect();
                            imageUrlTemp = imageUrl;
                            Uri darkUri = Uri.fromFile(imageUrl);
                            // the cropped result comes back through uCropCallBack
                            PictureExecuteCallbackFragment.getInstance().setPictureExecuteCallbackAdapter(AddNewProductFragment.this);
                            startUCrop(selectedImage, darkUri);
                        }
                    }
                });
        takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean result) {
                        // true when the picture was taken and saved to pUri
                        if (Boolean.TRUE.equals(result)) {
                            // Crops from pUri, the capture file handed to the camera, into a new
                            // output file remembered in imageUrlTemp.
                            final File imageUrl = ImageUtils.getOSPDirect();
                            imageUrlTemp = imageUrl;
                            Uri darkUri = Uri.fromFile(imageUrl);
                            PictureExecuteCallbackFragment.getInstance().setPictureExecuteCallbackAdapter(AddNewProductFragment.this);
                            startUCrop(pUri, darkUri);
                        }
                    }
                });
    }

    /**
     * Uploads the crop output recorded in imageUrlTemp. The uri argument is not read, and nothing
     * happens when no output was recorded.
     */
    private void coveToFile(Uri uri) {
        if (imageUrlTemp != null)
        uploadFile(imageUrlTemp.getAbsolutePath());
    }

    /**
     * Shows a loading indicator and posts the file to the fixed product-image upload endpoint. The
     * handler closes the loading, returns quietly when what is 2, and otherwise adds the returned
     * URL to the list.
     */
    private void uploadFile(String filePath) {
        MessageUtils.showLoading(getActivity(), "\u4e0a\u4f20\u4e2d");
        // A Handler built without a Looper binds to the calling thread's looper, so handleMessage
        // runs on the UI thread that started the upload and can touch views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                if (msg.what == 2) {
                    return;
                } else {
                    String imageUrl = (String) msg.obj;
                    addImageToList(imageUrl);
                }
            }
        };
        String url = "https://osp-cloud.example/e-customer/on-shop/data-multipart/upload/product-logo-image";
        UploadFileAction.uploadPicture(getActivity(), filePath, url, handler);
    }

    /**
     * Creates an empty capture file, wraps it in a FileProvider URI under the app's .fileprovider
     * authority, and launches the camera to write into it. When permission is missing, the same
     * steps are deferred to the permission callback. A failed file creation shows a toast and
     * stops.
     */
    private void openCamera() {
        if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION_STORAGE)) {
            PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                @Override
                public void callback() {
                    File photoFile = getTempFile();
                    if (photoFile == null) {
                        Toast.makeText(getContext(), "\u76f8\u673a\u6253\u5f00\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The camera app gets a content URI rather than a file path, which lets it
                    // write into the app's file.
                    pUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile);
                    takePictureLauncher.launch(pUri);
                }
            });
            RequestPermission.requestPhoto(getActivity());

        } else  {
            File photoFile = getTempFile();
            if (photoFile == null) {
                Toast.makeText(getContext(), "\u76f8\u673a\u6253\u5f00\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }

            pUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile);
            takePictureLauncher.launch(pUri);
        }
    }

    /**
     * Saves the bitmap as a JPEG into the app folder on external storage.
     *
     * @param bitmap   the image to save
     * @param fileName the file name inside the app folder
     * @return the full path of the written file, or "" if it could not be built
     */
    public static String saveFile(Bitmap bitmap, String fileName) {
        String fileN = "";
        try {
            // The folder is one level under the external storage root and is created with mkdir,
            // so it relies on that root existing.
            String dirName = getSDPath() + "/\u4e91\u9500\u65e0\u5fe7/";
            File file = new File(dirName);
            if (!file.exists()) {
                file.mkdir();
            }
            // fileN is set before the stream opens, so a failure while writing still returns the
            // path; "" comes back only when the failure happens earlier.
            fileN = dirName + fileName;
            file = new File(fileN);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileN;
    }

    /**
     * Returns the external storage directory when its state is MEDIA_MOUNTED.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    /**
     * The scanned code that found no product, for a new product's small-unit bar code. Set before
     * the view is created.
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Call before the view is created. The held product decides the title, fills the form, and
     * supplies the product code that turns saving into an update; copyProductDetail later updates
     * it in place.
     */
    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    /**
     * Copies the held product into the form and the selection state. Numbers are shown through
     * CalculateNumber.getNumberString, and null numbers leave their field untouched. Suffix and
     * exchange labels are set only for non-empty names.
     */
    private void putEditProductData() {
        if (productDetail == null) {
            return;
        }
        String productName = productDetail.getProductName();
        if (productNameEditText != null) {
            productNameEditText.setText(productName);
        }
        String productNumber = productDetail.getProductNumber();
        if (productNumberEditText != null) {
            productNumberEditText.setText(productNumber);
        }
        String productCatalogName = productDetail.getProductCatalogName();
        if (catalogEditText != null) {
            catalogEditText.setText(productCatalogName);
            // The catalog code is loaded together with the name, because the request is built from
            // catalogCode rather than the displayed text; the same holds for the brand code below.
            this.catalogName = productCatalogName;
            this.catalogCode = productDetail.getProductCatalogCode();
        }
        String brandName = productDetail.getBrandName();
        if (brandEditText != null) {
            brandEditText.setText(brandName);
            this.brandName = brandName;
            this.brandCode = productDetail.getBrandCode();
        }
        String specificationNumber = productDetail.getSpecificationNumber();
        if (specificationNumberEditText != null) {
            specificationNumberEditText.setText(specificationNumber);
        }

        String productSmallUnitDefinedName = productDetail.getProductSmallUnitDefinedName();
        // The unit names are stored even when their EditTexts are missing, so validation sees the
        // held product's units.
        this.smallUnitName = productSmallUnitDefinedName;
        if (smallUnitEditText != null) {
            smallUnitEditText.setText(productSmallUnitDefinedName);
        }
        if (smallUnitTextView != null) {
            if (StringUtils.isNotNullAndEmpty(productSmallUnitDefinedName)) {
                smallUnitTextView.setText("\u5143/" + productSmallUnitDefinedName);
            }
        }
        if (largeExchangeTextView != null) {
            if (StringUtils.isNotNullAndEmpty(productSmallUnitDefinedName)) {
                largeExchangeTextView.setText(productSmallUnitDefinedName);
            }
        }
        if (bigExchangeTextView != null) {
            if (StringUtils.isNotNullAndEmpty(productSmallUnitDefinedName)) {
                bigExchangeTextView.setText(productSmallUnitDefinedName);
            }
        }
        Double productSmallUnitSalePrice = productDetail.getProductSmallUnitSalePrice();
        if (smallSalePriceEditText != null && productSmallUnitSalePrice != null) {
            smallSalePriceEditText.setText(CalculateNumber.getInstance().add(productSmallUnitSalePrice).getNumberString());
        }

        Double productSmallUnitWholesalePrice = productDetail.getProductSmallUnitWholesalePrice();
        if (smallWholePrice != null && productSmallUnitWholesalePrice != null) {
            smallWholePrice.setText(CalculateNumber.getInstance().add(productSmallUnitWholesalePrice).getNumberString());
        }
        String productSmallUnitBarCode = productDetail.getProductSmallUnitBarCode();
        if (smallBarCode != null) {
            smallBarCode.setText(productSmallUnitBarCode);
        }


        String productBigUnitDefinedName = productDetail.getProductBigUnitDefinedName();
        this.bigUnitName = productBigUnitDefinedName;
        if (bigUnitEditText != null) {
            bigUnitEditText.setText(productBigUnitDefinedName);
        }
        if (bigUnitTextView != null) {
            if (StringUtils.isNotNullAndEmpty(productBigUnitDefinedName)) {
                bigUnitTextView.setText("\u5143/" + productBigUnitDefinedName);
            }
        }

        Double productBigUnitSalePrice = productDetail.getProductBigUnitSalePrice();
        if (bigSalePriceEditText != null && productBigUnitSalePrice != null) {
            bigSalePriceEditText.setText(CalculateNumber.getInstance().add(productBigUnitSalePrice).getNumberString());
        }
        Double productBigUnitWholesalePrice = productDetail.getProductBigUnitWholesalePrice();
        if (bigWholePrice != null && productBigUnitWholesalePrice != null) {
            bigWholePrice.setText(CalculateNumber.getInstance().add(productBigUnitWholesalePrice).getNumberString());
        }

        String productBigUnitBarCode = productDetail.getProductBigUnitBarCode();
        if (bigBarCode != null) {
            bigBarCode.setText(productBigUnitBarCode);
        }


        Double productBigTargetUnitDefinedAmount = productDetail.getProductBigTargetUnitDefinedAmount();
        if (bigToSmallEditText != null && productBigTargetUnitDefinedAmount != null) {
            bigToSmallEditText.setText(CalculateNumber.getInstance().add(productBigTargetUnitDefinedAmount).getNumberString());
        }


        String productLargeUnitDefinedName = productDetail.getProductLargeUnitDefinedName();
        this.largeUnitName = productLargeUnitDefinedName;
        if (largeUnitEditText != null) {
            largeUnitEditText.setText(productLargeUnitDefinedName);
        }
        if (largeUnitTextView != null) {
            if (StringUtils.isNotNullAndEmpty(productLargeUnitDefinedName)) {
                largeUnitTextView.setText("\u5143/" + productLargeUnitDefinedName);
            }
        }

        Double productLargeUnitSalePrice = productDetail.getProductLargeUnitSalePrice();
        if (largeSalePriceEditText != null && productLargeUnitSalePrice != null) {
            largeSalePriceEditText.setText(CalculateNumber.getInstance().add(productLargeUnitSalePrice).getNumberString());
        }

        Double productLargeUnitWholesalePrice = productDetail.getProductLargeUnitWholesalePrice();
        if (largeWholePrice != null && productLargeUnitWholesalePrice != null) {
            largeWholePrice.setText(CalculateNumber.getInstance().add(productLargeUnitWholesalePrice).getNumberString());
        }

        String productLargeUnitBarCode = productDetail.getProductLargeUnitBarCode();
        if (largeBarCode != null) {
            largeBarCode.setText(productLargeUnitBarCode);
        }


        Double productLargeTargetUnitDefinedAmount = productDetail.getProductLargeTargetUnitDefinedAmount();
        if (largeToSmallEditText != null && productLargeTargetUnitDefinedAmount != null) {
            largeToSmallEditText.setText(CalculateNumber.getInstance().add(productLargeTargetUnitDefinedAmount).getNumberString());
        }
        // Pictures are collected in avatar, then description 1 to 6 order, skipping empty ones;
        // buildAddProductInformationRequest maps them back in the same order. Example: a product
        // with only an avatar and image 3 becomes [avatar, image3] and is saved as avatar and
        // image 1.
        List<String> picList = new ArrayList<>();
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductAvatar())) {
            picList.add(productDetail.getProductAvatar());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductDescriptionImage1())) {
            picList.add(productDetail.getProductDescriptionImage1());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductDescriptionImage2())) {
            picList.add(productDetail.getProductDescriptionImage2());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductDescriptionImage3())) {
            picList.add(productDetail.getProductDescriptionImage3());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductDescriptionImage4())) {
            picList.add(productDetail.getProductDescriptionImage4());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductDescriptionImage5())) {
            picList.add(productDetail.getProductDescriptionImage5());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductDescriptionImage6())) {
            picList.add(productDetail.getProductDescriptionImage6());
        }
        imageUri = picList;
        putPictureToPlaceHolder();
    }

    /**
     * Validates and collects the form. On the first failing check it shows that message and
     * returns null. Name, catalog code and small unit name are required. Middle and large tiers
     * must be complete or absent: a named unit needs a factor above zero, and a factor needs a
     * named unit. Empty optional fields become null.
     */
    private AddProductInformationRequest buildAddProductInformationRequest() {
        String productName = null;
        if (productNameEditText != null) {
            productName = productNameEditText.getText().toString();
        }
        if (StringUtils.isNullOrEmpty(productName)) {
            MessageUtils.showErrorInformation(getContext(), "\u5546\u54c1\u540d\u79f0\u5fc5\u586b");
            return null;
        }
        String productNumber = null;
        if (productNumberEditText != null) {
            productNumber = productNumberEditText.getText().toString();
        }
        String specificationNumber = null;
        if (specificationNumberEditText != null) {
            specificationNumber = specificationNumberEditText.getText().toString();
        }
        String catalogCode = this.catalogCode;
        if (StringUtils.isNullOrEmpty(catalogCode)) {
            MessageUtils.showErrorInformation(getContext(), "\u5546\u54c1\u76ee\u5f55\u5fc5\u586b");
            return null;
        }
        String brandCode = this.brandCode;
        String smallUnitName = this.smallUnitName;
        if (StringUtils.isNullOrEmpty(smallUnitName)) {
            MessageUtils.showErrorInformation(getContext(), "\u5c0f\u5355\u4f4d\u5fc5\u586b");
            return null;
        }
        String bigUnitName = this.bigUnitName;
        String largeUnitName = this.largeUnitName;
        Double smallSalePrice = null;
        if (smallSalePriceEditText != null && StringUtils.isNotNullAndEmpty(smallSalePriceEditText.getText().toString())) {
            // Prices and factors are parsed through CalculateNumber and sent as Double.
            smallSalePrice = CalculateNumber.getInstance().add(smallSalePriceEditText.getText().toString()).getDouble();
        }
        Double bigSalePrice = null;
        if (bigSalePriceEditText != null && StringUtils.isNotNullAndEmpty(bigSalePriceEditText.getText().toString())) {
            bigSalePrice = CalculateNumber.getInstance().add(bigSalePriceEditText.getText().toString()).getDouble();
        }

        Double largeSalePrice = null;
        if (largeSalePriceEditText != null && StringUtils.isNotNullAndEmpty(largeSalePriceEditText.getText().toString())) {
            largeSalePrice = CalculateNumber.getInstance().add(largeSalePriceEditText.getText().toString()).getDouble();
        }

        Double smallWholePrice = null;
        if (this.smallWholePrice != null && StringUtils.isNotNullAndEmpty(this.smallWholePrice.getText().toString())) {
            smallWholePrice = CalculateNumber.getInstance().add(this.smallWholePrice.getText().toString()).getDouble();
        }
        Double bigWholePrice = null;
        if (this.bigWholePrice != null && StringUtils.isNotNullAndEmpty(this.bigWholePrice.getText().toString())) {
            bigWholePrice = CalculateNumber.getInstance().add(this.bigWholePrice.getText().toString()).getDouble();
        }
        Double largeWholePrice = null;
        if (this.largeWholePrice != null && StringUtils.isNotNullAndEmpty(this.largeWholePrice.getText().toString())) {
            largeWholePrice = CalculateNumber.getInstance().add(this.largeWholePrice.getText().toString()).getDouble();
        }
        // Bar codes are sent only when non-empty, so an empty field becomes null rather than "".
        String smallBarCode = null;
        if (this.smallBarCode != null && StringUtils.isNotNullAndEmpty(this.smallBarCode.getText().toString())) {
            smallBarCode = this.smallBarCode.getText().toString();
        }
        String bigBarCode = null;
        if (this.bigBarCode != null && StringUtils.isNotNullAndEmpty(this.bigBarCode.getText().toString())) {
            bigBarCode = this.bigBarCode.getText().toString();
        }
        String largeBarCode = null;
        if (this.largeBarCode != null && StringUtils.isNotNullAndEmpty(this.largeBarCode.getText().toString())) {
            largeBarCode = this.largeBarCode.getText().toString();
        }
        Double bigToSmall = null;
        if (this.bigToSmallEditText != null && StringUtils.isNotNullAndEmpty(this.bigToSmallEditText.getText().toString())) {
            bigToSmall = CalculateNumber.getInstance().add(this.bigToSmallEditText.getText().toString()).getDouble();
        }
        Double largeToSmall = null;
        if (this.largeToSmallEditText != null && StringUtils.isNotNullAndEmpty(this.largeToSmallEditText.getText().toString())) {
            largeToSmall = CalculateNumber.getInstance().add(this.largeToSmallEditText.getText().toString()).getDouble();
        }
        // Example: a middle unit name with an empty factor fails, and a factor of 0 or -1 fails; a
        // factor of 12 passes.
        if (StringUtils.isNotNullAndEmpty(bigUnitName)) {
            if (bigToSmall == null) {
                MessageUtils.showErrorInformation(getContext(), "\u5b58\u5728\u4e2d\u5355\u4f4d\uff0c\u4e2d\u5355\u4f4d\u6362\u7b97\u5fc5\u586b");
                return null;
            } else if (bigToSmall <= 0) {
                MessageUtils.showErrorInformation(getContext(), "\u5b58\u5728\u4e2d\u5355\u4f4d\uff0c\u4e2d\u5355\u4f4d\u6362\u7b97\u9700\u8981\u5927\u4e8e0");
                return null;
            }
        }
        if (StringUtils.isNotNullAndEmpty(largeUnitName)) {
            if (largeToSmall == null) {
                MessageUtils.showErrorInformation(getContext(), "\u5b58\u5728\u5927\u5355\u4f4d\uff0c\u5927\u5355\u4f4d\u6362\u7b97\u5fc5\u586b");
                return null;
            } else if (largeToSmall <= 0) {
                MessageUtils.showErrorInformation(getContext(), "\u5b58\u5728\u5927\u5355\u4f4d\uff0c\u5927\u5355\u4f4d\u6362\u7b97\u9700\u8981\u5927\u4e8e0");
                return null;
            }
        }
        // The reverse pairing: a factor typed without picking its unit is rejected too.
        if (bigToSmall != null) {
            if (StringUtils.isNullOrEmpty(bigUnitName)) {
                MessageUtils.showErrorInformation(getContext(), "\u5b58\u5728\u4e2d\u5355\u4f4d\u6362\u7b97\uff0c\u4e2d\u5355\u4f4d\u5fc5\u586b");
                return null;
            }
        }

        if (largeToSmall != null) {
            if (StringUtils.isNullOrEmpty(largeUnitName)) {
                MessageUtils.showErrorInformation(getContext(), "\u5b58\u5728\u5927\u5355\u4f4d\u6362\u7b97\uff0c\u5927\u5355\u4f4d\u5fc5\u586b");
                return null;
            }
        }
        AddProductInformationRequest param = new AddProductInformationRequest();
        param.setProductName(productName);
        param.setProductNumber(productNumber);
        param.setSpecificationNumber(specificationNumber);
        param.setBrandCode(brandCode);
        param.setProductCatalogCode(catalogCode);
        param.setProductSmallUnitDefinedName(smallUnitName);
        param.setProductSmallUnitSalePrice(smallSalePrice);
        param.setProductSmallUnitWholesalePrice(smallWholePrice);
        param.setProductSmallUnitBarCode(smallBarCode);
        param.setProductBigUnitDefinedName(bigUnitName);
        param.setProductBigUnitSalePrice(bigSalePrice);
        param.setProductBigUnitWholesalePrice(bigWholePrice);
        param.setProductBigUnitBarCode(bigBarCode);
        param.setProductBigTargetUnitDefinedAmount(bigToSmall);
        param.setProductLargeUnitDefinedName(largeUnitName);
        param.setProductLargeUnitSalePrice(largeSalePrice);
        param.setProductLargeUnitWholesalePrice(largeWholePrice);
        param.setProductLargeUnitBarCode(largeBarCode);
        param.setProductLargeTargetUnitDefinedAmount(largeToSmall);
        // Treats flag as the list position: 0 goes to the avatar and 1 to 6 to the description
        // images. The switch has no default, so any entry past the seventh is not sent.
        CollectionUtils.iterator(this.imageUri, (collection, item, flag) -> {
            switch (flag) {
                case 0:
                    param.setProductAvatar(item);
                    break;
                case 1:
                    param.setProductDescriptionImage1(item);
                    break;
                case 2:
                    param.setProductDescriptionImage2(item);
                    break;
                case 3:
                    param.setProductDescriptionImage3(item);
                    break;
                case 4:
                    param.setProductDescriptionImage4(item);
                    break;
                case 5:
                    param.setProductDescriptionImage5(item);
                    break;
                case 6:
                    param.setProductDescriptionImage6(item);
                    break;
            }

        });
        // Only an edited product that already has a code sends it; saveNow uses its presence to
        // choose update over create.
        if (productDetail != null && StringUtils.isNotNullAndEmpty(productDetail.getProductCode())) {
            param.setProductCode(productDetail.getProductCode());
        }
        return param;
    }

    /**
     * Shows a loading indicator, which the save handler closes. A present product code calls
     * updateAddProduct, otherwise saveAddProduct; the result comes back to the handler registered
     * in registerAPI.
     */
    private void saveNow(AddProductInformationRequest param) {
        MessageUtils.showLoading(getContext(), "\u6b63\u5728\u4fdd\u5b58");
        if (param == null) {
            MessageUtils.closeLoading();
            return;
        }
        if (StringUtils.isNotNullAndEmpty(param.getProductCode())) {
            this.saveProductInformationAction.updateAddProduct(getActivity(), param);
        } else {
            this.saveProductInformationAction.saveAddProduct(getActivity(), param);
        }
    }

    /**
     * Merges the saved product into the held one, refreshes the title with the saved name, shows a
     * success message, closes the page, and reports addProduct or modProduct to the callback.
     */
    private void saveCallback(ProductDetail parentData) {
        // Must run first, because it sets newProduct or editProduct, which the branch below reads.
        copyProductDetail(parentData);
        if (this.mTopBar != null) {
            if (parentData != null) {
                if (StringUtils.isNotNullAndEmpty(parentData.getProductName())) {
                    mTopBar.setTitle(parentData.getProductName());
                }
            }
        }
        MessageUtils.showSuccessInformation(getContext(), "\u4fdd\u5b58\u6210\u529f");
        popBackStack();
        if (newProduct) {
            if (addProductCallBack != null) {
                addProductCallBack.addProduct(parentData);
            }
        } else if (editProduct) {
            if (addProductCallBack != null) {
                addProductCallBack.modProduct(parentData);
            }
        }
    }

    /**
     * On the first save of a new product, the returned object becomes the held product and
     * newProduct is set. Otherwise editProduct is set and every field, code and all picture slots
     * included, is overwritten on the existing object instead of replacing it.
     */
    private void copyProductDetail(ProductDetail parentData) {
        if (this.productDetail == null) {
            newProduct = true;
            this.productDetail = parentData;
        } else {
            editProduct = true;
            this.productDetail.setProductName(parentData.getProductName());
            this.productDetail.setProductCode(parentData.getProductCode());
            this.productDetail.setProductNumber(parentData.getProductNumber());
            this.productDetail.setSpecificationNumber(parentData.getSpecificationNumber());
            this.productDetail.setProductCatalogCode(parentData.getProductCatalogCode());
            this.productDetail.setProductCatalogName(parentData.getProductCatalogName());
            this.productDetail.setBrandCode(parentData.getBrandCode());
            this.productDetail.setBrandName(parentData.getBrandName());
            this.productDetail.setProductSmallUnitDefinedName(parentData.getProductSmallUnitDefinedName());
            this.productDetail.setProductSmallUnitSalePrice(parentData.getProductSmallUnitSalePrice());
            this.productDetail.setProductSmallUnitWholesalePrice(parentData.getProductSmallUnitWholesalePrice());
            this.productDetail.setProductSmallUnitBarCode(parentData.getProductSmallUnitBarCode());

            this.productDetail.setProductBigUnitDefinedName(parentData.getProductBigUnitDefinedName());
            this.productDetail.setProductBigUnitSalePrice(parentData.getProductBigUnitSalePrice());
            this.productDetail.setProductBigUnitWholesalePrice(parentData.getProductBigUnitWholesalePrice());
            this.productDetail.setProductBigUnitBarCode(parentData.getProductBigUnitBarCode());

            this.productDetail.setProductLargeUnitDefinedName(parentData.getProductLargeUnitDefinedName());
            this.productDetail.setProductLargeUnitSalePrice(parentData.getProductLargeUnitSalePrice());
            this.productDetail.setProductLargeUnitWholesalePrice(parentData.getProductLargeUnitWholesalePrice());
            this.productDetail.setProductLargeUnitBarCode(parentData.getProductLargeUnitBarCode());

            this.productDetail.setProductBigTargetUnitDefinedAmount(parentData.getProductBigTargetUnitDefinedAmount());
            this.productDetail.setProductLargeTargetUnitDefinedAmount(parentData.getProductLargeTargetUnitDefinedAmount());

            this.productDetail.setProductAvatar(parentData.getProductAvatar());
            this.productDetail.setProductDescriptionImage1(parentData.getProductDescriptionImage1());
            this.productDetail.setProductDescriptionImage2(parentData.getProductDescriptionImage2());
            this.productDetail.setProductDescriptionImage3(parentData.getProductDescriptionImage3());
            this.productDetail.setProductDescriptionImage4(parentData.getProductDescriptionImage4());
            this.productDetail.setProductDescriptionImage5(parentData.getProductDescriptionImage5());
            this.productDetail.setProductDescriptionImage6(parentData.getProductDescriptionImage6());
        }
    }

    /**
     * The callback receives addProduct or modProduct when the page closes after a save; with no
     * callback set, nobody is told.
     */
    public void setAddProductCallBack(AddProductCallBack addProductCallBack) {
        this.addProductCallBack = addProductCallBack;
    }

    /**
     * Called with the crop result once this fragment is registered as the picture callback; the
     * upload itself reads imageUrlTemp.
     */
    @Override
    public void uCropCallBack(Uri resultUri) {
        coveToFile(resultUri);
    }

    /**
     * Opens the uCrop screen writing to darkUri, with a fixed 1:1 aspect ratio, scale, rotate and
     * all gestures allowed, and the app's toolbar and status bar colours.
     */
    private void startUCrop(Uri photoUri, Uri darkUri) {
        UCrop uCrop = UCrop.of(photoUri, darkUri);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ActivityCompat.getColor(getActivity(), R.color.tab_panel_bg));
        uCrop.withAspectRatio(1, 1);
        options.setToolbarTitle("\u56fe\u7247\u4fee\u526a");
        uCrop.withOptions(options);
        uCrop.start(getActivity());
    }

    /**
     * Creates an empty file from ImageUtils.getOSPDirect for the camera to fill. Any exception
     * gives null, which both camera paths turn into a toast.
     */
    private File getTempFile() {
        try {
            final File imageUrl = ImageUtils.getOSPDirect();
            imageUrl.createNewFile();
            return imageUrl;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Opens the full-size viewer for a non-empty URL; an empty or null URL is ignored.
     */
    private void gotoBigImage(String imageUrl) {
        if(StringUtils.isNullOrEmpty(imageUrl)) {
            return;
        }
        BigImageFragment fragment = new BigImageFragment();
        fragment.setImageUrl(imageUrl);
        startFragment(fragment);
    }

}
