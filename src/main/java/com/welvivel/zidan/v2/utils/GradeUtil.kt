/*
 * Maps grade and noble strings to drawable ids by building a resource name; 0 means no icon.
 */
package com.welvivel.zidan.v2.utils

import com.android.baselib.config.AppConfig
import com.talvalia.utils.MobileConfig
import com.welvivel.zidan.R
import com.welvivel.zidan.tool.ResUtils

object GradeUtil {
    fun getGradeRes(grade: String): Int {
        if (grade.length == 0) {
            return 0
        } else if (grade.toInt() == 0) {
            return 0
        } else {
            if (grade.toInt() == -100) { //官方
                return R.drawable.official_tag_chat
            } else {
                val name = "g_$grade"
                // getIdentifier returns 0 when no drawable has this name, so unknown grades yield
                // no icon.
                return ResUtils.getResources().getIdentifier(name, "drawable", "com.welvivel.zidan")
            }
        }
    }
    fun getNobleGradeRes(noble: String):Int{
        if (noble.length==0){
            return 0
        }else {
            val name="guizu_$noble"
            val id=ResUtils.getResources().getIdentifier(
                name,
                "drawable",
                MobileConfig.getMobileConfig(AppConfig.getApplicationContext()).packageName
            )
            return id
        }
    }
}
