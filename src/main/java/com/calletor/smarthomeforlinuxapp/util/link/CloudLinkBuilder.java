package com.calletor.smarthomeforlinuxapp.util.link;

public class CloudLinkBuilder {
}
