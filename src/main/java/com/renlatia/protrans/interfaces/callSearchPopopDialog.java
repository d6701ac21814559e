package com.renlatia.protrans.interfaces;

public interface callSearchPopopDialog {
    void searchPopup(int mode, String checkSearchvalue);
}
