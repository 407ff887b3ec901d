package com.calletor.smarthomeforlinuxapp.db;

import java.io.Serializable;

public class WifiInfrared2DB implements Serializable {
}
