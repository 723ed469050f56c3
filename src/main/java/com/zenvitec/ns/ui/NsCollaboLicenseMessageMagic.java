package com.zenvitec.ns.ui;

/**
 * Shows the collaboration licence message from the server, with the login dialog when asked.
 */
public interface NsCollaboLicenseMessageMagic {
    void getServerMessageWithShowLoginDlg(boolean showLoginDialog);
}
