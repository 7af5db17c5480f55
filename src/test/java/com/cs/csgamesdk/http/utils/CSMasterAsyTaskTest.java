/*
 * Calls CSMasterAsyTask.doGET with a two-entry parameter map, waits for its callback, and then
 * checks the one request the backend recorded on the login-check path.
 */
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

/** The request task of the login dialog's pop-up checks: a GET sends the caller's parameters too. */
public class CSMasterAsyTaskTest extends SdkTest {

    @Test
    public void getSendsItsParameters() {
        List<String> answers = new CopyOnWriteArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("username", "player31");
        params.put("do", "notice");

        CSMasterAsyTask.newInstance().doGET(Constant.LOGIN_CHECK, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        // A response or a cancel both end the wait, so the request has finished before the
        // recorded requests are read.
        waitFor("GET answered", () -> !answers.isEmpty());

        List<BackendServer.Request> sent = requestsTo("/api/user_info_jsonp.php");
        assertEquals(1, sent.size());
        // This compares whole maps, so the request passes only if it carried exactly these two
        // parameters and nothing more.
        assertEquals(params, sent.get(0).params);
    }
}
