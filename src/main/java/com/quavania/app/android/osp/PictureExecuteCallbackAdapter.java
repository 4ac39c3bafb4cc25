/*
 * Receives the Uri of an image UCrop has finished cropping.
 */
package com.quavania.app.android.osp;

import android.net.Uri;

public interface PictureExecuteCallbackAdapter {

	void uCropCallBack(Uri resultUri);
}
