/*
 * No-argument callback, and each implementer defines what CloseProgressDialog does.
 */
package com.renlatia.protrans.interfaces;

public interface CloseDialog {
    void CloseProgressDialog();
}
