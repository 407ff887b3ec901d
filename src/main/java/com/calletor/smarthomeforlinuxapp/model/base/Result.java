package com.calletor.smarthomeforlinuxapp.model.base;

import java.io.Serializable;

public class Result<T> implements Serializable {
}
