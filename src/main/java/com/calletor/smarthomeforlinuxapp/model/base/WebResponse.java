package com.calletor.smarthomeforlinuxapp.model.base;

import java.io.Serializable;

public class WebResponse<T> implements Serializable {
}
