package com.quavania.app.android.osp.http.printer;

import com.quavania.app.android.osp.bo.printer.PrintCommandResponse;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of print-business: the shop's print page for one business record.
 */
public class GetPrintOnShopHtmlStringResponse extends RestfulResult<PrintCommandResponse, Object> {
}
