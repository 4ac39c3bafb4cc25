/*
 * Declares an empty class with no fields or methods.
 */
package com.quavania.app.android.osp.http.feedback;

public class AddCustomerSystemFeedbackAction {

	
}
