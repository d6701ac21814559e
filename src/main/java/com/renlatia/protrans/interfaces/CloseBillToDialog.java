/*
 * Single-method callback that implementers run when a caller invokes closeBillToDialog.
 */
package com.renlatia.protrans.interfaces;

public interface CloseBillToDialog {
    void closeBillToDialog();
}
