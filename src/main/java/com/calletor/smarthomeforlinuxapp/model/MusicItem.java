package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class MusicItem implements Serializable {
}
