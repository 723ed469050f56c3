/*
 * A callback given whether the user cancelled, as the purchase dialog's buttons report.
 */
package com.zenvitec.ns;

public interface INsCollaboAction {
    void action(boolean isCancelled);
}
