/*
 * Drives the product pages end to end under Robolectric and checks both the screens and what the
 * OspServer's store holds afterwards, reading that store directly. Every test opens the pages
 * through openProducts or openAddPage. The steps pick and typeAndLeave fill the add page's fields,
 * which field reaches by reflection on AddNewProductFragment, and save confirms. rows reads the
 * product list and pictures reads the add page's image list. product and uploaded read back what
 * the server kept. Most checks poll with waitFor, since loading and saving finish on the app's own
 * schedule.
 */
package com.quavania.app.android.osp.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.quavania.app.android.osp.AppTestBase;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.product.ProductCache;
import com.quavania.app.android.osp.view.fragment.bigimage.BigImageFragment;
import com.quavania.app.android.osp.view.fragment.product.AddNewProductFragment;
import com.quavania.app.android.osp.view.fragment.product.ProductDataInformationMainFragment;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * The product jobs from the home tile 商品档案: the list, searching, scanning, adding and editing a
 * product with its pickers and prices, and its pictures.
 */
public class ProductTest extends AppTestBase {

    /**
     * Rows read as name, a space, then the detail text. Picking the catalog entry narrows the list
     * to its two rows. The search text is typed one character at a time with idle after each, so
     * the list refilters on every keystroke before the final state is checked.
     */
    @Test
    public void listShowsProductsByCatalogAndName() {
        openProducts();
        assertEquals(List.of("可口可乐330ml 55.0元/箱", "康师傅红烧牛肉面 96.0元/箱", "统一冰红茶500ml 42.0元/箱",
                "康师傅绿茶500ml 40.0元/箱"), rows());
        clickText("茶饮料");
        waitFor(() -> rows().size() == 2);
        assertEquals(List.of("统一冰红茶500ml 42.0元/箱", "康师傅绿茶500ml 40.0元/箱"), rows());
        for (char c : "康师傅".toCharArray()) {
            search().append(String.valueOf(c));
            idle();
        }
        waitFor(() -> rows().equals(List.of("康师傅红烧牛肉面 96.0元/箱", "康师傅绿茶500ml 40.0元/箱")));
    }

    /**
     * Each setText replaces the box's whole text, so each check sees only one filter: "330ml"
     * matches part of one name, and "ksfl" leaves one row.
     */
    @Test
    public void theNameSearchIgnoresCaseInNamesAndShortNames() {
        openProducts();
        search().setText("330ml");
        waitFor(() -> rows().equals(List.of("可口可乐330ml 55.0元/箱")));
        search().setText("ksfl");
        waitFor(() -> rows().equals(List.of("康师傅绿茶500ml 40.0元/箱")));
        // An emptied box lists every product again.
        search().setText("");
        waitFor(() -> rows().size() == 4);
    }

    /**
     * The first code belongs to a seeded product and narrows the list to it. The second matches
     * none, so the dialog offers the add action, and the add page opens with the scanned code
     * already in the small-unit barcode field.
     */
    @Test
    public void scanShowsAKnownProductAndOffersToAddAnUnknownOne() {
        openProducts();
        scan(scanIcon(), "6903456700019");
        waitFor(() -> rows().equals(List.of("统一冰红茶500ml 42.0元/箱")));
        scan(scanIcon(), "6909999999994");
        dialogAction("添加商品档案");
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        assertEquals("6909999999994", this.<EditText>field("smallBarCode").getText().toString());
    }

