/*
 * Callback through which a caller hands one Escalation object to its implementer.
 */
package com.renlatia.protrans.interfaces;

import com.renlatia.protrans.models.Escalation;

public interface refreshData {
    void callsetData(Escalation model);
}
