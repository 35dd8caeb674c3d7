/*
 * Calls clean() on every CommonDataInfo in a list and then empties that same list in place, so any
 * other holder of the list sees it empty; a null list is ignored.
 */
package com.galnelix.dada.decode;

import com.galnelix.data.CommonDataInfo;

import java.util.List;

public class CleanManager {

    public static void clean(List<CommonDataInfo> dataInfoList){
        if (dataInfoList!=null){
            for (int i=0;i<dataInfoList.size();i++){
                CommonDataInfo dataInfo = dataInfoList.get(i);
                dataInfo.clean();
            }
            dataInfoList.clear();
        }
    }
}
