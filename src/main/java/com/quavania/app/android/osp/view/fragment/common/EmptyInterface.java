/*
 * Marker type with no methods; implementing it adds no behavior.
 */
package com.quavania.app.android.osp.view.fragment.common;

public interface EmptyInterface {

}
