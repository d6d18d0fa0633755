/*
 * Gson target for the business server's login reply; the field names must match the JSON keys
 * exactly, with lower-case keys at the top and CamelCase keys inside data.
 */
package com.tj.cn.baseframework.bean;

/**
 * 业务服务器：登录应答(resultcode 为"0"时 data 为登录信息，否则 message 为原因)
 */
public class RespLoginBean {
    private String resultcode;
    private String message;
    private DataBean data;

    public String getResultcode() { return resultcode; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    /**
     * A static nested class, so Gson can build it without an outer instance; all four values are
     * kept as Strings and copied into SysOperator on success.
     */
    public static class DataBean {
        private String UserName;
        private String RandomCode;
        private String MachineId;
        private String TerminalId;

        public String getUserName() { return UserName; }
        public String getRandomCode() { return RandomCode; }
        public String getMachineId() { return MachineId; }
        public String getTerminalId() { return TerminalId; }
    }
}
