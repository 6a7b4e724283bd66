package com.tech.connect.model;

import java.io.Serializable;

public class ItemAccount implements Serializable {
    public String id;//ID
    public String code;//银行code
    public String bankName;//开户行
    public String accountName;//真实姓名
    public String accountNumber;//账号
    public String accountType;//账户类型
    public String accountTypeName;//账户类型
    public String userId;//用户
}
