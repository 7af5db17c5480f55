// Stand-in for the SwiftPass (swiftfintech) pay SDK's pay screen. It charges nothing: unifiedH5Pay
// records the request (System.out line and EVENTS "unifiedH5Pay:<tokenId>:<appId>:<miniProgramId>:
// <miniProgramType>:<tradeType>") and starts this activity for result, which answers the extra
// "resultCode" = "fail" (unpaid) and finishes. Only test code may set `paid` to get "success".
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.swiftfintech.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayPlugin extends Activity {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /** Set by test code only: the next pays answer "success". */
    public static volatile boolean paid = false;

    private static final int REQUEST_PAY = 0x5f1;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        record("unifiedH5Pay:" + msg);
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("requestMsg", msg);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = paid ? "success" : "fail";
        record("result:" + result + ":" + getIntent().getSerializableExtra("requestMsg"));
        Intent data = new Intent();
        data.putExtra("resultCode", result);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void record(String event) {
        System.out.println("[PayPlugin stand-in] " + event);
        EVENTS.add(event);
    }
}
