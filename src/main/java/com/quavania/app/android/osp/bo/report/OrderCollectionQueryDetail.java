package com.quavania.app.android.osp.bo.report;

/**
 * One row of the order collection count report. The app reads none of its values, so it
 * declares no fields.
 */
public class OrderCollectionQueryDetail {
}
