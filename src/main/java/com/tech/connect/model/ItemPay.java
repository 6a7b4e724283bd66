package com.tech.connect.model;

/*
 *
 * 微信和阿里 支付
 * */
public class ItemPay {


    /*
    * 微信
    * 	"appid":wxappid,	"mch_id":wxparner,
        "nonce_str": result.getString("nonce_str"),	"prepay_id":result.getString("prepay_id"),
        "trade_type": result.getString("trade_type"),	"sign": sign,
        "partnerId":wxpackage,
        "timeStamp":timeStamp,
        "return_code":result.getString("return_code"),
        "return_msg":result.getString("return_msg"),
        "result_code": result.getString("result_code"),
        */
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String prepay_id;
    public String trade_type;
    public String sign;
    public String return_code;
    public String result_code;
    public String return_msg;
    public String timestamp;

    public String orderNo;

    /*
    * 阿里
    * "alipayBody": "", 支付宝支付的的编码
	  "orderNo": ""     订单编号
	  "result_code":""  1 成功 用于判断，  code 可以是 10000 1000
	  "return_msg":""  错误信息
	  "trade_type":""  支付类型 alipay aliwap

    *
    * */
    public String alipayBody;
}
