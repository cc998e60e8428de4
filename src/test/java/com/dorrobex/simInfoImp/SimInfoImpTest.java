/*
 * Checks that each SimInfoImp call answers with a JSON object holding one value from the host's
 * telephony stub. setUp supplies every value at once. Each test calls one method with empty params
 * and compares the whole answer string, which pins the exact key spelling, including subScriberId
 * and the netWork keys. The last test swaps in an empty stub to show that a value the device lacks
 * leaves its key out instead of failing.
 */
package com.dorrobex.simInfoImp;

import static org.junit.Assert.assertEquals;

import engine.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimInfoImpTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        // Callback lines are discarded; the answer is read from the return value of host.call.
        host = new Host(line -> { });
        // Covers every value the module reads, with the phone number under line1Number and roaming
        // as a boolean.
        host.telephony(new JSONObject("{deviceId: '356938035643809', simSerialNumber: '8986001', subscriberId: '460001',"
                + " line1Number: '+8613800138000', deviceSoftwareVersion: '01', networkCountryIso: 'cn',"
                + " networkOperator: '46000', networkOperatorName: 'CMCC', networkRoaming: true}"));
    }

    private String call(String method) throws Exception {
        // None of these methods takes parameters, so an empty object is always sent.
        return host.call("SimInfoImp", method, new JSONObject());
    }

    @Test
    public void getDeviceId() throws Exception {
        assertEquals("SimInfoImp.getDeviceId -> {\"deviceId\":\"356938035643809\"}", call("getDeviceId"));
    }

    @Test
    public void getSimSerialNumber() throws Exception {
        assertEquals("SimInfoImp.getSimSerialNumber -> {\"simSerialNumber\":\"8986001\"}", call("getSimSerialNumber"));
    }

    @Test
    public void getSubscriberId() throws Exception {
        assertEquals("SimInfoImp.getSubscriberId -> {\"subScriberId\":\"460001\"}", call("getSubscriberId"));
    }

    @Test
    public void getPhoneNumber() throws Exception {
        assertEquals("SimInfoImp.getPhoneNumber -> {\"phoneNumber\":\"+8613800138000\"}", call("getPhoneNumber"));
    }

    @Test
    public void getDeviceSoftwareVersion() throws Exception {
        assertEquals("SimInfoImp.getDeviceSoftwareVersion -> {\"deviceSoftwareVersion\":\"01\"}",
                call("getDeviceSoftwareVersion"));
    }

    @Test
    public void isNetworkRoaming() throws Exception {
        // Roaming stays a JSON boolean rather than a string.
        assertEquals("SimInfoImp.isNetworkRoaming -> {\"isNetworkRoaming\":true}", call("isNetworkRoaming"));
    }

    @Test
    public void getNetworkCountryIso() throws Exception {
        assertEquals("SimInfoImp.getNetworkCountryIso -> {\"netWorkCountryIso\":\"cn\"}", call("getNetworkCountryIso"));
    }

    @Test
    public void getNetworkOperator() throws Exception {
        assertEquals("SimInfoImp.getNetworkOperator -> {\"netWorkOperator\":\"46000\"}", call("getNetworkOperator"));
    }

    @Test
    public void getNetworkOperatorName() throws Exception {
        assertEquals("SimInfoImp.getNetworkOperatorName -> {\"netWorkOperatorName\":\"CMCC\"}", call("getNetworkOperatorName"));
    }

    @Test
    public void aValueTheDeviceLacksLeavesTheKeyOut() throws Exception {
        host.telephony(new JSONObject());
        // The answer is an empty object, not an error or a null value.
        assertEquals("SimInfoImp.getDeviceId -> {}", call("getDeviceId"));
    }
}
