/*
 * Holds an optional string-to-string map that serializes itself to JSON and creates the map lazily
 * on its first write.
 */
package com.evnelio.kmmsharedmodule

import java.util.HashMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class KeyValueData (
    var map:HashMap<String,String>? = null){

    fun toJsonString(): String {
        return Json.encodeToString(this)
    }

    fun updateData(key:String,value:String){
        // A null map is replaced by a fresh HashMap that holds just this one entry.
        if (map == null){
            val data = KeyValueData()
            data.map=HashMap()
            data!!.map!![key]=value
            map=data.map
            return
        }

        // Both branches store the value, so an existing key is overwritten and a new key is added.
        if (map!!.keys.contains(key)){
            map!![key]=value
        }
        else{
            map!![key]=value
        }
    }

}
