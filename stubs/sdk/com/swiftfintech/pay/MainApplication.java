// Stand-in for the SwiftPass (swiftfintech) pay SDK: its trade-type constant.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_MINI_PROGRAM = "pay.mini.program";
}
