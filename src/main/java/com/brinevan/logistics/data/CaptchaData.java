package com.brinevan.logistics.data;

/**
 * 获取验证码返回数据
 */
public class CaptchaData extends BaseData {

}
