/*
 * Single no-argument callback whose effect each implementing class defines.
 */
package com.renlatia.protrans.interfaces;

public interface callService {
    void callService();
}
