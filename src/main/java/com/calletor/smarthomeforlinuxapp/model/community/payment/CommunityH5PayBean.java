package com.calletor.smarthomeforlinuxapp.model.community.payment;

/**
 * An order of the payment page: the WeChat page address or the Alipay form to open in a web view.
 */
public class CommunityH5PayBean {

    private String mweb_url;
    private String aliHtml;

    public String getMweb_url() {
        return mweb_url;
    }

    public String getAliHtml() {
        return aliHtml;
    }
}
