package com.lzy.okgo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkGoTest {

    @Test
    public void postReachesLoopbackServerAndCallbacksComeOnMainThreadInOrder() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        server.start();
        final List<String> events = new ArrayList<>();
        try {
            OkGo.<String>post(server.url("/sysUser/login.do").toString())
                    .tag(this)
                    .headers("token", "t1")
                    .params("userName", "张三")
                    .params("pageNum", 1)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            events.add("start " + onMain());
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            events.add("success " + onMain() + " " + response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            events.add("error " + onMain());
                        }

                        @Override
                        public void onFinish() {
                            events.add("finish " + onMain());
                        }
                    });

            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("t1", request.getHeader("token"));
            assertEquals("userName=%E5%BC%A0%E4%B8%89&pageNum=1", request.getBody().readUtf8());

            long deadline = System.currentTimeMillis() + 10_000;
            while (events.size() < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Arrays.asList("start true", "success true {\"code\":\"0\"}", "finish true"), events);
        } finally {
            server.shutdown();
        }
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
