package com.seldebex.hnxacasoftkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seldebex.commonlibsinterface.bean.ThirdAppParams;
import com.seldebex.commonlibsinterface.bean.UserCertInfo2;
import com.seldebex.commonlibsinterface.http.ServerConfig;
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.certserver.CertServer;

/** The SDK's certificate application (the worker behind the licence check) against the certificate server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplyCertCoroutineTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private CertServer server;

    @Before
    public void start() throws Exception {
        server = CertServer.start(0, dir.getRoot());
        ServerConfig.INSTANCE.setServerUrl(server.baseUrl());
    }

    @After
    public void stop() {
        ServerConfig.INSTANCE.setServerUrl(null);
        server.stop();
    }

    @Test
    public void appliedCertificateIsStoredInTheSoftKey() {
        ThirdAppParams params = new ThirdAppParams("", "1_x_com.briralia.handSignTreasure_42", "123456&&1700000000",
                "com.briralia.handSignTreasure", "138000000011410101198001010011", "10001", "1");
        UserCertInfo2 info = new UserCertInfo2();
        info.setCardNum("张明");
        info.setUserName("410101198001010011");
        info.setMobilePhone("13800000001");
        info.setCertificateType("1");

        String[] result = ApplyCertCoroutineKt.applyCertCoroutine(params, info);

        assertEquals("0", result[0]);
        String cert = NativeMethodBridge.INSTANCE.getCert(1);
        assertEquals("张明", NativeMethodBridge.INSTANCE.getCertInfo(cert, 17));
        assertEquals("Local Test SM2 CA", NativeMethodBridge.INSTANCE.getCertInfo(cert, 8));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("up_terminal_info") && l.endsWith("-> 0 成功")));
    }
}
