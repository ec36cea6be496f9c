/*
 * Outcome of AdInstance#exit: the exit is either confirmed or cancelled.
 */
package com.evrimex.core.interf.normal;

public interface IExitListener {

    void onExitSuccess();

    void onExitCancel();
}
