/*
 * Flattens a JSON object string into a one-level map of keys to values.
 */
package com.welvivel.zidan.v2.login

import com.android.baselib.mvp.BasePresenter
import org.json.JSONArray
import org.json.JSONObject

class LoginActivityV2Presenetr : BasePresenter<LoginActivityV2>() {

    /**
     * JSONObject throws JSONException if data is not a valid JSON object.
     */
    fun getInviteParameter(data: String): HashMap<String, Any> {

        val params = hashMapOf<String, Any>()

        val jsonobject = JSONObject(data)
        jsonobject.keys().iterator().forEach {
            readKeyAndValue(it, jsonobject, params)
        }
        return params
    }

    /**
     * Top-level values that are not objects, arrays included, keep their key; a nested object adds
     * only its own non-object, non-array fields, so {"a":1,"b":{"c":2,"d":[3]}} gives {a=1, c=2}.
     * Equal keys from different levels overwrite one another in keys() order.
     */
    private fun readKeyAndValue(next: String, jsonobject: JSONObject, params: HashMap<String, Any>) {

        val value = jsonobject.get(next)

        if (value is JSONObject) {

            value.keys().iterator().forEach {
                val get1 = value.get(it)
                if (get1 !is JSONObject && get1 !is JSONArray) {
                    params.put(it, get1)
                }
            }

        } else {
            params.put(next, value)
        }
    }
}
