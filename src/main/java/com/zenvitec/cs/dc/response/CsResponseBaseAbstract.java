package com.zenvitec.cs.dc.response;

/**
 * A cloud service response; errorCode 0 is success.
 */
public abstract class CsResponseBaseAbstract {
    public int errorCode;
}
