/*
 * Declares the calls that the module exposes to JavaScript for SIM and network data. Each method
 * takes the UZModuleContext of one call and returns nothing, so any result has to travel back
 * through that context.
 */
package com.dorrobex.simInfoImp;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The SIM and network facts that the module answers to JavaScript, one method each.
 */
public interface SimInfo {

    void jsmethod_getDeviceId(UZModuleContext moduleContext);

    void jsmethod_getSimSerialNumber(UZModuleContext moduleContext);

    void jsmethod_getSubscriberId(UZModuleContext moduleContext);

    void jsmethod_isNetworkRoaming(UZModuleContext moduleContext);

    void jsmethod_getDeviceSoftwareVersion(UZModuleContext moduleContext);

    void jsmethod_getPhoneNumber(UZModuleContext moduleContext);

    void jsmethod_getNetworkCountryIso(UZModuleContext moduleContext);

    void jsmethod_getNetworkOperator(UZModuleContext moduleContext);

    void jsmethod_getNetworkOperatorName(UZModuleContext moduleContext);
}
