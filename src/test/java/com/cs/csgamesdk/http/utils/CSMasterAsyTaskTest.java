package com.cs.csgamesdk.http.utils;

import static org.junit.Assert.assertEquals;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.util.Constant;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.backend.BackendServer;

/** The request task of the login dialog's pop-up checks: each parameter reaches the server whole, GET or POST. */
public class CSMasterAsyTaskTest extends SdkTest {

    @Test
    public void getAndPostSendEveryParameterEncoded() {
        List<String> answers = new CopyOnWriteArrayList<>();
        CSMasterHttpCallBack callBack = new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("username", "玩家 a&b=1");
        params.put("do", "notice");

        CSMasterAsyTask.newInstance().doGET(Constant.LOGIN_CHECK, params, callBack);
        waitFor("GET answered", () -> answers.size() == 1);
        CSMasterAsyTask.newInstance().doPost(context, Constant.LOGIN_CHECK, params, callBack);
        waitFor("POST answered", () -> answers.size() == 2);

        List<BackendServer.Request> sent = requestsTo("/api/user_info_jsonp.php");
        assertEquals(2, sent.size());
        for (BackendServer.Request request : sent) {
            assertEquals(params, request.params);
        }
    }
}
