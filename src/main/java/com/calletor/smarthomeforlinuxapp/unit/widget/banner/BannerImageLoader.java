package com.calletor.smarthomeforlinuxapp.unit.widget.banner;

public class BannerImageLoader {
}
