/*
 * Hosts the app's fragments with MainHomeFragment first, and keeps them behind a login. At
 * creation the token read from StoreUtils is copied into CommonData. On each resume with no token
 * in CommonData a login fragment is pushed, and its success reloads app data. Permission and UCrop
 * results are passed to the adapters held by the PermissionCallBackInFragment and
 * PictureExecuteCallbackFragment singletons, so a fragment must register its adapter there before
 * it asks. The activity also pins font scale to the default and can compute the SHA-1 of the app's
 * signing certificate.
 */
package com.quavania.app.android.osp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.activity.OSPLoginActivity;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;
import com.quavania.app.android.osp.view.fragment.home.MainHomeFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.arch.annotation.FirstFragments;
import com.qmuiteam.qmui.arch.annotation.LatestVisitRecord;
import com.yalantis.ucrop.UCrop;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@FirstFragments(MainHomeFragment.class) @DefaultFirstFragment(MainHomeFragment.class) @LatestVisitRecord public class MainHomeActivity
		extends QMUIFragmentActivity {

	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request codes 100 and 101 share one handler; any other code only reaches the superclass.
		switch (requestCode) {
		case 100:
			checkRet(grantResults);
			break;
		case 101:
			checkRet(grantResults);
			break;
		default:
			;
		}
	}

	/**
	 * Success means every entry is granted: the first denied entry fires errorCallBack and an
	 * error message, then returns, so callback never runs on a partial grant; e.g. {GRANTED,
	 * DENIED} fails at index 1.
	 */
	private void checkRet(@NonNull int[] grantResults) {
		// The adapter is whatever a fragment last registered in the singleton and may be null,
		// hence the null checks below.
		PermissionCallBackFragmentAdapter permissionCallBackFragmentAdapter = PermissionCallBackInFragment.getInstance()
				.getPermissionCallBackFragmentAdapter();
		if (grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if (permissionCallBackFragmentAdapter != null) {
						// Exceptions from errorCallBack are swallowed so the error message below
						// still shows.
						try {
							permissionCallBackFragmentAdapter.errorCallBack();
						} catch (Exception e) {
						}
					}
					MessageUtils.showErrorInformation(this, "部分权限授权失败，部分功能将会受限");
					return;
				}
			}
			if (permissionCallBackFragmentAdapter != null) {
				try {
					permissionCallBackFragmentAdapter.callback();
				} catch (Exception e) {
					Log.e("PERMISSION_ERROR", "Call back Permission ERROR");
				}
			}
		} else {
			// An empty result array, as Android gives when the request is interrupted, is treated
			// as a refusal.
			if (permissionCallBackFragmentAdapter != null) {
				try {
					permissionCallBackFragmentAdapter.errorCallBack();
				} catch (Exception e) {
				}
			}
			MessageUtils.showErrorInformation(this, "部分权限授权失败，部分功能将会受限");
		}
	}

	/**
	 * Only a RESULT_OK for UCrop.REQUEST_CROP is passed on, and it expects a
	 * PictureExecuteCallbackAdapter to be registered by then; a crop error just shows a toast, and
	 * every result still reaches the superclass afterwards.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PictureExecuteCallbackAdapter pictureExecuteCallbackAdapter = PictureExecuteCallbackFragment.getInstance()
				.getPictureExecuteCallbackAdapter();
		if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			final Uri resultUri = UCrop.getOutput(data);
			pictureExecuteCallbackAdapter.uCropCallBack(resultUri);
		} else if (resultCode == UCrop.RESULT_ERROR) {
			final Throwable cropError = UCrop.getError(data);
			Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fresco.initialize(this);
		// With no cached token the login fragment is pushed and CommonData's token stays empty,
		// which onResume relies on to avoid treating the user as logged in.
		final String token = StoreUtils.getTokenFromCache(this);
		if (StringUtils.isNullOrEmpty(token)) {
			final OSPLoginActivity ospLogin = new OSPLoginActivity();
			ospLogin.setLoginSuccess(new OSPLoginActivity.LoginSuccess() {
				@Override public void loginSuccess() {
					//重新载入应用数据
					MainHomeActivity.this.reloadAppData();
				}
			});
			startFragment(ospLogin);
		} else {
			// Copying the cached token into CommonData lets onResume, which runs after onCreate,
			// skip the login page and reload data directly.
			CommonData.setToken(token);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Checks the token held in CommonData, not the cache, so the login fragment reopens
		// whenever that token is empty and no login page is showing already.
		if (StringUtils.isNullOrEmpty(CommonData.getToken()) && !(getCurrentFragment() instanceof OSPLoginActivity)) {
			final OSPLoginActivity ospLogin = new OSPLoginActivity();
			ospLogin.setLoginSuccess(new OSPLoginActivity.LoginSuccess() {
				@Override public void loginSuccess() {
					//重新载入应用数据
					MainHomeActivity.this.reloadAppData();
					// LocationThread is only touched once a token has actually reached the cache
					// after login.
					if (StringUtils.isNotNullAndEmpty(StoreUtils.getTokenFromCache(MainHomeActivity.this))) {
						LocationThread.getInstance(MainHomeActivity.this);
					}
				}
			});
			startFragment(ospLogin);
		} else {
			//重新载入应用数据
			this.reloadAppData();
		}
	}

	/**
	 * Any font scale other than 1, e.g. 1.3 from system settings, is replaced by a default
	 * configuration, whose font scale is 1, so text sizes ignore the system setting.
	 */
	@Override public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {
			Configuration configuration = new Configuration();
			configuration.setToDefaults();
			res.updateConfiguration(configuration, res.getDisplayMetrics());
		}
		return res;
	}

	/**
	 * Called from onResume and both login success callbacks; the reloading itself is done by
	 * ReloadCommonData.
	 */
	public void reloadAppData() {
		ReloadCommonData.reloadStaticAppData(this);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Location fetching is restarted after a state restore only when a token is cached.
		if (StringUtils.isNotNullAndEmpty(StoreUtils.getTokenFromCache(this))) {
			LocationThread.getInstance(this).startReGetLocation();
		}
	}

	/**
	 * Each digest byte becomes two uppercase hex digits followed by a colon; masking with 0xFF
	 * turns byte -1 into 255, giving "FF", and a one-digit value such as 10 ("A") is padded to
	 * "0A".
	 */
	public static String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed.
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
				if (appendString.length() == 1) {
					hexString.append("0");
				}
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			// Drops the trailing colon; SHA-1 gives 20 bytes, so the result is 59 characters.
			return result.substring(0, result.length() - 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached when the package or the SHA1 algorithm is not found, so callers must handle
		// null.
		return null;
	}
}
