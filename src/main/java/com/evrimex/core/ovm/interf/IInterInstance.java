/*
 * Registers an interstitial placement id under one of four kinds, with one method per kind.
 */
package com.evrimex.core.ovm.interf;

public interface IInterInstance {

    void addInterNormalInstance(String placementId);

    void addInterFullInstance(String placementId);

    void addInterNativeExpressInstance(String placementId);

    void addInterNativeTemplateInstance(String placementId);
}
