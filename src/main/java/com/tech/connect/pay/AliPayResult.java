/*
 * The constructor copies the three entries out of the raw map once. Missing keys become null. Only
 * resultStatus has a getter; result and memo are reachable only through toString.
 */
package com.tech.connect.pay;

import java.util.Map;

/**
 * The map PayTask.payV2 answers with: resultStatus ("9000" paid, "6001" cancelled), result and
 * memo.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
