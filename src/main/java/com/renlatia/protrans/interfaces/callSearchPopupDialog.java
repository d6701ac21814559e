/*
 * Callback passing an int mode and a search string to its implementer.
 */
package com.renlatia.protrans.interfaces;

public interface callSearchPopupDialog {
    void searchPopup(int mode, String checkSearchvalue);
}
