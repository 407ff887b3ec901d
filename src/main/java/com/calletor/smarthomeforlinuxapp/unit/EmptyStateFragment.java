/*
 * Fragment with a no-op clearDataList, since it holds no list data.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import com.calletor.smarthomeforlinuxapp.model.BaseFragement;

public class EmptyStateFragment extends BaseFragement {

    @Override
    public void clearDataList() {

    }
}
