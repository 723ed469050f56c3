/*
 * The callback CmEventListener.fire calls, given the event's sender.
 */
package com.zenvitec.cm;

public interface ICmEventHandler<T> {
    void invoke(T sender);
}
