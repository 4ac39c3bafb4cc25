/*
 * Stand-in for Luban (top.zibin.luban, not served by any registry): the callbacks of a
 * compression, all called on the main thread.
 */
package top.zibin.luban;

import java.io.File;

/**
 * Told, on the main thread, when a picture's compression starts and how it ended.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