    /**
     * Fills every field a new product needs, then checks the derived large-unit prices. With 24
     * small units to the large one, a small sale price of 2.5 gives 60 and a small wholesale price
     * of 2 gives 48.
     */
    @Test
    public void addedProductIsKeptAndShownOnTop() {
        openProducts();
        click(R.id.add_new_product);
        // The instanceof check comes first, so field, which reads the current fragment's fields by
        // reflection, runs only once the add page is current. Waiting for brandDetails as well
        // keeps the pickers from being tapped too early.
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment && field("brandDetails") != null);
        this.<EditText>field("productNameEditText").setText("雪碧330ml");
        pick("catalogEditText", "碳酸饮料");
        pick("brandEditText", "可口可乐");
        pick("smallUnitEditText", "听");
        pick("largeUnitEditText", "箱");
        typeAndLeave("largeToSmallEditText", "24");
        typeAndLeave("smallSalePriceEditText", "2.5");
        typeAndLeave("smallWholePrice", "2");
        this.<EditText>field("smallBarCode").setText("6901234500031");
        EditText largeBarCode = field("largeBarCode");
        // The barcode field's parent row holds the scan icon as the first child of its third
        // child; scanning through that icon fills the large-unit barcode.
        scan(((ViewGroup) ((ViewGroup) largeBarCode.getParent()).getChildAt(2)).getChildAt(0), "16901234500038");
        assertEquals("16901234500038", largeBarCode.getText().toString());
        assertEquals("60", this.<EditText>field("largeSalePriceEditText").getText().toString());
        assertEquals("48", this.<EditText>field("largeWholePrice").getText().toString());
        save();
        // The new product heads the list, shown at its derived large sale price of 60.
        waitFor(() -> !rows().isEmpty() && rows().get(0).equals("雪碧330ml 60.0元/箱"));
        // The server keeps codes, not the names picked: the catalog, brand and small unit appear
        // as their codes.
        Map<String, Object> kept = OspServer.get().store.find("products", "productName", "雪碧330ml");
        assertEquals("PC0101", kept.get("productCatalogCode"));
        assertEquals("B01", kept.get("brandCode"));
        assertEquals("U02", kept.get("productSmallUnitDefinedCode"));
        assertEquals(48.0, kept.get("productLargeUnitWholesalePrice"));
        assertEquals("6901234500031", kept.get("productSmallUnitBarCode"));
        assertEquals("16901234500038", kept.get("productLargeUnitBarCode"));
        // ProductCache grows from the four seeded products to five once the app reloads it.
        waitFor(() -> ProductCache.getProductDetailList().size() == 5);
    }

    /**
     * Opening a seeded product shows 提 in the middle-unit field and its stored barcode. Typing 30
     * as the middle sale price and leaving the field sets the small price to 5 and the large one
     * to 120. That fits 6 small units to the middle one and 24 to the large one (30 ÷ 6 = 5, 5 ×
     * 24 = 120).
     */
    @Test
    public void editedProductShowsItsChangeInTheListAndOnTheServer() {
        openProducts();
        clickText("康师傅红烧牛肉面");
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        assertEquals("提", this.<EditText>field("bigUnitEditText").getText().toString());
        assertEquals("6902345600018", this.<EditText>field("smallBarCode").getText().toString());
        this.<EditText>field("productNameEditText").setText("康师傅红烧牛肉面(大包)");
        typeAndLeave("bigSalePriceEditText", "30");
        assertEquals("5", this.<EditText>field("smallSalePriceEditText").getText().toString());
        assertEquals("120", this.<EditText>field("largeSalePriceEditText").getText().toString());
        save();
        // The row is matched by its new name and its recomputed large price.
        waitFor(() -> rows().contains("康师傅红烧牛肉面(大包) 120.0元/箱"));
        Map<String, Object> kept = product("P0002");
        assertEquals("康师傅红烧牛肉面(大包)", kept.get("productName"));
        assertEquals(5.0, kept.get("productSmallUnitSalePrice"));
        // The edit replaces the stored product, so the table still holds four rows.
        assertEquals(4, OspServer.get().store.table("products").size());
    }

    /**
     * A camera capture and a gallery pick each pass through the crop page; the upload checks show
     * that what reaches the server is the cropped picture, not the source one.
     */
    @Test
    public void picturesAreTakenOrPickedCroppedUploadedAndKept() throws IOException {
        openProducts();
        clickText("可口可乐330ml");
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        choosePhoto(0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The red JPEG is written where the capture intent's EXTRA_OUTPUT URI points, before
        // RESULT_OK is delivered.
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(Color.RED));
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The crop answer replaces the red picture with green bytes. first holds those bytes, and
        // the upload check compares against them, not the red source.
        byte[] first = crop(Color.GREEN);
        waitFor(() -> pictures().size() == 1);

        // The picked file sits in the cache dir and comes back as the result's data URI.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg(Color.BLUE));
        choosePhoto(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] second = crop(Color.YELLOW);
        waitFor(() -> pictures().size() == 2);
        // uploaded looks each picture URL up in the server's file store, so these assertions
        // compare the exact bytes that were sent.
        assertArrayEquals(first, uploaded(pictures().get(0)));
        assertArrayEquals(second, uploaded(pictures().get(1)));
        String kept = pictures().get(1);

        // A tap on the centre of the photo view (down, then up 50 ms later) closes the big picture
        // and returns to the add page. The second opening is closed through the back dispatcher
        // instead.
        openBigPicture();
        View picture = activity.findViewById(R.id.photoView);
        long now = SystemClock.uptimeMillis();
        float x = picture.getWidth() / 2f;
        float y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        openBigPicture();
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        // The second child of each strip entry is its delete control. Deleting the first picture
        // and confirming leaves only the second one, and the strip then has one child.
        LinearLayout strip = field("picturePlaceHolder");
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        dialogAction("\u786e\u5b9a");
        assertEquals(List.of(kept), pictures());
        assertEquals(1, strip.getChildCount());

        // After saving, the picture that remains becomes the avatar, and the first description
        // image stays empty.
        save();
        waitFor(() -> kept.equals(product("P0001").get("productAvatar")));
        assertNull(product("P0001").get("productDescriptionImage1"));
    }

    /**
     * Sale prices: 96 ÷ 24 = 4, and 4 × 6 = 24. Wholesale prices: 72 ÷ 24 = 3, and 3 × 6 = 18.
     * With the middle ratio at 12, 4 × 12 = 48 and 3 × 12 = 36.
     */
    @Test
    public void pricesFollowTheRatiosFromEveryUnit() {
        openAddPage();
        pick("smallUnitEditText", "袋");
        pick("bigUnitEditText", "提");
        pick("largeUnitEditText", "箱");
        typeAndLeave("bigToSmallEditText", "6");
        typeAndLeave("largeToSmallEditText", "24");
        // The large unit's prices give the small one's (÷ 24) and through it the middle one's (× 6).
        typeAndLeave("largeSalePriceEditText", "96");
        assertEquals(List.of("4", "24", "96"), prices("SalePriceEditText"));
        typeAndLeave("largeWholePrice", "72");
        assertEquals(List.of("3", "18", "72"), prices("WholePrice"));
        // A changed ratio recomputes the bigger units' prices from the small one's.
        typeAndLeave("bigToSmallEditText", "12");
        assertEquals(List.of("4", "48", "96"), prices("SalePriceEditText"));
        assertEquals(List.of("3", "36", "72"), prices("WholePrice"));
        // A blank price changes nothing.
        typeAndLeave("bigSalePriceEditText", "");
        assertEquals(List.of("4", "", "96"), prices("SalePriceEditText"));
    }

    /**
     * Each refused call taps save with one more requirement still missing: first the name, then
     * the catalog, then the small unit. Once a middle unit is chosen, its ratio is required and
     * must be above zero. A large ratio without a large unit is refused last.
     */
    @Test
    public void thePageRefusesAnIncompleteProductWithItsMessage() {
        openAddPage();
        refused("\u5546\u54c1\u540d\u79f0\u5fc5\u586b");
        this.<EditText>field("productNameEditText").setText("雪碧330ml");
        refused("\u5546\u54c1\u76ee\u5f55\u5fc5\u586b");
        pick("catalogEditText", "碳酸饮料");
        refused("\u5c0f\u5355\u4f4d\u5fc5\u586b");
        pick("smallUnitEditText", "听");
        pick("bigUnitEditText", "提");
        refused("\u5b58\u5728\u4e2d\u5355\u4f4d\uff0c\u4e2d\u5355\u4f4d\u6362\u7b97\u5fc5\u586b");
        typeAndLeave("bigToSmallEditText", "0");
        refused("\u5b58\u5728\u4e2d\u5355\u4f4d\uff0c\u4e2d\u5355\u4f4d\u6362\u7b97\u9700\u8981\u5927\u4e8e0");
        typeAndLeave("bigToSmallEditText", "6");
        typeAndLeave("largeToSmallEditText", "24");
        refused("\u5b58\u5728\u5927\u5355\u4f4d\u6362\u7b97\uff0c\u5927\u5355\u4f4d\u5fc5\u586b");
        // None of the refused saves reached the server, which still holds the four seeded
        // products.
        assertEquals(4, OspServer.get().store.table("products").size());
    }

    /**
     * A picked brand is emptied by tapping the field again and choosing 清除, and the saved product
     * then has no brand code.
     */
    @Test
    public void pickersOfferUnitsByTypeAndClearTheBrandAndTheServerRefusesAUsedBarcode() {
        openAddPage();
        this.<EditText>field("productNameEditText").setText("雪碧330ml");
        pick("catalogEditText", "碳酸饮料");
        pick("brandEditText", "统一");
        this.<View>field("brandEditText").performClick();
        idle();
        clickText("清除");
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        assertEquals("", this.<EditText>field("brandEditText").getText().toString());
        this.<View>field("bigUnitEditText").performClick();
        idle();
        // The middle-unit picker lists 提 alone, while the small-unit picker later offers 听.
        assertEquals(List.of("提"), texts(activity.findViewById(R.id.query_list_recycler_view_by_customer)));
        clickText("提");
        pick("smallUnitEditText", "听");
        typeAndLeave("bigToSmallEditText", "6");
        this.<EditText>field("bigBarCode").setText("6902345600018");
        save();
        // The middle-unit barcode is already used by a seeded product, so the server's refusal
        // arrives as a toast and the add page stays open. Clearing that code lets the same save go
        // through.
        waitFor(() -> "条码6902345600018已被商品康师傅红烧牛肉面使用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getCurrentFragment() instanceof AddNewProductFragment);
        this.<EditText>field("bigBarCode").setText("");
        save();
        waitFor(() -> OspServer.get().store.table("products").size() == 5);
        Map<String, Object> kept = OspServer.get().store.find("products", "productName", "雪碧330ml");
        assertNull(kept.get("brandCode"));
        assertEquals("U04", kept.get("productBigUnitDefinedCode"));
    }

    /**
     * With all seven picture slots filled, the camera entry is refused with a toast and no
     * activity is started.
     */
    @Test
    public void aProductHoldsSevenPicturesAtMostTheFirstBeingItsAvatar() {
        // The store is edited under its monitor. i = 0 sets productAvatar, and i = 1 to 6 set
        // productDescriptionImage1 to productDescriptionImage6. Each URL carries its index, so its
        // new slot can be checked after the first picture is deleted.
        synchronized (OspServer.get().store) {
            for (int i = 0; i <= 6; i++) {
                product("P0003").put(i == 0 ? "productAvatar" : "productDescriptionImage" + i, "/files/logo.png?" + i);
            }
        }
        openProducts();
        clickText("统一冰红茶500ml");
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
        assertEquals(7, pictures().size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        choosePhoto(0);
        assertEquals("\u6700\u591a\u53ea\u80fd\u4e0a\u4f207\u5f20\u56fe\u7247", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Without the first, the next one becomes the avatar and the others move up a place.
        LinearLayout strip = field("picturePlaceHolder");
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        dialogAction("\u786e\u5b9a");
        save();
        waitFor(() -> String.valueOf(product("P0003").get("productAvatar")).endsWith("?1"));
        Map<String, Object> kept = product("P0003");
        // The picture tagged ?6 now sits in slot 5, and slot 6 is empty.
        assertTrue(kept.get("productDescriptionImage5").toString().endsWith("?6"));
        assertNull(kept.get("productDescriptionImage6"));
    }

    /**
     * The first scan tap asks for the camera. A denial, answered through
     * onRequestPermissionsResult, shows a toast and leaves the list page current. A grant on the
     * second tap opens the scanner page.
     */
    @Test
    public void scanningAsksForTheCameraFirst() {
        openProducts();
        scanIcon().performClick();
        idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("部分权限授权失败，部分功能将会受限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof ProductDataInformationMainFragment);
        scanIcon().performClick();
        // The grant is also set on the shadow application before answering, so a later permission
        // check agrees with the answer given.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.getCurrentFragment() instanceof ScanBarCodeFragment);
    }

    // ----- steps -----

    private void openAddPage() {
        // Waits for brandDetails and unitDefinedDetails as well as the page, so the pick steps
        // that follow don't run before both are set.
        openProducts();
        click(R.id.add_new_product);
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment && field("brandDetails") != null
                && field("unitDefinedDetails") != null);
    }

    /** The small, middle and large units' fields of the kind. */
    private List<String> prices(String kind) {
        // Field names are built as size plus kind. For example, "SalePriceEditText" reads
        // smallSalePriceEditText, bigSalePriceEditText and largeSalePriceEditText, in that order.
        List<String> prices = new ArrayList<>();
        for (String size : new String[]{"small", "big", "large"}) {
            prices.add(this.<EditText>field(size + kind).getText().toString());
        }
        return prices;
    }

    /** Saving is refused on the page with the message, and no confirmation is asked. */
    private void refused(String message) {
        // Clearing the recorded dialogs first means the null check below only sees a dialog that
        // this save opens.
        ShadowDialog.reset();
        click(R.id.save_product_info);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static List<String> texts(RecyclerView list) {
        // Collects the non-empty texts of the list's laid-out rows, in row order and in view-tree
        // order within a row. The predicate returns false, so it only gathers texts and never
        // picks a view.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            find(list.getChildAt(i), v -> {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    texts.add(((TextView) v).getText().toString());
                }
                return false;
            });
        }
        return texts;
    }

    /** Taps the strip's first picture and waits for the big picture page. */
    private void openBigPicture() {
        // The first child of the strip's first entry is its thumbnail. The title check confirms
        // that the page opened is the preview.
        LinearLayout strip = field("picturePlaceHolder");
        ((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof BigImageFragment);
        QMUITopBarLayout title = activity.findViewById(R.id.fragment_big_image_view_title);
        assertEquals("预览", title.getTitleView().getText().toString());
    }

    private List<String> pictures() {
        // Returns the page's own imageUri list as the reflected field holds it, so deletions made
        // on the page show in it.
        return field("imageUri");
    }

    /** Taps the photo icon and the popup's entry: 0 the camera, 1 the gallery. */
    private void choosePhoto(int position) {
        ((ViewGroup) this.<View>field("photoArea")).getChildAt(0).performClick();
        idle();
        // The entries are looked up in the latest popup window's content, so the icon tap above
        // must have shown the popup. position serves as both the item's index and its id.
        ListView list = (ListView) find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof ListView);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Answers the crop page the app started with a cropped picture in its output file; returns its bytes. */
    private byte[] crop(int color) throws IOException {
        // idle comes first so that the crop activity, started by the app after the capture or pick
        // result, is recorded before it is read.
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent must target UCropActivity. Its EXTRA_OUTPUT_URI names the file that
        // receives the cropped bytes, and the same URI comes back in the result.
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] bytes = jpeg(color);
        Files.write(new File(output.getPath()).toPath(), bytes);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return bytes;
    }

    /** The product as the server keeps it. */
    private static Map<String, Object> product(String code) {
        // Read under the store's monitor, the same lock the tests take when they edit the store.
        synchronized (OspServer.get().store) {
            return OspServer.get().store.find("products", "productCode", code);
        }
    }

    private static byte[] uploaded(String url) {
        // The file name is whatever follows the URL's last slash: for a URL ending in
        // "/files/a.jpg", the store is asked for "a.jpg".
        return OspServer.get().store.file(url.substring(url.lastIndexOf('/') + 1)).bytes;
    }

    private static byte[] jpeg(int color) {
        // A solid 16 × 16 picture compressed at quality 90. Each color gives different bytes,
        // which lets the byte comparisons tell the pictures apart.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    /** The add page's field of that name. */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            // Reads the named private field of the current fragment, so AddNewProductFragment must
            // be current. A wrong field name fails the test with an AssertionError.
            Field field = AddNewProductFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(activity.getCurrentFragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the picker field and the choice on the page it opens. */
    private void pick(String fieldName, String choice) {
        // Waiting for the add page again confirms that the choice closed the picker page.
        this.<View>field(fieldName).performClick();
        idle();
        clickText(choice);
        waitFor(() -> activity.getCurrentFragment() instanceof AddNewProductFragment);
    }

    /** Types into the field and moves on to the next one. */
    private void typeAndLeave(String fieldName, String text) {
        // Focus moves to the field before its text changes and then on to productNumberEditText,
        // so the field loses focus while already holding the new text.
        EditText editText = field(fieldName);
        editText.requestFocus();
        editText.setText(text);
        this.<EditText>field("productNumberEditText").requestFocus();
        idle();
    }

    /** Saves the page and confirms. */
    private void save() {
        // The second step taps the confirmation dialog's action; refused covers saves that open no
        // dialog at all.
        click(R.id.save_product_info);
        dialogAction("\u4fdd\u5b58");
    }

    private View scanIcon() {
        // The scan icon is the second child of the search box's parent.
        return ((ViewGroup) search().getParent()).getChildAt(1);
    }

    private void openProducts() {
        launchAndLogin();
        // The catalog tree comes with the start-up data, apart from the products.
        waitFor(() -> ProductCache.getProductDetailList() != null && CommonData.getProductCatalogTrees() != null);
        tile("商品档案");
        // rows is non-empty only once the products are bound to the list.
        waitFor(() -> activity.getCurrentFragment() instanceof ProductDataInformationMainFragment && !rows().isEmpty());
    }

    private EditText search() {
        // Only a shown EditText with that hint counts, so a hidden box with the same hint is
        // skipped.
        return (EditText) find(activity.getWindow().getDecorView(), v -> v.isShown() && v instanceof EditText && "请输入商品名称".equals(String.valueOf(((EditText) v).getHint())));
    }

    /** The product rows as "name detail". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Returns an empty list while the list view or its adapter is missing, so waitFor can poll
        // before the page is built.
        RecyclerView list = activity.findViewById(R.id.query_product_list_recycler_view_by_customer);
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        // Only laid-out children are read, so rows scrolled out of view are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            QMUICommonListItemView row = (QMUICommonListItemView) list.getChildAt(i);
            rows.add(row.getText() + " " + row.getDetailText());
        }
        return rows;
    }
}
